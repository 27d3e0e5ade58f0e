/*
 * Stand-in for the player SDK's DmpLog (vendor library, not served): writes to android.util.Log
 * at the level DmpBase.open was given (-1 or less logs everything).
 */
package com.huawei.dmpbase;

import android.util.Log;

public class DmpLog {
    static int level = -1;

    public static void d(String tag, String msg) {
        if (level <= Log.DEBUG) {
            Log.d(tag, msg);
        }
    }

    public static void i(String tag, String msg) {
        if (level <= Log.INFO) {
            Log.i(tag, msg);
        }
    }

    public static void w(String tag, String msg) {
        if (level <= Log.WARN) {
            Log.w(tag, msg);
        }
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void e(String tag, Throwable e) {
        Log.e(tag, String.valueOf(e), e);
    }
}
