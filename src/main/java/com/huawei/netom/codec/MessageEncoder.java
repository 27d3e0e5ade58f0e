/*
 * Contract for writing one message object to the protocol output of a session.
 */
package com.huawei.netom.codec;

import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolEncoderOutput;

public interface MessageEncoder {
    void encode(IoSession paramIoSession, Object paramObject,
            ProtocolEncoderOutput paramProtocolEncoderOutput);
}
