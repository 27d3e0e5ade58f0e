/*
 * Encodes outgoing messages by finding the encoder registered for the message's exact runtime
 * class and delegating to it. A subclass of a registered class gets no match, so each concrete
 * class must be registered. An unregistered type raises UnknownMessageTypeException. The encoders
 * are held in a ConcurrentHashMap.
 */
package com.huawei.netom.codec;

import com.huawei.netom.message.AbstractMessage;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.mina.core.session.IoSession;
import org.apache.mina.core.session.UnknownMessageTypeException;
import org.apache.mina.filter.codec.ProtocolEncoder;
import org.apache.mina.filter.codec.ProtocolEncoderOutput;

public class SqmProtocolEncoder implements ProtocolEncoder {

    private final Map<Class<? extends AbstractMessage>, MessageEncoder> encoders = new ConcurrentHashMap<Class<? extends AbstractMessage>, MessageEncoder>();


    public <E extends AbstractMessage> void registerEncoder(Class<E> clazz, MessageEncoder encoder) {
        // Registering the same class again replaces the earlier encoder.
        encoders.put(clazz, encoder);
    }

    @Override
    public void encode(IoSession session, Object message, ProtocolEncoderOutput out) throws Exception {
        MessageEncoder encoder = this.encoders.get(message.getClass());
        if (encoder == null) {
            throw new UnknownMessageTypeException("No message encoder found for message: " + message);
        } else {
            encoder.encode(session, message, out);
        }
    }

    @Override
    public void dispose(IoSession session) {
    }

}
