/*
 * Checks the process-wide uncaught exception handler. A thread that dies writes its exception and
 * cause into errorLog/CrashError.log.log under the files dir, and the process exit is counted once
 * by RecordingExit.
 */
package com.huawei.fast.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.huawei.RecordingExit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class CrashHandlerTest {

    /** The process has started (FastApplication.onCreate); the launcher activity, which puts its own handler in place, has not. */
    @Test
    public void uncaughtExceptionWritesTheCrashFileAndExits() throws Exception {
        File log = new File(RuntimeEnvironment.getApplication().getFilesDir(), "errorLog/CrashError.log.log");
        log.getParentFile().mkdirs();
        // a crash file grown past 1 MiB is started anew
        RandomAccessFile old = new RandomAccessFile(log, "rw");
        // One byte over 1 MiB, so the handler must start the file anew; the result then begins
        // with [ and not with the old zero bytes.
        old.setLength(1024 * 1024 + 1);
        old.close();
        // Exit count before the crash, so exactly one more exit is expected.
        int exits = RecordingExit.exits;

        Thread t = new Thread(() -> {
            throw new IllegalStateException("boom", new ArithmeticException("cause"));
        });
        t.start();
        // The handler runs on the dying thread, so join returns only after the file is written.
        t.join();

        String text = new String(Files.readAllBytes(log.toPath()), "UTF-8");
        assertTrue(text, text.startsWith("[") && text.contains("IllegalStateException: boom") && text.contains("ArithmeticException: cause"));
        assertEquals(exits + 1, RecordingExit.exits);
    }
}
