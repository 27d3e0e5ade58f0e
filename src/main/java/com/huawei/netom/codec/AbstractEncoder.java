/*
 * Base encoder that writes a frame header of total length, version, command id and sequence id.
 * When the session is not a long connection it reserves 16 checksum bytes. The subclass then
 * appends the body, after which the real length is patched in and the checksum filled before the
 * buffer is written. A failing body encoding is logged and nothing is written.
 */
package com.huawei.netom.codec;

import com.huawei.log.Logger;
import com.huawei.log.LoggerFactory;
import com.huawei.netom.message.AbstractMessage;

import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolEncoderOutput;

public abstract class AbstractEncoder<E extends AbstractMessage> implements MessageEncoder {
    private static final int HEAD_LENGTH = 12;

    private static final int CHECKSUM_LENGTH = 16;

    private static final Logger log = LoggerFactory.getLogger(AbstractEncoder.class);

    protected abstract void encodeBody(IoSession session, E msg, IoBuffer out);

    @Override
    public void encode(IoSession session, Object msg, ProtocolEncoderOutput out) {
        AbstractMessage message = (AbstractMessage) msg;
        // The buffer starts at the message's maximum body length and grows as needed because
        // auto-expand is on.
        IoBuffer buf = IoBuffer.allocate(message.getMaxBodyLength());
        buf.setAutoExpand(true);

        // Placeholder, replaced once the body is written.
        buf.putInt(message.getTotalLength());
        buf.putShort(message.getVersion());
        buf.putShort(message.getCommandId());
        buf.putInt(message.getSequenceId());

        boolean verifyChecksum = SessionUtil.shouldVerifyChecksum(session, message.getVersion(),
                message.getCommandId());

        if (verifyChecksum) {
            // Zero bytes reserve the checksum slot right after the 12-byte header.
            buf.put(new byte[CHECKSUM_LENGTH]);
        }

        try {
            // The cast is unchecked, so a message of the wrong class fails inside this try and is
            // logged.
            encodeBody(session, (E) message, buf);
        } catch (Exception e) {
            log.error("Message Encoder Error", e);
            // The message is dropped: no output is written and the caller is not told.
            return;
        }

        // Put actual length;
        int totalLength = buf.position();
        // Example: 12 header + 16 checksum + 20 body bytes writes 48 at offset 0. This must come
        // before the digest, which covers these header bytes.
        buf.putInt(0, totalLength);
        buf.flip();

        if (verifyChecksum) {
            int oldPosition = buf.position();
            int oldLimit = buf.limit();

            byte[] comp = new byte[HEAD_LENGTH];
            byte[] checksum = null;
            buf.get(comp);
            // The digest covers only the 12 header bytes, with the final length already patched
            // in. Its first 16 bytes fill offsets 12 to 27, and a shorter or null digest leaves
            // the rest zero.
            checksum = Sha256Signer.getInstance().digest(comp);
            if (checksum != null) {
                int checksumlen = Math.min(CHECKSUM_LENGTH, checksum.length);
                for (int i = 0; i < checksumlen; ++i) {
                    buf.put(HEAD_LENGTH + i, checksum[i]);
                }
            }
            // Restores position 0 and the limit after the relative read, so the whole frame is
            // written.
            buf.position(oldPosition);
            buf.limit(oldLimit);
        }

        if (log.isDebugEnabled()) {
            String name = message.getClass().getSimpleName();
            StringBuilder hexMessage = new StringBuilder();
            hexMessage.append("\n++++++++++++++++++++++").append(name)
                    .append(" encoder begin++++++++++++++++++++++\n");
            hexMessage.append("from: ").append(session.getLocalAddress()).append("\n");
            hexMessage.append("to: ").append(session.getRemoteAddress()).append("\n");
            hexMessage.append(HexDumper.toHexString(buf)).append("\nMessage:").append(message)
                    .append("\n");
            hexMessage.append("++++++++++++++++++++++").append(name)
                    .append(" encoder end++++++++++++++++++++++\n");

            log.debug(hexMessage.toString());
        } else {
            if (log.isInfoEnabled()) {
                log.info("Encode Message: " + message);
            }
        }

        out.write(buf);
    }
}
