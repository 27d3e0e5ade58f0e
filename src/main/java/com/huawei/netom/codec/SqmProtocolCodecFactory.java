/*
 * Holds one protocol decoder and one encoder and hands the same instances to every session.
 * Decoders and encoders registered by a subclass therefore apply to all sessions, and any state in
 * them is shared.
 */
package com.huawei.netom.codec;

import com.huawei.netom.message.AbstractMessage;

import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolCodecFactory;
import org.apache.mina.filter.codec.ProtocolDecoder;
import org.apache.mina.filter.codec.ProtocolEncoder;

public abstract class SqmProtocolCodecFactory implements ProtocolCodecFactory {

    private final SqmProtocolDecoder decoder = new SqmProtocolDecoder();

    private final SqmProtocolEncoder encoder = new SqmProtocolEncoder();

    /**
     * Registrations go straight into the shared decoder, so they also affect sessions already
     * being served.
     */
    protected void registerDecoder(MessageDecoder messageDecoder) {
        decoder.registerDecoder(messageDecoder);
    }

    protected <E extends AbstractMessage> void registerEncoder(Class<E> messageClass, MessageEncoder messageEncoder) {
        encoder.registerEncoder(messageClass, messageEncoder);
    }

    @Override
    public ProtocolDecoder getDecoder(IoSession ioSession) {
        return decoder;
    }

    @Override
    public ProtocolEncoder getEncoder(IoSession ioSession) {
        return encoder;
    }
}
