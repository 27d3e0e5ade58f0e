/*
 * Splits a MINA session's cumulative byte stream into protocol messages. At a message boundary it
 * peeks the 12-byte header, reading a 4-byte length, a 2-byte version and a 2-byte command. It
 * validates the length and version, then keeps the decoder registered for that command in
 * per-session state until the decoder finishes. CumulativeProtocolDecoder keeps calling doDecode
 * while it returns true; false waits for more bytes. A decoder left over from a partial message
 * continues on the next call without rereading the header.
 */
package com.huawei.netom.codec;

import com.huawei.netom.message.EnumMessageVersion;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.session.AttributeKey;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.CumulativeProtocolDecoder;
import org.apache.mina.filter.codec.ProtocolDecoderException;
import org.apache.mina.filter.codec.ProtocolDecoderOutput;
import org.apache.mina.filter.codec.demux.MessageDecoderResult;

public class SqmProtocolDecoder extends CumulativeProtocolDecoder {

    private static final int HEADER_LENGTH = 12;

    /**
     * Per-session attribute holding the decoder for the message in progress; it is removed in
     * dispose.
     */
    private final AttributeKey stateKey = new AttributeKey(getClass(), "state");
    private final Map<Short, MessageDecoder> decoders = new ConcurrentHashMap<Short, MessageDecoder>();

    private final ErrorWriter errorReporter = new ErrorWriter();


    public void registerDecoder(MessageDecoder decoder) {
        this.decoders.put(decoder.getCommandId(), decoder);
    }

    @Override
    protected boolean doDecode(IoSession session, IoBuffer in, ProtocolDecoderOutput out) throws Exception {
        DecodeState ds = getState(session);

        // A null decoder means the buffer sits at the start of a new message, so the header must
        // be checked first.
        if (ds.decoder == null) {
            if (in.remaining() < HEADER_LENGTH) {
                return false;
            }

            int oldLimit = in.limit();
            int head = in.position();
            int len = in.getInt();
            short version = in.getShort();
            short command = in.getShort();
            // Position and limit are restored, so the header is only peeked and the chosen decoder
            // reads the message from its first byte.
            in.position(head);
            in.limit(oldLimit);

            // Accepts a declared length from 1 to 262144 bytes. Zero, a negative value or anything
            // larger goes to ErrorWriter, and its return value becomes doDecode's result.
            if (len <= 0 || len > 262144) {
                return errorReporter.writeError(session, in, out, "Receive message's length error!");
            }
            
            // Rejects versions above 0xFE and versions EnumMessageVersion.isValid does not accept.
            if (version > 0xFE || EnumMessageVersion.isValid(version) == false) {
                return errorReporter.writeError(session, in, out, "Invalid sqm message version!");
            }

            // The command is autoboxed to the Short key that registerDecoder stored. An unknown
            // command is reported through ErrorWriter, not skipped.
            ds.decoder = decoders.get(command);
            if (ds.decoder == null) {
                return errorReporter.writeError(session, in, out, "No decoder defined!");
            }
        }

        try {
            MessageDecoderResult result = ds.decoder.decode(session, in, out);

            // On OK the decoder is cleared, so the next call parses a fresh header. On NEED_DATA
            // it is kept, and the same decoder resumes once more bytes arrive.
            if (result == MessageDecoderResult.OK) {
                ds.decoder = null;
                return true;
            }
            else if (result == MessageDecoderResult.NEED_DATA) {
                return false;
            }
            else if (result == MessageDecoderResult.NOT_OK) {
                ds.decoder = null;
                throw new ProtocolDecoderException("Message decoder returned NOT_OK.");
            }
            else {
                ds.decoder = null;
                throw new IllegalStateException("Unexpected decode result : " + result);
            }
        } catch (Exception e) {
            ds.decoder = null;
            throw e;
        }
    }

    private DecodeState getState(IoSession session) {
        DecodeState ds = (DecodeState) session.getAttribute(stateKey);

        if (ds == null) {
            DecodeState dn = new DecodeState();
            // setAttributeIfAbsent returns null when this thread's state was stored, or the value
            // another thread stored first. Either way, callers share one state per session.
            ds = (DecodeState) session.setAttributeIfAbsent(stateKey, dn);
            if (ds == null) {
                ds = dn;
            }
        }

        return ds;
    }

    @Override
    public void dispose(IoSession session) throws Exception {
        super.dispose(session);
        session.removeAttribute(stateKey);
    }

    @Override
    public void finishDecode(IoSession session, ProtocolDecoderOutput out) throws Exception {
        super.finishDecode(session, out);
        DecodeState ds = getState(session);
        // If the session ends mid-message, the pending decoder gets its own finishDecode call.
        if (ds.decoder != null) {
            ds.decoder.finishDecode(session, out);
        }
    }


    private class DecodeState {
        private MessageDecoder decoder;
    }
}
