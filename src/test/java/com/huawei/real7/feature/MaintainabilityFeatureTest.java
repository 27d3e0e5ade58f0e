/*
 * Covers the maintenance actions: configuration with NTP and log servers, time-difference queries,
 * log submission, level-filtered local logging and mailing the zipped log. It also covers
 * crash-log handling on joining the improvement plan, the terminal ID file, UI parameters and the
 * mail action. The first test points the static dmpLogPath at a temporary folder and restores it
 * in finally, since a static field outlives the test. The second creates crash files in the app's
 * data folder.
 */
package com.huawei.real7.feature;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import com.huawei.AppHarness;
import com.huawei.real7.CordovaViewActivity;
import com.huawei.standin.NtpServer;

import java.io.File;
import java.nio.file.Files;
import java.util.zip.ZipFile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class MaintainabilityFeatureTest {

    @Test
    public void configNtpAndLogs() throws Exception {
        AppHarness app = AppHarness.start();
        // The time difference asserted below is 3600, matching the 3600*1000 passed here; 3599 is
        // accepted as well.
        NtpServer ntp = new NtpServer(0, 3600 * 1000L);
        // Two empty .log files in a temporary folder serve as the black-box folder through the
        // static dmpLogPath, whose old value is saved first.
        File blackBox = Files.createTempDirectory("shark").toFile();
        new File(blackBox, "20260101_101010.log").createNewFile();
        new File(blackBox, "20260102_101010.log").createNewFile();
        String dmpLogPath = CordovaViewActivity.dmpLogPath;
        CordovaViewActivity.dmpLogPath = blackBox.getPath();
        Environment.getExternalStorageDirectory().mkdirs();
        try {
            app.exec("EBasePlugin", "setConfiguration", "[{\"LogReportLevel\":\"warn\",\"NTPSERVERURL\":\"http://localhost:"
                    + ntp.getPort() + "\",\"dmpServerUrl\":\"http://localhost:8089/dmp\"}]");
            // the system runs the service the feature started
            Intent started = shadowOf(app.activity).getNextStartedService();
            Robolectric.buildService(NtpTimeService.class, started).create().startCommand(0, 1);
            // Polls up to 100 times 20 ms until the service reports a nonzero NTP time.
            for (int i = 0; i < 100 && NtpTimeService.queryNtpTime() == 0; i++) {
                Thread.sleep(20);
            }
            // getNtpTime and getNtpTimeDiff, the latter given the server URL directly, must both
            // answer the difference as 3600.0 (or 3599.0).
            String diff = app.exec("EBasePlugin", "getNtpTime", "[]");
            assertTrue(diff, diff.matches(".* n(3599|3600)\\.0"));
            diff = app.exec("EBasePlugin", "getNtpTimeDiff", "[\"http://localhost:" + ntp.getPort() + "\"]");
            assertTrue(diff, diff.matches(".* n(3599|3600)\\.0"));

            app.exec("EBasePlugin", "submitLogs", "[]");
            // submitLogs is checked only through the DmpBase log line that names the configured
            // dmp server.
            assertTrue(ShadowLog.getLogsForTag("DmpBase").toString().contains("debug agent http://localhost:8089/dmp"));

            app.exec("EBasePlugin", "logDmpWarn", "[\"disk almost full\"]");
            // With LogReportLevel set to warn, the info message must be filtered out. The warning
            // reaches files/log/real7 in the background, so the loop waits up to 5 seconds for it.
            app.exec("EBasePlugin", "logDmpInfo", "[\"not at warn level\"]");
            File log = new File(app.activity.getFilesDir(), "log/real7");
            for (int i = 0; i < 100 && !(log.exists() && new String(Files.readAllBytes(log.toPath())).contains("disk almost full")); i++) {
                Thread.sleep(50);
            }
            app.exec("EBasePlugin", "logSend", "[\"ops@localhost\"]");
            // logSend starts a chooser whose wrapped intent mails to the given address with the
            // zipped log as EXTRA_STREAM. The zip entry real7 must hold the warning in W/tag form
            // and must not hold the filtered info line.
            Intent mail = shadowOf(app.activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals("mailto:ops@localhost", mail.getDataString());
            File zip = new File(((Uri) mail.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
            try (ZipFile z = new ZipFile(zip)) {
                String sent = new String(z.getInputStream(z.getEntry("real7")).readAllBytes());
                assertTrue(sent, sent.contains("W/UI: disk almost full") && !sent.contains("not at warn level"));
            }
        } finally {
            CordovaViewActivity.dmpLogPath = dmpLogPath;
            ntp.close();
        }
    }

    @Test
    public void terminalCrashReportsAndUiParams() throws Exception {
        AppHarness app = AppHarness.start();
        // a crash log the SDK left in the app's data folder, and one already handed in
        File crashes = new File(Environment.getDataDirectory() + "/data/" + app.activity.getPackageName());
        crashes.mkdirs();
        new File(crashes, "crash_20260103_090000.log").createNewFile();
        new File(crashes, "crash_20260101_090000.upload").createNewFile();
        // joinImprovementPlan must turn the pending .log into .upload, remove the .upload already
        // present, and log the new file's path under DmpBase, so exactly one file is left.
        app.exec("EBasePlugin", "joinImprovementPlan", "[]");
        assertEquals("[crash_20260103_090000.upload]", java.util.Arrays.toString(crashes.list()));
        assertTrue(ShadowLog.getLogsForTag("DmpBase").toString().contains("black box file " + crashes + "/crash_20260103_090000.upload"));

        String path = app.exec("EBasePlugin", "getTerminalIdFilePath", "[\"0a0b0c\"]");
        // getTerminalIdFilePath writes the given id to a file and answers the file's path. Taking
        // the index of " s/" plus 2 skips the marker but keeps the leading slash.
        assertEquals("0a0b0c", new String(Files.readAllBytes(new File(path.substring(path.indexOf(" s/") + 2)).toPath())));
        assertTrue(app.exec("EBasePlugin", "forSelfTerminalID", "[]").endsWith(" s020000000000"));
        assertTrue(app.exec("EBasePlugin", "getVersionNumber", "[]").endsWith(" s1.0.0"));
        app.exec("EBasePlugin", "addUiParam", "[\"lang\", \"sr\"]");
        assertTrue(app.exec("EBasePlugin", "getUiParam", "[\"lang\"]").endsWith(" ssr"));
        app.exec("EBasePlugin", "deleteUiParam", "[\"lang\"]");
        // After deleteUiParam the key reads back as an empty string, not as an error.
        assertTrue(app.exec("EBasePlugin", "getUiParam", "[\"lang\"]").endsWith(" s"));

        // The first four arguments are subject, body, to and cc, and a fifth is passed as null. to
        // and cc form the mailto URI as "mailto:to?cc=cc".
        app.exec("EBasePlugin", "mail", "[\"Report\", \"see log\", \"ops@localhost\", \"dev@localhost\", null]");
        Intent mail = shadowOf(app.activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("mailto:ops@localhost?cc=dev@localhost Report", mail.getDataString() + " " + mail.getStringExtra(Intent.EXTRA_SUBJECT));
        // All five arguments are required; one is rejected with an error in the reply.
        assertTrue(app.exec("EBasePlugin", "mail", "[\"Report\"]").contains("Expect 5 arguments, but got 1"));
    }
}
