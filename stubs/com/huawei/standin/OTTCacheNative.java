/*
 * Stand-in for the native side of com.huawei.so.OTTCache (its "ntp" library can't be had): a
 * Robolectric shadow whose native_do_ntp asks the NTP server named by pool ("host", "host:port" or
 * a URL such as "http://host:port"; port 123 when none is given) with one SNTP request over UDP and
 * returns the server's transmit time in milliseconds since 1970, or 0 when it gets no answer.
 */
package com.huawei.standin;

import com.huawei.so.OTTCache;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.URI;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(OTTCache.class)
public class OTTCacheNative {
    /** Seconds from 1900 (NTP's epoch) to 1970. */
    static final long EPOCH_OFFSET = 2208988800L;

    @Implementation
    protected static long native_do_ntp(String pool) {
        try {
            URI uri = URI.create(pool.contains("://") ? pool : "ntp://" + pool);
            int port = uri.getPort() > 0 ? uri.getPort() : 123;
            byte[] buf = new byte[48];
            buf[0] = 0x1b; // version 3, mode 3 (client)
            try (DatagramSocket socket = new DatagramSocket()) {
                socket.setSoTimeout(2000);
                socket.send(new DatagramPacket(buf, buf.length, InetAddress.getByName(uri.getHost()), port));
                DatagramPacket answer = new DatagramPacket(buf, buf.length);
                socket.receive(answer);
            }
            return fromNtp(buf, 40);
        } catch (Exception e) {
            System.err.println("native_do_ntp " + pool + ": " + e);
            return 0;
        }
    }

    /** Reads the 64-bit NTP timestamp at offset as milliseconds since 1970. */
    static long fromNtp(byte[] b, int offset) {
        long seconds = 0;
        long fraction = 0;
        for (int i = 0; i < 4; i++) {
            seconds = (seconds << 8) | (b[offset + i] & 0xff);
            fraction = (fraction << 8) | (b[offset + 4 + i] & 0xff);
        }
        return (seconds - EPOCH_OFFSET) * 1000 + fraction * 1000 / 0x100000000L;
    }
}
