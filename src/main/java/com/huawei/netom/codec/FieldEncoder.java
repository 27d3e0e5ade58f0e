/*
 * Static helpers for encoding fields: NUL-terminated truncated strings, gzip compression of a
 * buffer, and the int layouts of the statistics packet, quality records and one-second counter
 * that FieldCodec reads back.
 */
package com.huawei.netom.codec;

import com.huawei.netom.message.QosPacket;
import com.huawei.netom.message.QosPacket1S;
import com.huawei.netom.message.StatPacket;
import com.huawei.util.IoUtils;
import com.huawei.util.NumberUtils;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.zip.GZIPOutputStream;

import org.apache.mina.core.buffer.IoBuffer;

public final class FieldEncoder {
    private FieldEncoder() {
    }

    /**
     * The byte length varies with the charset: a value cut to max characters may still need more
     * than max + 1 bytes in UTF-8.
     */
    public static byte[] toFixedBytes(String value, int max, Charset charset) {
        String tempStr = truncate(value, max);
        return tempStr.getBytes(charset);
    }

    /**
     * Null or blank values become a lone NUL. Others are cut to max characters and get a NUL
     * appended, so abcdef with max 4 gives abcd plus NUL.
     */
    protected static String truncate(String value, int max) {
        if (value == null || value.trim().length() == 0) {
            return "\0";
        }
        String ret;
        if (value.length() >= max) {
            ret = value.substring(0, max);
        } else {
            ret = value;
        }
        ret = ret + '\0';
        return ret;
    }

    /**
     * Flips in, so in must still be in write mode, and it needs a heap buffer because its backing
     * array is read. Closing the gzip stream in finally, on failure too, is what writes its
     * trailer into out.
     */
    public static void gzipCompress(IoBuffer in, IoBuffer out) throws IOException {
        in.flip();
        GZIPOutputStream go = null;
        try {
            go = new GZIPOutputStream(out.asOutputStream());
            go.write(in.array(), in.arrayOffset(), in.remaining());
        } finally {
            IoUtils.closeQuietly(go);
        }
    }

    /**
     * Durations and the average delay go through NumberUtils.roundedRatio with 1000L and are cast
     * to int; counts are written as they are. The order matches readHeader. A null packet, array
     * or record writes nothing, leaving fewer bytes than readHeader consumes.
     */
    public static void writeHeader(StatPacket packet, IoBuffer buf) {
        if (packet != null) {
            buf.putInt((int) NumberUtils.roundedRatio(packet.getChannelPlayDuration(), 1000L));
            buf.putInt((int) NumberUtils.roundedRatio(packet.getChannelAlarmDuration(), 1000L));
            buf.putInt((int) NumberUtils.roundedRatio(packet.getPlayDuration(), 1000L));
            buf.putInt((int) NumberUtils.roundedRatio(packet.getAlarmDuration(), 1000L));
            buf.putInt(packet.getSwitchNum());
            buf.putInt(packet.getSwitchSuccessNum());
            buf.putInt((int) NumberUtils.roundedRatio(packet.getSwitchAvgDelay(), 1000L));
            buf.putInt(packet.getStopNum());
            buf.putInt((int) NumberUtils.roundedRatio(packet.getStopDuration(), 1000L));
            buf.putInt(packet.getChangeNum());
            QosPacket[] qosPackets = packet.getQosPackets();
            if (qosPackets != null) {
                for (int i = 0; i < qosPackets.length; i++) {
                    writeRecord(qosPackets[i], buf);
                }
            }
        }
    }

    public static void writeRecord(QosPacket record, IoBuffer buf) {
        if (record != null) {
            buf.putInt(record.getStatDataType());
            buf.putInt(record.getMr());
            buf.putInt(record.getVmos());
            buf.putInt(record.getBufferSize());
        }
    }

    public static void writeCounter(QosPacket1S record, IoBuffer buf) {
        if (record != null) {
            buf.putInt(record.getMr());
            buf.putInt(record.getVmos());
        }
    }
}
