/*
 * Checks that file logging obeys the app's log configuration. After the harness starts and one
 * plugin call is logged, lines are written at several levels, and then the log file is polled
 * until the last line appears. The test then checks which lines were kept and which were dropped.
 */
package com.huawei.fast.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.huawei.AppHarness;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class LogcatTest {

    /** appconfig.xml: <log logswitch="1" level="3" path="Logs" size="1024" storage="internal"/> */
    @Test
    public void fileLogFollowsAppconfig() throws Exception {
        AppHarness app = AppHarness.start();
        app.exec("PluginController", "openPlugin", "[]");
        Logcat.v("LogcatTest", "verbose is above level 3");
        Logcat.i("LogcatTest", "info is within level 3");
        // a line of 2048 characters or more is dropped
        Logcat.d("LogcatTest", new String(new char[2100]).replace('\0', 'x'));
        Logcat.d("LogcatTest", "last");
        // the log folder is settled once per process: the first start's files dir
        Field f = Logcat.class.getDeclaredField("fPath");
        f.setAccessible(true);
        File file = new File((String) f.get(null), "Logcat0.txt");
        assertTrue(file.getPath(), file.getParentFile().getPath().endsWith("files/Logs"));
        String text = "";
        // Polls up to 100 times, 50 ms apart (about five seconds), because the last line may not
        // be in the file yet when Logcat.d returns.
        for (int i = 0; i < 100 && !text.contains("LogcatTest --> last"); i++) {
            Thread.sleep(50);
            text = file.exists() ? new String(Files.readAllBytes(file.toPath()), "UTF-8") : "";
        }
        assertTrue(text, text.contains("PluginController --> openPlugin") && text.contains("info is within") && text.contains("LogcatTest --> last"));
        // Verbose is above level 3, and the 2100-character line is over the 2048 limit, so neither
        // may appear.
        assertFalse(text.contains("verbose is above") || text.contains("xxxxxxxxxx"));
        app.finish();
    }
}
