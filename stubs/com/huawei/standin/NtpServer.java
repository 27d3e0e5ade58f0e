// Stand-in for the NTP server the app's NTPSERVERURL setting names (it can't be had): an SNTP
// server on loopback UDP that answers each client request (mode 3) with its clock, which is this
// machine's clock moved by the offset it was given (a server clock that differs from the device's).
// Run: java com.huawei.standin.NtpServer [port [offsetSeconds]]  (or -Dntp.port=PORT; 0 picks
// a free port). It runs until the process is ended.
package com.huawei.standin;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;

public class NtpServer implements Runnable {
    private final DatagramSocket socket;
    private final long offsetMillis;

    /** Binds on loopback; port 0 takes a free one. */
    public NtpServer(int port, long offsetMillis) throws IOException {
        socket = new DatagramSocket(new InetSocketAddress(InetAddress.getLoopbackAddress(), port));
        this.offsetMillis = offsetMillis;
        Thread t = new Thread(this, "ntp-server");
        t.setDaemon(true);
        t.start();
    }

    public int getPort() {
        return socket.getLocalPort();
    }

    @Override
    public void run() {
        byte[] buf = new byte[48];
        while (!socket.isClosed()) {
            try {
                DatagramPacket p = new DatagramPacket(buf, buf.length);
                socket.receive(p);
                if (p.getLength() < 48 || (buf[0] & 0x7) != 3) {
                    continue;
                }
                long now = System.currentTimeMillis() + offsetMillis;
                System.arraycopy(buf, 40, buf, 24, 8); // originate = the client's transmit time
                buf[0] = (byte) ((buf[0] & 0x38) | 4); // same version, mode 4 (server)
                buf[1] = 1; // stratum 1
                toNtp(now, buf, 32); // receive time
                toNtp(now, buf, 40); // transmit time
                socket.send(new DatagramPacket(buf, 48, p.getSocketAddress()));
            } catch (IOException e) {
                if (!socket.isClosed()) {
                    System.err.println("ntp server: " + e);
                }
            }
        }
    }

    public void close() {
        socket.close();
    }

    static void toNtp(long millis, byte[] b, int offset) {
        long seconds = millis / 1000 + 2208988800L;
        long fraction = (millis % 1000) * 0x100000000L / 1000;
        for (int i = 3; i >= 0; i--) {
            b[offset + i] = (byte) seconds;
            b[offset + 4 + i] = (byte) fraction;
            seconds >>= 8;
            fraction >>= 8;
        }
    }

    public static void main(String[] args) throws Exception {
        int port = Integer.parseInt(args.length > 0 ? args[0] : System.getProperty("ntp.port", "1123"));
        long offset = args.length > 1 ? Long.parseLong(args[1]) * 1000 : 0;
        NtpServer server = new NtpServer(port, offset);
        System.out.println("NTP server on loopback UDP port " + server.getPort());
        Thread.currentThread().join();
    }
}
