package com.huawei;

import com.huawei.fast.main.FastApplication;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowApplication;

/**
 * Records FastApplication.exit instead of ending the process, so the JVM that runs the tests stays.
 */
@Implements(FastApplication.class)
public class RecordingExit extends ShadowApplication {
    public static int exits;

    @Implementation
    protected void exit() {
        exits++;
    }
}
