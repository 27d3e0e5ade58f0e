/*
 * Calls the CA entry points on OTTCA and the VR entry points on VRInterface in one run, checking
 * return codes and side effects. Later calls depend on state left by earlier ones: registration
 * needs a store path, and a licence request needs the server URL set first.
 */
package com.huawei.ca;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.SurfaceTexture;
import android.view.Surface;

import com.huawei.PEPlayerInterface.PEOttCaConfig;
import com.huawei.vr.VRInterface;

import java.io.File;
import java.nio.file.Files;

import org.json.JSONException;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NativeWrappersTest {

    @Test
    public void caAndVrCallsRunThroughTheirWrappers() throws Exception {
        assertEquals("OttCaInterface stand-in 1.0", OTTCA.getVer());
        PEOttCaConfig para = new PEOttCaConfig();
        para.server = "localhost:12686";
        para.companyName = "Operator";
        para.deviceId = "a45046";
        // Without storePath the registration is refused with -1. Once storePath is set it returns
        // 0 and writes a vmx_registration file into that directory.
        assertEquals(-1, OTTCA.vmxRegister(para));
        para.storePath = Files.createTempDirectory("vmx").toString();
        assertEquals(0, OTTCA.vmxRegister(para));
        assertTrue(new File(para.storePath, "vmx_registration").exists());

        assertEquals(-1, OTTCA.playReadyGetLicense("challenge"));
        OTTCA.playReadySetPara(OTTCA.PLAYREADY_LICENSE_SERVER_URL, "http://localhost:8081/rightsmanager");
        assertEquals(0, OTTCA.playReadyGetLicense("challenge"));
        assertEquals(0, OTTCA.playReadyJoinDomain("http://localhost:8081/domain", "d1", "s1"));
        assertEquals(0, OTTCA.playReadyLeaveDomain("http://localhost:8081/domain", "d1", "s1"));
        // A domain can be left only once after joining, so the second leave returns -1.
        assertEquals(-1, OTTCA.playReadyLeaveDomain("http://localhost:8081/domain", "d1", "s1"));

        // An empty config means normal play. The string "TRUE" for hdcp still counts as enabled,
        // while hdcp false with "no" for anti-mirroring gives normal play.
        assertEquals(OTTCA.NORMAL_PLAY, OTTCA.getPlayConfig(""));
        assertEquals(OTTCA.BAN_OUT_DISPLAY, OTTCA.getPlayConfig("{\"hdcp_enabled\":\"TRUE\",\"anti_mirroring_enabled\":false,\"best_effort_enabled\":false}"));
        assertEquals(OTTCA.NORMAL_PLAY, OTTCA.getPlayConfig("{\"hdcp_enabled\":false,\"anti_mirroring_enabled\":\"no\",\"best_effort_enabled\":true}"));
        // A config that lacks the other two keys must throw JSONException. Reaching the next line
        // fails the test.
        try {
            OTTCA.getPlayConfig("{\"hdcp_enabled\":true}");
            throw new AssertionError("missing keys accepted");
        } catch (JSONException expected) {
        }

        VRInterface.create(new Surface(new SurfaceTexture(1)));
        assertTrue(VRInterface.addCallbackAndStart() instanceof SurfaceTexture);
        VRInterface.setRotate(90f, 10f);
        VRInterface.destroy();
    }
}
