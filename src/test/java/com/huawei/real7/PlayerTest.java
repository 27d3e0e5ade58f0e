/*
 * Opens players through EBasePlugin and follows them until callbacks, properties or threads show
 * the expected state. open builds the createNativeView argument array. waitFor settles the harness
 * until a given script fragment has been sent to the page. eventLoopers counts the player's event
 * threads from live stack traces. Views get keys "1", "2" and so on in the order they are opened
 * in a fresh harness, so the two-view tests address them that way.
 */
package com.huawei.real7;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.huawei.AppHarness;
import com.huawei.sqm.SQMGetParam;
import com.huawei.sqm.SQMManager;
import com.huawei.sqm.SQMSetParam;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** The player jobs, each from the start through EBasePlugin and the player service. */
@RunWith(RobolectricTestRunner.class)
public class PlayerTest {
    /**
     * The path is already quoted as a JSON string, so it can be spliced straight into an argument
     * array. It is relative to the directory the tests run in.
     */
    private static final String STREAM = "\"file:src/test/resources/hls/master.m3u8\"";

    private static String open(AppHarness app, String view, String url) {
        // url must already be a JSON value, which is why callers pass "\"\"" for no URL. The four
        // values after it are position and size.
        return app.exec("EBasePlugin", "createNativeView", "[\"" + view + "\"," + url + ",\"0\",\"0\",\"0.5\",\"0.5\"]");
    }

    private static void waitFor(AppHarness app, String script) {
        // Settles the harness up to 40 times. If the fragment never arrives, the assertion message
        // lists every script sent so far.
        for (int i = 0; i < 40 && !app.scripts().contains(script); i++) {
            app.settle();
        }
        assertTrue(app.scripts(), app.scripts().contains(script));
    }

    @Test
    public void vastViewPlaysTheStreamToTheEnd() {
        AppHarness app = AppHarness.start();
        // The first view in a fresh harness gets key 1. The 'playing' fragment is matched only up
        // to "1.", so the rest of that callback goes unchecked.
        assertTrue(open(app, "VASTView", STREAM).endsWith("s1"));
        waitFor(app, "nativeCallback('playing', 1.");
        waitFor(app, "nativeCallback('playComplete', 'VASTView')");
    }

    @Test
    public void propertiesOfThePooledPlayer() {
        AppHarness app = AppHarness.start();
        open(app, "VASTView", STREAM);
        open(app, "OTTPlayerForReal7", "\"\"");
        // Key 1 holds the stream, so its duration and bitrate names come from the playlist. Key 2
        // was opened without a URL and still answers the audio-track queries.
        assertTrue(app.exec("EBasePlugin", "getProperty", "[\"1\",\"duration\"]").endsWith("n2.0"));
        assertTrue(app.exec("EBasePlugin", "getProperty", "[\"1\",\"bitrateName\"]").endsWith("s800000,2500000"));
        assertTrue(app.exec("EBasePlugin", "getProperty", "[\"2\",\"audioTracks\"]").endsWith("sen,sr"));
        app.exec("EBasePlugin", "setProperty", "[\"2\",\"audioTrack\",\"sr\"]");
        assertTrue(app.exec("EBasePlugin", "getProperty", "[\"2\",\"audioTrack\"]").endsWith("ssr"));
        app.exec("EBasePlugin", "setProperty", "[\"1\",\"volume\",\"50\"]");
        // This is the same rounding as in EBasePluginTest: 50% becomes step 7 of 15, which reads
        // back as 46.
        assertTrue(app.exec("EBasePlugin", "getProperty", "[\"1\",\"volume\"]").endsWith("n46"));
        app.exec("EBasePlugin", "setProperty", "[\"1\",\"play\",\"0\"]");
        assertTrue(app.exec("EBasePlugin", "getProperty", "[\"1\",\"play\"]").endsWith("n0"));
        app.exec("EBasePlugin", "setProperty", "[\"1\",\"hide\",\"true\"]");
        // Hiding key 1 must take the surface view out of the view tree.
        assertFalse(app.viewTree(), app.viewTree().contains("PlayerSurfaceView"));
    }

    @Test
    public void destroyOneKeyThenAll() {
        AppHarness app = AppHarness.start();
        open(app, "VASTView", STREAM);
        open(app, "OTTPlayerForReal7", "\"\"");
        // Destroying key 1 removes its surface and makes its properties answer -1.
        app.exec("EBasePlugin", "destroyNativeView", "[\"1\"]");
        assertFalse(app.viewTree(), app.viewTree().contains("PlayerSurfaceView"));
        assertTrue(app.exec("EBasePlugin", "getProperty", "[\"1\",\"duration\"]").endsWith("n-1"));
        // An empty key destroys whatever is left, so key 2 answers -1 as well.
        app.exec("EBasePlugin", "destroyNativeView", "[\"\"]");
        assertTrue(app.exec("EBasePlugin", "getProperty", "[\"2\",\"duration\"]").endsWith("n-1"));
    }

