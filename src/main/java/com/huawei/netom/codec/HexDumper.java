/*
 * Renders part of a buffer as text for logs. It starts with a line naming the buffer kind with its
 * position, limit and capacity. It then shows the first 12 bytes as the message head and the
 * remaining bytes in rows of 16, each byte as two uppercase hex digits. The position is restored,
 * so dumping consumes nothing.
 */
package com.huawei.netom.codec;

import org.apache.mina.core.buffer.IoBuffer;

final class HexDumper {
    private static final int NIBBLE_TABLE_SIZE = 16;

    private static final int BYTE_MASK = 0xff;

    private static final int HEX_BYTE_WIDTH = 3;

    private static final int NIBBLE_MASK = 0x0f;

    private static final int NIBBLE_BITS = 4;

    private static final int BYTE_VALUES = 0x100;

    private static final int HEAD_LENGTH = 12;

    private static final int BODY_GROUP = 16;

    /**
     * Indexed by a byte value from 0 to 255, these tables give its high and low hex digit; for
     * example, 0xA7 maps to A and 7.
     */
    private static final byte[] HEX_HIGH_CHARS;

    private static final byte[] HEX_LOW_CHARS;

    private static final String INDENT = "       ";

    private static final int ZERO_CHAR = '0';

    private static final int NINE_CHAR = ZERO_CHAR + 9;

    private static final int A_CHAR = 'A';

    private static final int F_CHAR = A_CHAR + 5;

    static {
        // Sixteen digits: 0 to 9, then A to F.
        byte[] hexChars = new byte[NIBBLE_TABLE_SIZE];
        int idx = 0;
        for (int c = ZERO_CHAR; c <= NINE_CHAR; c++) {
            hexChars[idx++] = (byte) c;
        }
        for (int c = A_CHAR; c <= F_CHAR; c++) {
            hexChars[idx++] = (byte) c;
        }

        byte[] hexHighChars = new byte[BYTE_VALUES];
        byte[] hexLowChars = new byte[BYTE_VALUES];
        for (int i = 0; i < BYTE_VALUES; i++) {
            hexHighChars[i] = hexChars[i >>> NIBBLE_BITS];
            hexLowChars[i] = hexChars[i & NIBBLE_MASK];
        }
        HEX_HIGH_CHARS = hexHighChars;
        HEX_LOW_CHARS = hexLowChars;
    }

    private HexDumper() {
    }

    /**
     * Dumps from the position to the limit.
     */
    public static String toHexString(IoBuffer buf) {
        return toHexString(buf, buf.remaining());
    }

    public static String toHexString(IoBuffer buf, int len) {
        StringBuilder buffer = new StringBuilder();
        if (buf.isDirect()) {
            buffer.append("DirectBuffer");
        } else {
            buffer.append("HeapBuffer");
        }
        buffer.append("[pos=").append(buf.position()).append(" lim=").append(buf.limit())
                .append(" cap=").append(buf.capacity()).append("]\n");

        // An empty length returns only this text, without the buffer line built above.
        if (len == 0) {
            return "Message data is empty";
        }

        // Three characters per byte: a space and two digits.
        StringBuilder sb = new StringBuilder(len * HEX_BYTE_WIDTH - 1);
        int p = buf.position();
        // Fewer than 12 bytes prints no byte values at all, only a note.
        if (len < HEAD_LENGTH) {
            sb.append("Message Head Data < ").append(HEAD_LENGTH);
            buffer.append(sb);
            buf.position(p);
            return buffer.toString();
        }

        sb.append("Message Head:\n").append(INDENT);
        // Relative gets advance the position, so len must not exceed the bytes remaining.
        for (int i = 0; i < HEAD_LENGTH; i++) {
            sb.append(" ");
            int v = buf.get() & BYTE_MASK;
            sb.append((char) HEX_HIGH_CHARS[v]);
            sb.append((char) HEX_LOW_CHARS[v]);
        }
        sb.append('\n');
        sb.append("Message Body:\n").append(INDENT);

        len = len - HEAD_LENGTH;
        // Counting from 1 breaks a row after every 16th body byte; for example, 40 body bytes give
        // rows of 16, 16 and 8.
        for (int i = 1; i < len + 1; i++) {
            sb.append(" ");
            int v = buf.get() & BYTE_MASK;
            sb.append((char) HEX_HIGH_CHARS[v]);
            sb.append((char) HEX_LOW_CHARS[v]);

            if (i % BODY_GROUP == 0) {
                sb.append('\n');
                sb.append(INDENT);
            }
        }

        buffer.append(sb);
        // Puts the position back so callers can still decode the dumped bytes.
        buf.position(p);
        return buffer.toString();
    }
}
