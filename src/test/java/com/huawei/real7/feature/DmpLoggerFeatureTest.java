/*
 * Sends one message at each log level from the page and checks that each lands under the UI tag at
 * the matching Android priority. It then checks the diagnostic trace action and its argument
 * count.
 */
package com.huawei.real7.feature;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.huawei.AppHarness;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class DmpLoggerFeatureTest {

    @Test
    public void pageLogsAtEachLevelAndDiagTrace() {
        AppHarness app = AppHarness.start();
        app.exec("EBasePlugin", "logDmpDebug", "[\"menu opened\"]");
        app.exec("EBasePlugin", "logDmpInfo", "[\"channel 5\"]");
        app.exec("EBasePlugin", "logDmpWarn", "[\"slow answer\"]");
        app.exec("EBasePlugin", "logDmpError", "[\"login failed\"]");
        String logged = "";
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("UI")) {
            logged += item.type + ":" + item.msg + ",";
        }
        // Priorities 3 to 6 are Log.DEBUG, INFO, WARN and ERROR, in the order the actions were
        // called.
        assertEquals("3:menu opened,4:channel 5,5:slow answer,6:login failed,", logged);
        app.exec("EBasePlugin", "writeDiagTrace", "[7, \"page home shown\"]");
        assertTrue(ShadowLog.getLogsForTag("DmpBase").toString().contains("diag 7 page home shown"));
        // writeDiagTrace needs both a number and a text; one argument is rejected with an error in
        // the reply.
        assertTrue(app.exec("EBasePlugin", "writeDiagTrace", "[\"7\"]").contains("Expect 2 arguments, but got 1"));
    }
}
