// Stand-in for the MQMC, PCF and probe servers the app reports to (they cannot be had): one MINA
// server on loopback that speaks the project's own codec (MessageCodecRegistry), answers
// registrations and reports with the request's sequence id, prints what it receives, and can push
// a ModifyLevelReq to a registered client's listening port.
// Run: java com.huawei.netom.standin.NetomServer [port]  (or -Dnetom.port=PORT; 0 picks a free port)
// Typing "level N" on standard input sets the level and sends it to every registered client.
// It runs until the process is ended. The project's codec logs through android.util.Log, so the
// server runs where that works (under Robolectric, started in-process with start(port) or main).
package com.huawei.netom.standin;

import com.huawei.netom.codec.MessageCodecRegistry;
import com.huawei.netom.message.AbstractMessage;
import com.huawei.netom.message.ErrMessage;
import com.huawei.netom.message.mqmc.ModifyLevelReq;
import com.huawei.netom.message.mqmc.RegisterToMqmcReq;
import com.huawei.netom.message.mqmc.RegisterToMqmcResp;
import com.huawei.netom.message.probe.ProbeResultAck;
import com.huawei.netom.message.probe.RealtimeQosReportReq;
import com.huawei.netom.message.probe.RegisterToProbeReq;
import com.huawei.netom.message.probe.RegisterToProbeResp;
import com.huawei.netom.message.stat.StatQosReportReq;
import com.huawei.netom.message.stat.StatQosReportResp;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.mina.core.future.ConnectFuture;
import org.apache.mina.core.future.WriteFuture;
import org.apache.mina.core.service.IoHandlerAdapter;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolCodecFilter;
import org.apache.mina.transport.socket.nio.NioSocketAcceptor;
import org.apache.mina.transport.socket.nio.NioSocketConnector;

public class NetomServer extends IoHandlerAdapter {
    private final NioSocketAcceptor acceptor = new NioSocketAcceptor();
    private final NioSocketConnector connector = new NioSocketConnector();
    /** Registered clients: listening address to MAC address. */
    private final Map<InetSocketAddress, String> clients = new ConcurrentHashMap<InetSocketAddress, String>();
    private final AtomicInteger checkIds = new AtomicInteger();
    private final BlockingQueue<Object> received = new LinkedBlockingQueue<Object>();
    private volatile int level = 1;

    public NetomServer() {
        acceptor.getFilterChain().addLast("codec", new ProtocolCodecFilter(new MessageCodecRegistry()));
        acceptor.setHandler(this);
        connector.getFilterChain().addLast("codec", new ProtocolCodecFilter(new MessageCodecRegistry()));
        connector.setHandler(new IoHandlerAdapter());
        connector.setConnectTimeoutMillis(2000);
    }

    /** Binds on loopback; port 0 takes a free one. Returns the bound port. */
    public int start(int port) throws IOException {
        acceptor.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), port));
        return acceptor.getLocalAddress().getPort();
    }

    public void stop() {
        acceptor.dispose(true);
        connector.dispose(true);
    }

    public void setLevel(int level) {
        this.level = level;
    }

    @Override
    public void messageReceived(IoSession session, Object message) {
        System.out.println("received from " + session.getRemoteAddress() + ": " + message);
        received.add(message);
        AbstractMessage request = (AbstractMessage) message;
        AbstractMessage reply = null;
        if (message instanceof RegisterToMqmcReq) {
            RegisterToMqmcReq req = (RegisterToMqmcReq) message;
            if (req.getLocalPort() > 0) {
                InetSocketAddress remote = (InetSocketAddress) session.getRemoteAddress();
                clients.put(new InetSocketAddress(remote.getAddress(), req.getLocalPort()), req.getMacAddress());
            }
            String self = ((InetSocketAddress) session.getLocalAddress()).getAddress().getHostAddress();
            RegisterToMqmcResp resp = new RegisterToMqmcResp();
            resp.setResult(0);
            resp.setLevel(level);
            resp.setMasterPcfIpAddress(self);
            resp.setSlavePcfIpAddress(self);
            reply = resp;
        } else if (message instanceof StatQosReportReq) {
            StatQosReportResp resp = new StatQosReportResp();
            resp.setLevel(level);
            reply = resp;
        } else if (message instanceof RegisterToProbeReq) {
            RegisterToProbeResp resp = new RegisterToProbeResp();
            resp.setResult(0);
            resp.setLevel(level);
            resp.setCheckID(checkIds.incrementAndGet());
            reply = resp;
        } else if (message instanceof RealtimeQosReportReq) {
            ProbeResultAck ack = new ProbeResultAck();
            ack.setResult(0);
            reply = ack;
        } else if (message instanceof ErrMessage) {
            session.closeNow();
        }
        if (reply != null) {
            reply.setSequenceId(request.getSequenceId());
            session.write(reply);
        }
    }

    /** The next message received, in order of arrival, or null after waiting millis. */
    public Object nextReceived(long millis) throws InterruptedException {
        return received.poll(millis, TimeUnit.MILLISECONDS);
    }

    /** Sends a ModifyLevelReq to a client's listening port; true once it is written. */
    public boolean sendModifyLevel(InetSocketAddress client, String macAddress, int newLevel) {
        ConnectFuture future = connector.connect(client).awaitUninterruptibly();
        if (!future.isConnected()) {
            System.out.println("cannot reach " + client);
            return false;
        }
        ModifyLevelReq req = new ModifyLevelReq();
        req.setLevel(newLevel);
        req.setMacAddress(macAddress);
        IoSession session = future.getSession();
        WriteFuture write = session.write(req).awaitUninterruptibly();
        session.closeOnFlush();
        System.out.println("sent to " + client + ": " + req);
        return write.isWritten();
    }

    public static void main(String[] args) throws IOException {
        int port = Integer.parseInt(args.length > 0 ? args[0] : System.getProperty("netom.port", "8610"));
        NetomServer server = new NetomServer();
        System.out.println("listening on loopback port " + server.start(port));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
        for (String line = in.readLine(); line != null; line = in.readLine()) {
            String[] words = line.trim().split("\\s+");
            if (words.length == 2 && "level".equals(words[0])) {
                server.setLevel(Integer.parseInt(words[1]));
                for (Map.Entry<InetSocketAddress, String> client : server.clients.entrySet()) {
                    server.sendModifyLevel(client.getKey(), client.getValue(), server.level);
                }
            }
        }
        // At the end of input the server keeps serving on MINA's threads until the process is ended.
    }
}
