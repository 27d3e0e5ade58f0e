package com.huawei.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.huawei.analytics.android.AppRuntimeRegistry;
import com.huawei.analytics.android.AppRuntimeResourceKey;
import com.huawei.analytics.dcs.DcsRegister;
import com.huawei.analytics.standin.DcsServer;

import java.net.InetAddress;
import java.net.ServerSocket;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DcsAnalyticsPluginTest {
    private final DcsServer server = new DcsServer();
    private DcsAnalyticsPlugin plugin;
    private int port;

    @Before
    public void startServer() throws Exception {
        port = server.start(0);
        AppRuntimeRegistry.init();
    }

    @After
    public void stop() {
        if (plugin != null) {
            plugin.close();
        }
        server.stop();
    }

    private PluginInitParam params(String address) {
        PluginInitParam param = new PluginInitParam();
        param.addParam(EnumInitData.RegisterAddress, address);
        param.addParam(EnumInitData.ViewerID, "viewer");
        param.addParam(EnumInitData.MACAddress, "00-1A-2B-3C-4D-5E");
        param.addParam(EnumInitData.DeviceType, "AndroidPad");
        return param;
    }

    /** Initializes against the stand-in and waits until the registration's answer is stored. */
    private void register() throws Exception {
        plugin = new DcsAnalyticsPlugin();
        plugin.initialize(params("http://localhost:" + port + "/register"));
        assertTrue(server.nextReceived(10000).startsWith("register {\"viewerID\":\"viewer\""));
        for (int i = 0; i < 50 && AppRuntimeRegistry.getInstance()
            .getString(AppRuntimeResourceKey.MasterDCSAddress).isEmpty(); i++) {
            Thread.sleep(100);
        }
    }

    private String next() throws InterruptedException {
        String report = server.nextReceived(20000);
        return report == null ? "" : report;
    }

    @Test
    public void dcsModeSendsEventsAndLogs() throws Exception {
        register();
        plugin.open(MqmcAnalyticsPluginTest.PLAYING, "vod", "film", "http://localhost:8080/film.mp4");
        assertTrue(next().matches("/master .*\"eventCode\":\"opening\".*"));
        plugin.playStart();
        assertTrue(next().matches("/master .*\"eventCode\":\"playStart\".*"));
        // What the five-minute timer does at its tick.
        plugin.new StatTimerListener().onTick(System.currentTimeMillis());
        assertTrue(next().matches("/master .*\"eventCode\":\"stat\".*"));
        plugin.playEnd("eos");
        assertTrue(next().matches("/master .*\"eventCode\":\"complete\".*"));
        assertTrue(next().matches("/master .*\"eventCode\":\"visit\".*"));
        // The log service sends what was logged at INFO and above once a minute.
        String log = server.nextReceived(70000);
        assertTrue(log, log.matches("/log .*\"eventCode\":\"LogEvent\".*send type=.*"));
    }

    @Test
    public void unreachableMasterRetriesThenStandby() throws Exception {
        server.setMasterDown(true);
        register();
        plugin.open(MqmcAnalyticsPluginTest.PLAYING, "vod", "film", "http://localhost:8080/film.mp4");
        assertTrue(next().matches("/standby .*\"eventCode\":\"opening\".*"));
        server.setMasterDown(false);
    }

    @Test
    public void registerFailsWhenEveryPostFails() throws Exception {
        ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        socket.close();
        AppRuntimeRegistry.getInstance().setProperty(AppRuntimeResourceKey.RegisterAddress,
            "http://localhost:" + socket.getLocalPort() + "/register");
        assertFalse(new DcsRegister().call());
        assertEquals("", AppRuntimeRegistry.getInstance().getString(AppRuntimeResourceKey.MasterDCSAddress));
    }
}
