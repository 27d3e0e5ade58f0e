/*
 * Turns an unreadable frame into an ErrMessage that carries the given text and a hex dump of up to
 * 1024 bytes. It writes that message to the decoder output and consumes the rest of the buffer.
 */
package com.huawei.netom.codec;

import com.huawei.netom.message.ErrMessage;

import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolDecoderOutput;

public class ErrorWriter {
    public static final String LENGTH_ERROR_MSG = "Receive message's length error!";

    public static final String INVALID_VERSION_MSG = "Invalid sqm message version!";

    public static final String NO_DECODER_MSG = "No decoder defined!";

    public static final int MAX_DUMP_LENGTH = 1024;

    public boolean writeError(IoSession session, IoBuffer in, ProtocolDecoderOutput out,
            String errMsg) {
        // Skips the length field; describeMessage steps back over it, so the dump starts at the
        // frame start.
        in.getInt();
        ErrMessage message = new ErrMessage();
        message.setInfo(errMsg);
        // The 4 adds back the length bytes just read; for example, 20 remaining bytes give a
        // 24-byte dump.
        int max = Math.min(MAX_DUMP_LENGTH, in.remaining() + 4);
        StringBuilder detailMessage = FieldCodec.describeMessage(session, in, max);
        message.setDetail(detailMessage.toString());
        // Discards all remaining input so the same bytes are not decoded again.
        in.position(in.limit());
        out.write(message);
        return true;
    }
}
