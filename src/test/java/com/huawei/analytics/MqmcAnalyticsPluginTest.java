package com.huawei.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.huawei.analytics.android.AppRuntimeRegistry;
import com.huawei.analytics.android.AppRuntimeResourceKey;
import com.huawei.netom.message.mqmc.RegisterToMqmcReq;
import com.huawei.netom.message.probe.RegisterToProbeReq;
import com.huawei.netom.message.stat.PlaybackCompleteReq;
import com.huawei.netom.message.stat.RealtimeQosReportReq;
import com.huawei.netom.message.stat.StatQosReportReq;
import com.huawei.netom.standin.NetomServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MqmcAnalyticsPluginTest {
    private final NetomServer server = new NetomServer();
    private final AnalyticsPlugin plugin = new AnalyticsPlugin();
    private int port;

    /** A player that plays a live stream and keeps downloading. */
    static final AnalyticsCallback PLAYING = new AnalyticsCallback() {
        public boolean isLive() { return true; }
        public double getCurrentPosition() { return 1; }
        public double getStreamLength() { return 0; }
        public boolean isPlaying() { return true; }
        public int getBufferPercentage() { return 100; }
        public long getBytesDownloaded() { return System.currentTimeMillis() * 100; }
        public double getFramesPerSecond() { return 25; }
        public String getViewSize() { return "1280x720"; }
        public int getDroppedFrames() { return 0; }
        public String getVideoSize() { return "1280x720"; }
        public double getPlayBackRate() { return 2000000; }
    };

    @Before
    public void startServer() throws Exception {
        server.setLevel(4);
        port = server.start(0);
    }

    @After
    public void stop() {
        plugin.close();
        server.stop();
    }

    @SuppressWarnings("unchecked")
    private <T> T await(Class<T> type) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            Object message = server.nextReceived(500);
            if (type.isInstance(message)) {
                return (T) message;
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    private void play(int probePort) {
        PluginInitParam param = new PluginInitParam();
        param.addParam(EnumInitData.RegisterAddress, "TCP://localhost:" + port);
        param.addParam(EnumInitData.ViewerID, "viewer");
        param.addParam(EnumInitData.MACAddress, "00-1A-2B-3C-4D-5E");
        param.addParam(EnumInitData.PCFListenPort, String.valueOf(port));
        param.addParam(EnumInitData.ProbeListenIP, "localhost");
        param.addParam(EnumInitData.ProbeListenPort, String.valueOf(probePort));
        plugin.initialize(param);
        plugin.open(PLAYING, "live", "news", "http://localhost:8080/news.m3u8");
        plugin.playStart();
    }

    @Test
    public void mqmcModeReportsAndFollowsTheServersLevel() throws Exception {
        ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        socket.close();
        // No probe listens, so after its retries the plugin registers to the MQMC.
        play(socket.getLocalPort());
        RegisterToMqmcReq registration = await(RegisterToMqmcReq.class);
        assertEquals("viewer", registration.getUserId());
        assertEquals(3, await(StatQosReportReq.class).getStatPacket().getQosPackets().length);
        assertEquals("http://localhost:8080/news.m3u8", await(RealtimeQosReportReq.class).getProgramUrl());

        assertTrue(server.sendModifyLevel(new InetSocketAddress(InetAddress.getLoopbackAddress(),
            registration.getLocalPort()), registration.getMacAddress(), 2));
        AppRuntimeRegistry registry = AppRuntimeRegistry.getInstance();
        for (int i = 0; i < 50 && registry.getInt(AppRuntimeResourceKey.MonitorLevel) != 2; i++) {
            Thread.sleep(100);
        }
        assertEquals(2, registry.getInt(AppRuntimeResourceKey.MonitorLevel));

        plugin.playEnd("eos");
        assertEquals("news", await(PlaybackCompleteReq.class).getTitle());
    }

    @Test
    public void probeModeReportsToTheProbe() throws Exception {
        play(port);
        assertTrue(await(RegisterToProbeReq.class).getLocalPort() > 0);
        com.huawei.netom.message.probe.RealtimeQosReportReq report =
            await(com.huawei.netom.message.probe.RealtimeQosReportReq.class);
        // The check id is the one the probe gave at registration.
        assertEquals(1, report.getCheckID());
        assertEquals("http://localhost:8080/news.m3u8", report.getProgramUrl());
    }
}
