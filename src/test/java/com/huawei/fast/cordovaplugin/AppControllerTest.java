/*
 * Exercises the AppController plugin through AppHarness, which holds an activity and runs a named
 * action with a JSON array of arguments, returning a string. Each test checks the effect on the
 * window, the toast shadow, files in the app's files directory, the process shadow or
 * PageManagerImp.
 */
package com.huawei.fast.cordovaplugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.pm.ActivityInfo;
import android.os.Process;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.huawei.AppHarness;
import com.huawei.fast.main.PageManagerImp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class AppControllerTest {
    private AppHarness app;

    @Before
    public void start() {
        app = AppHarness.start();
    }

    @After
    public void end() {
        // The language and custom path are reset before finishing, so settings made by one test do
        // not carry into the next.
        app.exec("AppController", "setLanguage", "[\"en\"]");
        PageManagerImp.getInstance().setCustomPath("");
        app.finish();
    }

    @Test
    public void deviceInfoAndWindowSettings() {
        String info = app.exec("AppController", "getDeviceInfo", "[]");
        assertTrue(info, info.contains("\"screenwidthpx\":") && info.contains("\"orientation\":"));

        app.exec("AppController", "setScreenOrientation", "[\"1\"]");
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, app.activity.getRequestedOrientation());
        // "1" maps to portrait. "9" is rejected with a result containing Invalid action rather
        // than an exception.
        assertTrue(app.exec("AppController", "setScreenOrientation", "[\"9\"]").contains("Invalid action"));

        app.exec("AppController", "setStatusBar", "[{\"visibility\":\"false\"}]");
        app.exec("AppController", "setKeepScreenStatus", "[\"on\"]");
        int flags = app.activity.getWindow().getAttributes().flags;
        // Hiding the status bar sets FLAG_FULLSCREEN and "on" sets FLAG_KEEP_SCREEN_ON, so both
        // bits are checked after the two calls.
        assertTrue((flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0 && (flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);

        app.exec("AppController", "setNavigationBar", "[\"hide\"]");
        assertEquals(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION, app.activity.getWindow().getDecorView().getSystemUiVisibility());
        app.exec("AppController", "setSoftInputModel", "[\"pan\"]");
        assertEquals(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN,
                app.activity.getWindow().getAttributes().softInputMode);
        assertEquals("", app.exec("AppController", "hideInputKeyboard", "[{\"pageId\":\"home\"}]"));
        assertEquals("", app.exec("AppController", "setLog", "[]"));
    }

    @Test
    public void toastHomeAndExit() throws Exception {
        // "@string/start" is resolved from the app's strings before display, and a top offset
        // places the toast at Gravity.TOP.
        app.exec("AppController", "makeToast", "[{\"text\":\"@string/start\",\"duration\":1000,\"position\":{\"top\":\"10px\"}}]");
        assertEquals("Start", ShadowToast.getTextOfLatestToast());
        assertEquals(Gravity.TOP, ShadowToast.getLatestToast().getGravity());

        app.exec("AppController", "setHome", "[\"p4b.page\"]");
        String config = new String(Files.readAllBytes(new File(app.activity.getFilesDir(), "config.xml").toPath()), "UTF-8");
        assertTrue(config, config.contains("<startpage src=\"p4b.page\""));
        // a home given without its extension starts as well
        app.exec("AppController", "setHome", "[\"p4b\"]");
        // Restarting the harness makes PageManagerImp read the start page again. Killed-process
        // records are cleared so the check below sees only the exit call.
        app.finish();
        ShadowProcess.clearKilledProcesses();
        app = AppHarness.start();
        assertEquals("p4b", PageManagerImp.getInstance().getStartPageConfig().getStartPage());

        assertFalse(ShadowProcess.wasKilled(Process.myPid()));
        app.exec("AppController", "exit", "[]");
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        // The kill record is cleared so later tests do not see it.
        ShadowProcess.clearKilledProcesses();
    }

    @Test
    public void whiteLabelPathGivesColorsImagesAndStrings() throws Exception {
        // resource.rc maps color and image names to values, and string/string_<lang>.xml holds the
        // strings for one language.
        File dir = new File(app.activity.getFilesDir(), "label");
        new File(dir, "string").mkdirs();
        Files.write(new File(dir, "resource.rc").toPath(),
                "{\"color\":[{\"name\":\"primary\",\"value\":\"#112233\"}],\"image\":[{\"name\":\"logo\",\"value\":\"logo.png\"}]}".getBytes("UTF-8"));
        Files.write(new File(dir, "string/string_fr.xml").toPath(),
                "<resources><string name=\"hello\">Salut</string></resources>".getBytes("UTF-8"));

        app.exec("AppController", "setWhiteLabelResourcePath", "[\"" + dir.getPath() + "/\"]");
        assertEquals("#112233", PageManagerImp.getInstance().getCustomValue("backgroundcolor", "@primary"));
        // Colors resolve to their value, while images resolve to an "@"-prefixed path under the
        // directory's img folder.
        assertEquals("@" + dir.getPath() + "/img/logo.png", PageManagerImp.getInstance().getCustomValue("src", "@logo"));
        app.exec("AppController", "setLanguage", "[\"fr\"]");
        // The arguments are a callback id and a key. After switching to fr, the reply ends with
        // the French string wrapped as s{...}.
        assertTrue(app.exec("AppController", "getResourceString", "[\"cb\",\"@string/hello\"]").endsWith(" s{\"Salut\"}"));
    }
}
