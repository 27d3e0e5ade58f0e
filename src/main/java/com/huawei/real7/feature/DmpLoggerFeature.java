/*
 * Adds logging helpers on top of DmpLog: a static error method that appends a stack trace,
 * instance methods that log under the fixed "UI" tag, and a pass-through to DmpBase diagnostic
 * traces.
 */
package com.huawei.real7.feature;

import android.util.Log;

import com.huawei.dmpbase.DmpBase;
import com.huawei.dmpbase.DmpLog;

public class DmpLoggerFeature extends DmpLog {
    /**
     * tag for native
     */
    public static final String NATIVE = "NATIVE";

    public static void e(String tag, String msg, Throwable tr) {
        // The stack trace follows on a new line in the same log record.
        DmpLog.e(tag, msg + "\n" + Log.getStackTraceString(tr));
    }

    public void logDmpDebug(String m) {
        DmpLog.d("UI", m);
    }

    public void logDmpInfo(String m) {
        DmpLog.i("UI", m);
    }

    public void logDmpWarn(String m) {
        DmpLog.w("UI", m);
    }

    public void logDmpError(String m) {
        DmpLog.e("UI", m);
    }

    public void writeDiagTrace(int intance_id, String intance_msg) {
        DmpBase.writeDiagTrace(intance_id, intance_msg);
    }
}