    @Test
    public void aUrlTheEngineCannotOpenFails() {
        AppHarness app = AppHarness.start();
        open(app, "VASTView", "\"file:src/test/resources/hls/missing.m3u8\"");
        waitFor(app, "nativeCallback('playFailed', 107002)");
        // The count is taken after the failure callback, so the failed player's event thread is
        // included. Destroying all views must then end exactly one looping thread within 40 settle
        // rounds.
        int loopers = eventLoopers();
        app.exec("EBasePlugin", "destroyNativeView", "[\"\"]");
        for (int i = 0; i < 40 && eventLoopers() >= loopers; i++) {
            app.settle();
        }
        assertEquals(loopers - 1, eventLoopers());
    }

    /** The player's event threads still looping. */
    private static int eventLoopers() {
        int count = 0;
        // A thread counts when its stack shows Looper.loop together with a frame from an inner
        // class of PlayerLogic. Matching on the text of the whole stack does not depend on thread
        // names.
        for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
            String trace = Arrays.toString(stack);
            count += trace.contains("Looper.loop") && trace.contains("PlayerLogic$") ? 1 : 0;
        }
        return count;
    }

    @Test
    public void vmxSetupThenCreatePlayerAndSetDrm() {
        AppHarness app = AppHarness.start();
        // vmxSetup stores a DRM server and company before any player exists. The player created
        // next and the later setDRM call must each show their own server in a "key = DRM" line
        // under the HAPlayer_PlayerLogic tag.
        app.exec("EBasePlugin", "vmxSetup", "[\"vmx.localhost\",\"Company\"]");
        assertTrue(app.exec("EBasePlugin", "createPlayer", "[{\"x\":\"0\",\"y\":\"0\",\"w\":\"0.5\",\"h\":\"0.5\",\"url\":"
                + STREAM + "}]").endsWith("s1"));
        waitFor(app, "nativeCallback('playing', 1.");
        app.exec("EBasePlugin", "setDRM", "[\"vmx2.localhost\",\"Company\"]");
        String drm = "";
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("HAPlayer_PlayerLogic")) {
            drm += item.msg.contains("key = DRM") ? item.msg + "\n" : "";
        }
        assertTrue(drm, drm.contains("Verimatrix|vmx.localhost|Company|") && drm.contains("Verimatrix|vmx2.localhost|Company|"));
    }

    @Test
    public void sqmInitReportsAndParamsGoThroughTheService() throws Exception {
        AppHarness app = AppHarness.start();
        // Holds the state the init callback reports, with -1 meaning no callback yet. The loop
        // below polls up to 50 times 100 ms, five seconds, in case the callback comes from another
        // thread.
        final int[] state = {-1};
        SQMManager.SQMInitParam init = new SQMManager.SQMInitParam();
        init.setInitData("{\"cycle\":1}");
        init.setServerUrl("http://localhost:8088/sqm");
        SQMManager.sqmInit(init, new SQMManager.OnInitStateCallBack() {
            @Override
            public void initCallBack(int s) {
                state[0] = s;
            }
        });
        for (int i = 0; i < 50 && state[0] == -1; i++) {
            Thread.sleep(100);
        }
        assertEquals(1, state[0]);
        open(app, "VASTView", STREAM);
        waitFor(app, "playComplete");
        // After a completed playback the per-play duration must be at least 1, and sqmReport must
        // answer 1 for a report string.
        assertTrue((Integer) SQMManager.getParamThroughSQM(SQMGetParam.SQM_PLAYDURATION_ONCE) >= 1);
        assertEquals(1, SQMManager.sqmReport("npvr log"));
        SQMManager.setParamThroughSQM(SQMSetParam.SQM_SUBSCIBER_SWITCH, 1);
        assertEquals(1, SQMManager.getParamThroughSQM(SQMGetParam.SQM_SUBSCIBER_SWITCH));
        // The histogram is read once and the value discarded; only the second read must be six
        // zeros.
        SQMManager.getParamThroughSQM(SQMGetParam.SQM_NODATA_HISTOGRAM_ONCE);
        assertEquals("0,0,0,0,0,0", SQMManager.getParamThroughSQM(SQMGetParam.SQM_NODATA_HISTOGRAM_ONCE));
    }
}
