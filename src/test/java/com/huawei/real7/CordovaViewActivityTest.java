/*
 * Checks that an activity pause and a later regain of window focus reach both a registered
 * ActivityEventHandler and the page script. The handler records resume, pause and activity-result
 * events in a list. addHandler is static, so the handler is removed in finally to keep it out of
 * later tests.
 */
package com.huawei.real7;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.huawei.AppHarness;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CordovaViewActivityTest {

    @Test
    public void pauseAndFocusReachHandlersAndPage() {
        AppHarness app = AppHarness.start();
        final List<String> events = new ArrayList<String>();
        CordovaViewActivity.ActivityEventHandler handler = new CordovaViewActivity.ActivityEventHandler() {
            public void onResume() {
                events.add("resume");
            }

            public void onPause() {
                events.add("pause");
            }

            public void onActivityResult(int requestCode, int resultCode, Intent intent) {
                events.add("result " + requestCode);
            }
        };
        CordovaViewActivity.addHandler(handler);
        try {
            // Drains the scripts queued during start, so only the later ones are compared.
            app.newScripts();
            // Gaining focus before any pause produces no event and no script.
            app.activity.onWindowFocusChanged(true);
            app.controller.pause();
            app.activity.onWindowFocusChanged(false);
            // After the pause, losing and regaining focus gives one resume and one becomeActive
            // call; the repeated focus gain on the next line adds nothing.
            app.activity.onWindowFocusChanged(true);
            app.activity.onWindowFocusChanged(true);
            // sendJavascript adds the "javascript:" prefix, as the last expected script shows.
            app.activity.sendJavascript("window.refresh()");
            assertEquals(Arrays.asList("pause", "resume"), events);
            assertEquals(Arrays.asList("javascript:Hybrid.AppController.pauseCb();", "javascript:if(window.nativeCallback) { window.nativeCallback('becomeActive', 0) }",
                    "javascript:window.refresh()"), app.newScripts());
        } finally {
            CordovaViewActivity.removeHandler(handler);
        }
    }
}
