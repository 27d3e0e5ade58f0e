/*
 * Shared protocol constants: field size limits, the largest accepted frame, timing and retry
 * values, the protocol version number and the UTF-8 charset.
 */
package com.huawei.netom.constant;

import java.nio.charset.Charset;

public final class CodecConstants {
    public static final int BUFFER_SIZE = 4096;

    public static final int NAME_LENGTH = 32;

    public static final int KEY_LENGTH = 32;

    public static final int SECRET_LENGTH = 32;

    public static final int TIMESTAMP_LENGTH = 17;

    public static final int MAX_PAYLOAD_LENGTH = 256;

    public static final int HOST_MAX_LENGTH = 64;

    public static final int PATH_MAX_LENGTH = 64;

    public static final int IV_LENGTH = 16;

    public static final String CHARSET_NAME = "UTF-8";

    /**
     * 256 * 1024 = 262144 bytes; AbstractDecoder rejects a larger total length outright instead of
     * waiting for more data.
     */
    public static final int MAX_MESSAGE_SIZE = 256 * 1024;

    public static final long TIMEOUT_MILLIS = 2000L;

    public static final int RETRY_COUNT = 2;

    public static final int ID_LENGTH = 32;

    public static final int TAG_LENGTH = 64;

    public static final int PROTOCOL_VERSION = 3;

    public static final int MODEL_LENGTH = 32;

    public static final int SIGNATURE_LENGTH = 128;

    public static final int OS_LENGTH = 32;

    public static final int SERIAL_LENGTH = 128;

    public static final int BRAND_LENGTH = 64;

    public static final int MANUFACTURER_LENGTH = 64;

    public static final int PACKAGE_LENGTH = 32;

    public static final int APP_NAME_LENGTH = 64;

    public static final int URL_LENGTH = 128;

    public static final int EXTRA_LENGTH = 64;

    /**
     * Resolved once from CHARSET_NAME when the class loads; FieldCodec.readCharsetString decodes
     * with it.
     */
    public static final Charset UTF8_CHARSET = Charset.forName(CHARSET_NAME);

    private CodecConstants() {
    }
}
