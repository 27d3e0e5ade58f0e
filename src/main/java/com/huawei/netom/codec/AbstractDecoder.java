/*
 * Base decoder for one command's frames. decode reads a 4-byte total length that counts itself,
 * then the version, command id and sequence id, which make up the 12 header bytes. It then reads
 * an optional 16-byte checksum and hands the rest to the subclass's decodeBody. An incomplete
 * frame is rewound and reported as NEED_DATA. A bad length, a failed checksum, a null body or an
 * exception gives NOT_OK and logs a hex dump. A decoded message gets the header fields copied in,
 * passes through onDecoded and is written to the output. Equality and hash rest on the command id
 * alone.
 */
package com.huawei.netom.codec;

import com.huawei.log.Logger;
import com.huawei.log.LoggerFactory;
import com.huawei.netom.constant.CodecConstants;
import com.huawei.netom.message.AbstractMessage;
import com.huawei.netom.message.UnimportException;

import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolDecoderOutput;
import org.apache.mina.filter.codec.demux.MessageDecoderResult;

public abstract class AbstractDecoder<T extends AbstractMessage> implements MessageDecoder {
    private static final int HEAD_LENGTH = 12;

    private static final int CHECKSUM_LENGTH = 16;

    private static final int LENGTH_FIELD_SIZE = 4;

    private static final Logger log = LoggerFactory.getLogger(AbstractDecoder.class);

    /**
     * Command id this decoder was built for, reported through getCommandId and the only input to
     * equals and hashCode; decode never compares it with the id read from the frame.
     */
    private short commandId;

    protected AbstractDecoder(short commandId) {
        setCommandId(commandId);
    }

    /**
     * Called with the buffer positioned right after the header, or after the checksum when one is
     * present; bodyLength excludes both, and returning null or throwing makes decode answer
     * NOT_OK.
     */
    protected abstract T decodeBody(IoSession session, IoBuffer in, short version, int bodyLength);

    /**
     * Despite the parameter names, limit is the frame's start position and position is the
     * buffer's entry limit. This rewinds to the frame start, reads the 12 header bytes and the 16
     * checksum bytes after them, and leaves the buffer at the body start. Only the header bytes
     * are checked against the checksum.
     */
    private void verifyChecksum(IoBuffer in, int limit, int position) {
        byte[] head = new byte[HEAD_LENGTH];
        byte[] checksum = new byte[CHECKSUM_LENGTH];
        in.position(limit);
        in.limit(position);

        in.get(head);
        in.get(checksum);

        if (!Sha256Signer.getInstance().verify(head, checksum)) {
            throw new UnimportException("checksum fail");
        }
    }

