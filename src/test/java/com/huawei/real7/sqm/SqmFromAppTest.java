/*
 * Checks end to end, under Robolectric, that settings pushed through EBasePlugin.setConfiguration
 * make the app register with a NetomServer on loopback and then report the stream it plays. The
 * await helper alternates app.settle with short polls of the server's received queue and drops
 * every message of another type. The test awaits the registration before it creates the view.
 */
package com.huawei.real7.sqm;

import static org.junit.Assert.assertEquals;

import com.huawei.AppHarness;
import com.huawei.netom.message.mqmc.RegisterToMqmcReq;
import com.huawei.netom.message.stat.RealtimeQosReportReq;
import com.huawei.netom.standin.NetomServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** SQMURL and USERID set from the page, then a live stream played, reach the MQMC. */
@RunWith(RobolectricTestRunner.class)
public class SqmFromAppTest {

    @SuppressWarnings("unchecked")
    private static <T> T await(AppHarness app, NetomServer server, Class<T> type) throws InterruptedException {
        // At most 100 rounds of up to 200 ms each, so a message that never comes fails the test
        // after about 20 s plus settle time.
        for (int i = 0; i < 100; i++) {
            app.settle();
            Object message = server.nextReceived(200);
            if (type.isInstance(message)) {
                return (T) message;
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    @Test
    public void aStreamPlayedFromTheAppIsReported() throws Exception {
        NetomServer server = new NetomServer();
        server.setLevel(4);
        // the app reports to the PCF the MQMC names, on the PCF's port 37002: one stand-in is both
        int port = server.start(37002);
        try {
            AppHarness app = AppHarness.start();
            // The SQMURL uses the port that start returned, so the app connects to this in-process
            // server.
            app.exec("EBasePlugin", "setConfiguration", "[{\"SQMURL\":\"TCP://localhost:" + port + "\",\"USERID\":\"viewer\"}]");
            assertEquals("viewer", await(app, server, RegisterToMqmcReq.class).getUserId());
            app.exec("EBasePlugin", "createNativeView", "[\"VASTView\",\"file:src/test/resources/hls/master.m3u8\",\"0\",\"0\",\"0.5\",\"0.5\"]");
            RealtimeQosReportReq report = await(app, server, RealtimeQosReportReq.class);
            assertEquals("file:src/test/resources/hls/master.m3u8", report.getProgramUrl());
            // VASTView plays live (type 0)
            assertEquals(4, report.getTransmissionType());
        } finally {
            // Runs even when an assertion fails, disposing the acceptor and connector so port
            // 37002 can be bound again.
            server.stop();
        }
    }
}
