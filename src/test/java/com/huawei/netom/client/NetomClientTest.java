/*
 * Exercises each NetomClient send mode against a local test server on a free port. The modes are a
 * blocking send that returns a Result, a blocking send that waits for a response, an async send on
 * a MINA session the test builds, a one-way send, and a send with a callback. Callback events go
 * into a blocking queue, which tests poll with a timeout, so a missing event gives null instead of
 * hanging. The failure paths use a port that was bound and then closed, and a message type the
 * server never answers.
 */
package com.huawei.netom.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.huawei.netom.codec.MessageCodecRegistry;
import com.huawei.netom.message.AbstractMessage;
import com.huawei.netom.message.QosPacket;
import com.huawei.netom.message.QosPacket1S;
import com.huawei.netom.message.StatPacket;
import com.huawei.netom.message.mqmc.RegisterToMqmcReq;
import com.huawei.netom.message.mqmc.RegisterToMqmcResp;
import com.huawei.netom.message.probe.ProbeResultAck;
import com.huawei.netom.message.probe.RealtimeQosReportReq;
import com.huawei.netom.message.probe.RegisterToProbeReq;
import com.huawei.netom.message.probe.RegisterToProbeResp;
import com.huawei.netom.message.stat.PlaybackCompleteReq;
import com.huawei.netom.message.stat.StatQosReportReq;
import com.huawei.netom.message.stat.StatQosReportResp;
import com.huawei.netom.standin.NetomServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolCodecFilter;
import org.apache.mina.transport.socket.nio.NioSocketConnector;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NetomClientTest {
    private static final String HOST = "localhost";
    private final NetomServer server = new NetomServer();
    private final BlockingQueue<Object> events = new LinkedBlockingQueue<Object>();
    /**
     * Each callback adds one event: a connect failure as text with its port, a timeout as
     * "timeout", and a message as the decoded object.
     */
    private final MessageCallback callback = new MessageCallback() {
        @Override
        public void onConnectFailed(String host, int port, AbstractMessage message) {
            events.add("connect failed " + port);
        }

        @Override
        public void onSessionTimeout(IoSession session) {
            events.add("timeout");
        }

        @Override
        public void onMessage(IoSession session, Object msg) {
            events.add(msg);
        }
    };
    private int port;

    @Before
    public void startServer() throws Exception {
        // The server answers with level 3, which the registration and report tests expect back.
        server.setLevel(3);
        // Port 0 lets the server bind any free port, and the port it got is kept for the tests.
        port = server.start(0);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void sendAndWaitGetsRegistrationAnswer() {
        RegisterToMqmcReq req = new RegisterToMqmcReq();
        req.setStbId("stb");
        Result result = NetomClient.sendAndWait(HOST, port, req, 2);
        RegisterToMqmcResp resp = (RegisterToMqmcResp) result.getResp();
        assertEquals(Result.CODE_OK, result.getCode());
        // The answer echoes the request's sequence id.
        assertEquals(req.getSequenceId(), resp.getSequenceId());
        assertEquals(3, resp.getLevel());
        // The master address is the loopback address in text form.
        assertEquals(InetAddress.getLoopbackAddress().getHostAddress(), resp.getMasterPcfIpAddress());
    }

    @Test
    public void sendAndWaitResponseGetsReportLevel() {
        StatQosReportReq req = new StatQosReportReq();
        StatPacket packet = new StatPacket();
        packet.setQosPackets(new QosPacket[] {new QosPacket(), new QosPacket(), new QosPacket()});
        req.setStatPacket(packet);
        Result result = NetomClient.sendAndWaitResponse(HOST, port, req, 2, 2);
        assertEquals(3, ((StatQosReportResp) result.getResp()).getLevel());
    }

    @Test
    public void sendAsyncOnSessionGetsProbeAck() throws Exception {
        NioSocketConnector connector = new NioSocketConnector();
        // The session is built by hand with the registry codec and SyncResponseHandler, because
        // sendAsync works on a session the caller supplies.
        connector.getFilterChain().addLast("codec", new ProtocolCodecFilter(new MessageCodecRegistry()));
        connector.setHandler(SyncResponseHandler.getInstance());
        IoSession session = connector.connect(new InetSocketAddress(HOST, port)).awaitUninterruptibly()
                .getSession();
        RealtimeQosReportReq req = new RealtimeQosReportReq();
        req.setQosPacket1S(new QosPacket1S());
        // Waits at most 5 seconds on the returned future.
        Result result = NetomClient.sendAsync(session, req, 2).get(5, TimeUnit.SECONDS);
        assertTrue(result.getResp() instanceof ProbeResultAck);
        // The test owns this connector, so it disposes of it.
        connector.dispose(true);
    }

    @Test
    public void sendOneWayReachesServer() throws Exception {
        PlaybackCompleteReq req = new PlaybackCompleteReq();
        req.setTitle("film");
        NetomClient.sendOneWay(HOST, port, req);
        // A one-way send gets no reply, so the server's record of what it received is checked
        // instead, waiting up to 5000.
        assertEquals("film", ((PlaybackCompleteReq) server.nextReceived(5000)).getTitle());
    }

    @Test
    public void sendWithCallbackGetsProbeRegistration() throws Exception {
        NetomClient.sendWithCallback(HOST, port, new RegisterToProbeReq(), callback, 2);
        RegisterToProbeResp resp = (RegisterToProbeResp) events.poll(5, TimeUnit.SECONDS);
        assertEquals(3, resp.getLevel());
        // The server's answer also carries check id 1.
        assertEquals(1, resp.getCheckID());
    }

    @Test
    public void closedPortFailsToConnect() throws Exception {
        // Binding port 0 and closing it right away yields a port with no listener, so the connect
        // is refused.
        ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        int closed = socket.getLocalPort();
        socket.close();
        // CONNECT_FAILED is a shared constant and is compared by identity.
        assertSame(Result.CONNECT_FAILED, NetomClient.sendAndWait(HOST, closed, new StatQosReportReq(), 1));
        NetomClient.sendWithCallback(HOST, closed, new StatQosReportReq(), callback, 1);
        // The callback path reports the same failure through onConnectFailed, along with the port.
        assertEquals("connect failed " + closed, events.poll(5, TimeUnit.SECONDS));
    }

    @Test
    public void unansweredMessageHasNoResponse() throws Exception {
        // The server takes playback reports without answering.
        assertSame(Result.NO_RESPONSE, NetomClient.sendAndWait(HOST, port, new PlaybackCompleteReq(), 1));
        NetomClient.sendWithCallback(HOST, port, new PlaybackCompleteReq(), callback, 1);
        // With no answer inside the timeout, the callback gets onSessionTimeout.
        assertEquals("timeout", events.poll(5, TimeUnit.SECONDS));
    }
}
