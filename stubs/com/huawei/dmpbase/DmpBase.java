/*
 * Stand-in for the player SDK's DmpBase (vendor library with native parts, not served): the
 * session opened by the Application (which binds the player service through ClientBinder), the diagnostic trace and raw log (written to android.util.Log), the debug agent and black-box upload (logged, nothing is sent), the device
 * id, and the root and debug checks. It holds no licence data: getLicenseBool gives the caller's
 * default.
 */
package com.huawei.dmpbase;

import android.content.Context;
import android.os.Debug;
import android.util.Log;

import com.huawei.clientplayer.ClientBinder;

import java.io.File;
import java.util.UUID;

public class DmpBase {
    private static final String TAG = "DmpBase";
    private static Context context;
    private static String logPath;
    private static String devUid;
    private static String debugAgentUrl;

    public static synchronized void open(Context ctx, int logLevel, String path) {
        context = ctx;
        logPath = path;
        DmpLog.level = logLevel;
        Log.i(TAG, "open level " + logLevel + " path " + path);
        ClientBinder.getInstance(ctx.getApplicationContext());
    }

    public static synchronized void close() {
        Log.i(TAG, "close");
        context = null;
    }


    public static synchronized void writeDiagTrace(int id, String msg) {
        Log.i(TAG, "diag " + id + " " + msg);
    }


    public static void writeRawLog(int aid, String bid, String cid, int logLevel, String log) {
        Log.println(Math.max(Log.VERBOSE, Math.min(Log.ASSERT, logLevel)), bid + "/" + cid, aid + " " + log);
    }

    public static synchronized void startDebugAgent(String url) {
        debugAgentUrl = url;
        Log.i(TAG, "debug agent " + url);
    }


    public static synchronized void blackBoxSubmit(String[] files) {
        for (String f : files) {
            Log.i(TAG, "black box file " + f);
        }
        Log.i(TAG, "black box " + files.length + " files");
    }


    public static synchronized String getDevUid() {
        if (devUid == null) {
            devUid = UUID.randomUUID().toString().replace("-", "");
        }
        return devUid;
    }

    public static boolean isRooted() {
        return new File("/system/bin/su").exists() || new File("/system/xbin/su").exists();
    }

    public static boolean isUnderDebug() {
        return Debug.isDebuggerConnected();
    }

    public static boolean getLicenseBool(int key, boolean defaultValue) {
        return defaultValue;
    }
}
