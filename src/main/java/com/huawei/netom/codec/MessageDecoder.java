/*
 * Contract for a per-command frame decoder: decode answers OK, NEED_DATA or NOT_OK for the bytes
 * at the buffer position, and getCommandId names the command it serves.
 */
package com.huawei.netom.codec;

import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolDecoderOutput;
import org.apache.mina.filter.codec.demux.MessageDecoderResult;

public interface MessageDecoder {
    MessageDecoderResult decode(IoSession paramIoSession, IoBuffer paramIoBuffer,
            ProtocolDecoderOutput paramProtocolDecoderOutput);

    short getCommandId();

    void finishDecode(IoSession paramIoSession, ProtocolDecoderOutput paramProtocolDecoderOutput);
}
