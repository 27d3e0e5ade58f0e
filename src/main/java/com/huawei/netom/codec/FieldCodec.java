/*
 * Static helpers for decoding fields: null-terminated strings, a hex description of a frame, a
 * prefix byte comparison, and the fixed int layouts of the statistics packet, its quality records
 * and the one-second counter.
 */
package com.huawei.netom.codec;

import com.huawei.netom.constant.CodecConstants;
import com.huawei.netom.message.QosPacket;
import com.huawei.netom.message.QosPacket1S;
import com.huawei.netom.message.StatPacket;

import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.session.IoSession;

public final class FieldCodec {
    private FieldCodec() {
    }

    /**
     * Returns an empty string when nothing is left; otherwise it decodes with the platform default
     * charset.
     */
    public static String readString(IoBuffer in, int max) {
        String result = "";
        if (in.remaining() > 0) {
            byte[] bytes = new byte[max];
            int length = readNullTerminated(in, max, bytes);
            result = new String(bytes, 0, length);
        }
        return result;
    }

    /**
     * Unlike readString, this reads even when nothing remains and decodes as UTF-8.
     */
    public static String readCharsetString(IoBuffer in, int max) {
        byte[] bytes = new byte[max];
        int length = readNullTerminated(in, max, bytes);
        return new String(bytes, 0, length, CodecConstants.UTF8_CHARSET);
    }

    /**
     * Consumes bytes up to and including the zero terminator, and bytes past max are read and
     * dropped. With max 4, input abcdef followed by a zero yields 4 and leaves the buffer after
     * the zero. The terminator must lie before the limit, since the loop never checks remaining.
     */
    private static int readNullTerminated(IoBuffer in, int max, byte[] bytes) {
        byte byt;
        int length = 0;
        do {
            byt = in.get();
            if (byt != 0) {
                if (length < max) {
                    bytes[length++] = byt;
                }
            } else {
                break;
            }
        } while (true);
        return length;
    }

    /**
     * Precondition: the caller has just read the frame's 4-byte length. The position steps back
     * over it and the given count of bytes is hex-dumped from there. The final getInt returns the
     * position to where it was on entry.
     */
    public static StringBuilder describeMessage(IoSession session, IoBuffer buffer, int remaining) {
        StringBuilder builder = new StringBuilder(64);
        builder.append("from: " + session.getRemoteAddress() + "\n");
        builder.append("to: " + session.getLocalAddress() + "\n");
        buffer.position(buffer.position() - 4);
        builder.append(HexDumper.toHexString(buffer, remaining));
        buffer.getInt();
        return builder;
    }

    /**
     * Compares only the shorter common prefix, so {1,2,3} and {1,2} match. Two nulls match, while
     * one null or either array empty does not.
     */
    public static boolean bytesMatch(byte[] firstBytes, byte[] secondBytes) {
        if (firstBytes == null && secondBytes == null) {
            return true;
        }
        if (firstBytes == null || secondBytes == null) {
            return false;
        }
        if (firstBytes.length == 0 || secondBytes.length == 0) {
            return false;
        }
        int len = Math.min(firstBytes.length, secondBytes.length);

        for (int i = 0; i < len; ++i) {
            if (firstBytes[i] != secondBytes[i]) {
                return false;
            }
        }
        return true;
    }

    /**
     * Reads ten ints followed by three quality records of four ints each: 40 + 48 = 88 bytes.
     */
    public static StatPacket readHeader(IoBuffer in) {
        StatPacket packet = new StatPacket();
        packet.setChannelPlayDuration(in.getInt());
        packet.setChannelAlarmDuration(in.getInt());
        packet.setPlayDuration(in.getInt());
        packet.setAlarmDuration(in.getInt());
        packet.setSwitchNum(in.getInt());
        packet.setSwitchSuccessNum(in.getInt());
        packet.setSwitchAvgDelay(in.getInt());
        packet.setStopNum(in.getInt());
        packet.setStopDuration(in.getInt());
        packet.setChangeNum(in.getInt());
        QosPacket[] qosPackets = new QosPacket[3];
        for (int i = 0; i < qosPackets.length; i++) {
            qosPackets[i] = readRecord(in);
        }
        packet.setQosPackets(qosPackets);
        return packet;
    }

    public static QosPacket readRecord(IoBuffer in) {
        QosPacket packet = new QosPacket();
        packet.setStatDataType(in.getInt());
        packet.setMr(in.getInt());
        packet.setVmos(in.getInt());
        packet.setBufferSize(in.getInt());
        return packet;
    }

    /**
     * Reads 8 bytes: two ints.
     */
    public static QosPacket1S readCounter(IoBuffer in) {
        QosPacket1S record = new QosPacket1S();
        record.setMr(in.getInt());
        record.setVmos(in.getInt());
        return record;
    }
}