    @Override
    public MessageDecoderResult decode(IoSession session, IoBuffer in, ProtocolDecoderOutput out) {
        // position holds the entry limit and limit holds the entry position; both are kept so the
        // buffer can be restored after a short read or for dumps.
        final int position = in.limit();

        int limit = in.position();
        T message;
        // Needs at least 4 readable bytes; the length counts itself and the whole frame.
        int totalLength = in.getInt();
        // Example: a value of 8 is shorter than the 12-byte header and is rejected. A value above
        // the cap is also NOT_OK rather than NEED_DATA, so the decoder never waits on it.
        if (totalLength < HEAD_LENGTH || totalLength > CodecConstants.MAX_MESSAGE_SIZE) {
            log.error("fail to decode message, invalid total length: " + totalLength);
            return MessageDecoderResult.NOT_OK;
        }
        // The four length bytes are already consumed, so a frame with totalLength 100 needs 96
        // more. Otherwise position and limit are put back so the next call rereads the length.
        if (in.remaining() < totalLength - LENGTH_FIELD_SIZE) {
            in.position(limit);
            in.limit(position);
            return MessageDecoderResult.NEED_DATA;
        }

        short version = in.getShort();
        short commandId = in.getShort();
        int sequenceId = in.getInt();

        try {
            // Example: totalLength 60 gives 48 body bytes, or 32 when a checksum follows the
            // header.
            int bodyLength = totalLength - HEAD_LENGTH;
            // The checksum applies unless the session is marked as a long connection; version and
            // commandId are passed but not consulted.
            if (SessionUtil.shouldVerifyChecksum(session, version, commandId)) {
                verifyChecksum(in, limit, position);
                bodyLength -= CHECKSUM_LENGTH;
            }
            message = decodeBody(session, in, version, bodyLength);
            if (message == null) {
                StringBuilder hexMessage = dumpMessage(limit, position, session, in, totalLength);
                hexMessage.insert(0, "\n");
                hexMessage
                        .append("\n++++++++++++++++++++++Decode Exception++++++++++++++++++++++\n");
                log.error("fail to decode message, " + hexMessage.toString());
                return MessageDecoderResult.NOT_OK;
            }
            // Only sequence id, total length and version are copied; the command id read from the
            // frame is not set here.
            message.setSequenceId(sequenceId);
            message.setTotalLength(totalLength);
            message.setVersion(version);
            // The hook runs before logging and before the message is written out.
            onDecoded(message);
        } catch (Exception e) {
            if (log.isErrorEnabled()) {
                StringBuilder hexMessage = dumpMessage(limit, position, session, in, totalLength);
                hexMessage.insert(0, "\n");
                hexMessage
                        .append("\n++++++++++++++++++++++Decode Exception++++++++++++++++++++++\n");
                log.error(hexMessage.toString(), e);
            }
            return MessageDecoderResult.NOT_OK;
        }

        // Debug logging dumps the whole frame, while info logging prints only the message.
        if (log.isDebugEnabled()) {
            StringBuilder hexMessage = dumpMessage(limit, position, session, in, totalLength);
            hexMessage.append("\nMessage:").append(message).append("\n");
            String name = message.getClass().getSimpleName();
            hexMessage.insert(0, "\n++++++++++++++++++++++" + name
                    + " decoder begin++++++++++++++++++++++\n");
            hexMessage.append("++++++++++++++++++++++" + name
                    + " decoder end++++++++++++++++++++++\n");
            log.debug(hexMessage.toString());
        } else if (log.isInfoEnabled()) {
            log.info("Decode Message: " + message);
        }

        out.write(message);

        return MessageDecoderResult.OK;
    }

    /**
     * Dumps totalLength bytes from the frame start without moving the buffer. It reads the length
     * int first because describeMessage steps back four bytes, then restores the saved position
     * and limit.
     */
    private StringBuilder dumpMessage(final int limit, final int position, IoSession session,
            IoBuffer in, int totalLength) {
        int oldPos = in.position();
        int oldLmt = in.limit();
        in.position(limit);
        in.limit(position);
        in.getInt();
        StringBuilder hexMessage = FieldCodec.describeMessage(session, in, totalLength);
        in.position(oldPos);
        in.limit(oldLmt);
        return hexMessage;
    }

    /**
     * Nothing is buffered between calls, so there is nothing to flush.
     */
    @Override
    public void finishDecode(IoSession session, ProtocolDecoderOutput out) {
        /* no implementation */
    }

    /**
     * Subclasses may override this to act on each decoded message; it is called only after a
     * successful decode.
     */
    protected void onDecoded(T message) {
        /* no implementation */
    }

    @Override
    public short getCommandId() {
        return this.commandId;
    }

    private void setCommandId(short commandId) {
        this.commandId = commandId;
    }

    /**
     * Lets a subclass that narrows equality refuse to equal a plain AbstractDecoder; equals calls
     * it on the other object.
     */
    public boolean canEqual(Object other) {
        return other instanceof AbstractDecoder;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this)
            return true;
        if (!(o instanceof AbstractDecoder))
            return false;
        AbstractDecoder other = (AbstractDecoder) o;
        if (!other.canEqual(this))
            return false;
        if (getCommandId() != other.getCommandId())
            return false;
        return true;
    }

    @Override
    public int hashCode() {
        // Example: commandId 5 gives 31 + 5 = 36.
        int result = 1;
        return result * 31 + getCommandId();
    }

    @Override
    public String toString() {
        return "AbstractMessageDecoder(commandId=" + getCommandId() + ")";
    }
}
