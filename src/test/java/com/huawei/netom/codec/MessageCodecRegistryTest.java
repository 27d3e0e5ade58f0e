/*
 * Sends each registered message type through the registry's encoder and decoder on one in-memory
 * ProtocolCodecSession, and checks that it comes back equal. Messages are filled by reflection
 * with a distinct value per field, so a field that is dropped or swapped on the wire breaks
 * equality. Frames with a bad length or version must decode to error messages. The encode and
 * decode helpers take the first object from the session's output queues.
 */
package com.huawei.netom.codec;

import static org.junit.Assert.assertEquals;

import com.huawei.netom.message.AbstractMessage;
import com.huawei.netom.message.ErrMessage;
import com.huawei.netom.message.QosPacket;
import com.huawei.netom.message.QosPacket1S;
import com.huawei.netom.message.StatPacket;
import com.huawei.netom.message.mqmc.ModifyLevelReq;
import com.huawei.netom.message.mqmc.ModifyLevelResp;
import com.huawei.netom.message.mqmc.RegisterToMqmcReq;
import com.huawei.netom.message.mqmc.RegisterToMqmcResp;
import com.huawei.netom.message.probe.ProbeResultAck;
import com.huawei.netom.message.probe.RegisterToProbeAck;
import com.huawei.netom.message.probe.RegisterToProbeReq;
import com.huawei.netom.message.probe.RegisterToProbeResp;
import com.huawei.netom.message.probe.StatQosReportDetailReq;
import com.huawei.netom.message.stat.PlaybackCompleteReq;
import com.huawei.netom.message.stat.StatQosReportReq;
import com.huawei.netom.message.stat.StatQosReportResp;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.filter.codec.ProtocolCodecSession;
import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MessageCodecRegistryTest {
    private final MessageCodecRegistry registry = new MessageCodecRegistry();
    private final ProtocolCodecSession session = new ProtocolCodecSession();

    @Test
    public void everyRegisteredMessageComesBackEqual() throws Exception {
        StatQosReportReq statReport = fill(new StatQosReportReq(), 1);
        // Durations travel in seconds (written from milliseconds), so only the counts are set.
        StatPacket packet = new StatPacket();
        packet.setSwitchNum(4);
        packet.setChangeNum(5);
        packet.setQosPackets(new QosPacket[] {fill(new QosPacket(), 6), fill(new QosPacket(), 7), fill(new QosPacket(), 8)});
        statReport.setStatPacket(packet);
        // The 1540 body ends at status; the counters after it are not on the wire.
        StatQosReportDetailReq detail = new StatQosReportDetailReq();
        detail.setCheckID(2);
        detail.setProgramIPAddress("192.0.2.9");
        detail.setLocalPort(3);
        detail.setProgramUrl("url");
        detail.setStatus(1);
        RegisterToMqmcResp registered = fill(new RegisterToMqmcResp(), 1);
        registered.setResult(0); // level and addresses follow only a zero result
        // Two different RealtimeQosReportReq classes, one in the probe package and one in the stat
        // package, are named in full.
        AbstractMessage[] messages = {fill(new RegisterToProbeReq(), 1), fill(new RegisterToProbeResp(), 1),
            fill(new RegisterToProbeAck(), 1), fill(new ProbeResultAck(), 1),
            fill(new com.huawei.netom.message.probe.RealtimeQosReportReq(), 1), detail,
            fill(new RegisterToMqmcReq(), 1), registered, fill(new ModifyLevelReq(), 1),
            fill(new ModifyLevelResp(), 1), fill(new PlaybackCompleteReq(), 1),
            fill(new com.huawei.netom.message.stat.RealtimeQosReportReq(), 1), statReport,
            fill(new StatQosReportResp(), 1)};
        for (AbstractMessage message : messages) {
            AbstractMessage decoded = (AbstractMessage) decode(encode(message));
            assertEquals(message, decoded);
            // The sequence id is asserted on its own, in addition to equals.
            assertEquals(message.getSequenceId(), decoded.getSequenceId());
        }
    }

    @Test
    public void badLengthOrVersionIsRefused() throws Exception {
        // Each case encodes a fresh frame, so the version check doesn't see the zeroed length.
        IoBuffer frame = encode(fill(new StatQosReportResp(), 1));
        // Zeroes the int at offset 0, which the decoder reports as a length error.
        frame.putInt(0, 0);
        assertEquals(ErrorWriter.LENGTH_ERROR_MSG, ((ErrMessage) decode(frame)).getInfo());
        frame = encode(fill(new StatQosReportResp(), 1));
        // Overwrites the short at offset 4 with a value the decoder rejects as a version.
        frame.putShort(4, (short) 0x0B);
        assertEquals(ErrorWriter.INVALID_VERSION_MSG, ((ErrMessage) decode(frame)).getInfo());
    }

    private IoBuffer encode(AbstractMessage message) throws Exception {
        // The encoder writes to the session's encoder output, and the first queued buffer is the
        // frame.
        registry.getEncoder(session).encode(session, message, session.getEncoderOutput());
        return (IoBuffer) session.getEncoderOutputQueue().poll();
    }

    private Object decode(IoBuffer frame) throws Exception {
        registry.getDecoder(session).decode(session, frame, session.getDecoderOutput());
        return session.getDecoderOutputQueue().poll();
    }

    /** Gives each field of the message's own classes a distinct value: IP fields an address, strings text. */
    private static <T> T fill(T object, int seed) throws Exception {
        // Each field gets the next value up from seed times 100, so seed 1 gives 101, 102 and so
        // on. Seeds 6, 7 and 8 keep the three QoS packets in separate ranges.
        int value = seed * 100;
        // Walks from the concrete class up to, but not including, AbstractMessage or Object, so
        // fields declared in AbstractMessage keep their defaults.
        for (Class<?> type = object.getClass(); type != AbstractMessage.class && type != Object.class;
                type = type.getSuperclass()) {
            for (Field field : type.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers())) {
                    continue;
                }
                field.setAccessible(true);
                value++;
                if (field.getType() == int.class) {
                    field.setInt(object, value);
                } else if (field.getType() == long.class) {
                    // Setting bit 40 pushes the long beyond the int range: 1L << 40 | 101 catches
                    // a long written as an int.
                    field.setLong(object, 1L << 40 | value);
                } else if (field.getType() == QosPacket1S.class) {
                    // A nested QosPacket1S is filled recursively with the current value as its
                    // seed, so value 105 gives its fields 10501 upward.
                    field.set(object, fill(new QosPacket1S(), value));
                } else if (field.getType() == String.class) {
                    // Names ending in "ip" or "ipaddress", in any case, get a dotted address whose
                    // last part is value % 250 (251 gives 1). Other strings get the field name
                    // plus the value, such as "title103". Fields of any other type are left as
                    // they are.
                    field.set(object, field.getName().matches("(?i).*ip(address)?") ? "192.0.2." + value % 250
                            : field.getName() + value);
                }
            }
        }
        return object;
    }
}
