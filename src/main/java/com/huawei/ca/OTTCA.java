/*
 * Wraps a native content-protection library behind static methods. The static initializer loads
 * the "curl" library and then the OttCaInterface library, and it records whether the second load
 * worked in loaded. Each public method except getPlayConfig checks loaded before it calls its
 * native counterpart. When the library is not loaded, the method logs the failure and returns a
 * fallback: -1, "not support", or nothing. getPlayConfig makes no native call: it reads protection
 * flags from a JSON string and maps them to one of the four play-policy constants.
 */
package com.huawei.ca;

import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.huawei.PEPlayerInterface.PEOttCaConfig;
import com.huawei.dmpbase.PlayerLog;
import com.huawei.loadlibrary.LoadLibExceptionManager;

import org.json.JSONException;
import org.json.JSONObject;

public final class OTTCA {


    /**
     * Play-policy results returned by getPlayConfig. NORMAL_PLAY is also the default when no
     * configuration is given.
     */
    public final static int NORMAL_PLAY = 0;
    public final static int DROP_BITRATE = 1;
    public final static int BAN_OUT_DISPLAY = 2;
    public final static int PLAY_ERROR = 3;

    /**
     * Keys for playReadySetPara, which hands them unchanged to nativeSetDrmPara.
     */
    public final static int PLAYREADY_REQ_LICENSE_HEADER = 0;
    public final static int PLAYREADY_REQ_LICENSE_CDATA = 1;
    public final static int PLAYREADY_LICENSE_SERVER_URL = 2;
    public final static int PLAYREADY_LICENSE_SERVER_WHITELIST = 3;

    final static String LIBOTTCA = "OttCaInterface";
    final static String TAG = "HAPlayer_ottca";
    /**
     * JSON field names read by getPlayConfig. Three of them must be present whenever the object is
     * non-empty.
     */
    private final static String HDCP = "hdcp_enabled";
    private final static String ANTI_MIRRORING = "anti_mirroring_enabled";
    private final static String CIT_DIGITAL_ENABLED = "cit_digital_enabled";
    private final static String BEST_EFFPRT_ENABLE = "best_effort_enabled";

    /**
     * Set only by the static initializer. Every public native wrapper reads it before it calls
     * into the library.
     */
    private static boolean loaded = false;

    private OTTCA()
    {

    }

    static {
        // This call is made directly rather than through LoadLibExceptionManager, so if it fails
        // the error escapes from class initialization instead of leaving loaded false.
        System.loadLibrary("curl");
        Log.i(TAG, "OTTCA begin load static code.");
        loaded = LoadLibExceptionManager.loadLib(LIBOTTCA);
        Log.i(TAG, "load libraryOttCaInterface,loaded =" + loaded);
    }

    public static String getVer() {
        return loaded ? nativeGetOTTCAVer() : "not support";
    }

    /**
     * Returns -1 when any of server, companyName, deviceId or storePath is null or empty, or when
     * the library is not loaded. Otherwise it returns the native result. para itself must be
     * non-null, because the log line dereferences it first.
     */
    public static int vmxRegister(PEOttCaConfig para) {
        int ret = -1;

        PlayerLog.i(TAG, "vmxRegister para, server:" + para.toString());
        if (TextUtils.isEmpty(para.server)
                || TextUtils.isEmpty(para.companyName)
                || TextUtils.isEmpty(para.deviceId)
                || TextUtils.isEmpty(para.storePath)) {
            PlayerLog.e(TAG, "vmxRegister fail para err");
            return -1;
        }

        if (loaded) {
            // The native argument order is server, storePath, companyName, deviceId, which differs
            // from the order of the checks above.
            ret = nativeRegVmx(para.server, para.storePath, para.companyName, para.deviceId);
        } else {
            PlayerLog.e(TAG, "vmxRegister fail ca loaded fail");
        }

        return ret;
    }

    /**
     * Returns nothing, so a caller cannot detect a failed load except through the warning log.
     */
    public static void playReadySetPara(int key, String value) {

        if (loaded) {
            nativeSetDrmPara(key, value);
        } else {
            PlayerLog.w(TAG, "SetPlayReadyPara fail (load lib fail)");
        }
    }

    /**
     * playReadyJoinDomain and playReadyLeaveDomain take the same arguments, and each returns -1
     * when the library is missing.
     */
    public static int playReadyJoinDomain(String url, String domainid, String serviceid) {
        int ret = -1;
        if (loaded) {
            ret = nativeJoinDomain(url, domainid, serviceid);
        } else {
            PlayerLog.w(TAG, "joinDomain fail (load lib fail)");
        }
        return ret;

    }

    public static int playReadyLeaveDomain(String url, String domainid, String serviceid) {
        int ret = -1;
        if (loaded) {
            ret = nativeLeaveDomain(url, domainid, serviceid);
        } else {
            PlayerLog.w(TAG, "leaveDomain fail (load lib fail)");
        }
        return ret;
    }

    public static int playReadyGetRootLicense(String rootBuf, String licenBuf,
                                               String licenUrl, String whitelist) {
        int ret = -1;
        if (loaded) {
            ret = nativeGetRootLicense(rootBuf, licenBuf, licenUrl, whitelist);
        } else {
            PlayerLog.w(TAG, "getRootLicense fail (load lib fail)");
        }
        return ret;
    }

    public static int playReadyGetLicense(String param){
        int ret = -1;
        if (loaded) {
            ret = nativeGetLicense(param);
        } else {
            PlayerLog.w(TAG, "playReadyGetLicense fail (load lib fail)");
        }
        return ret;
    }

    /**
     * Empty input gives NORMAL_PLAY. Malformed JSON, or a missing required key, throws
     * JSONException. Each flag counts as true only when its text equals "true", ignoring case, so
     * a JSON 1 reads as false. For example, with hdcp_enabled true, the result is BAN_OUT_DISPLAY
     * on API 17 and above. Below API 17, with cit_digital_enabled false and best_effort_enabled
     * false, the result is PLAY_ERROR.
     */
    public static int getPlayConfig(String param) throws JSONException {
        int ret = NORMAL_PLAY;
        if (TextUtils.isEmpty(param)) {
            return ret;
        }

        JSONObject oj = new JSONObject(param);
        // "{}" returns NORMAL_PLAY here without requiring any key.
        if (oj == null || oj.length() <= 0) {
            return ret;
        }

        boolean hdcp = Boolean.valueOf(oj.get(HDCP).toString());
        boolean antiMirroring = Boolean.valueOf(oj.get(ANTI_MIRRORING).toString());
        boolean bestEffort = Boolean.valueOf(oj.get(BEST_EFFPRT_ENABLE).toString());

        if (hdcp || antiMirroring) {
            // From API 17 onward the policy is always BAN_OUT_DISPLAY. cit_digital_enabled is read
            // only on older versions, so it may be absent on newer ones.
            if (Build.VERSION.SDK_INT >= 17) {
                ret = BAN_OUT_DISPLAY;
            } else {
                boolean citdigital = Boolean.valueOf(oj.get(CIT_DIGITAL_ENABLED).toString());
                if (citdigital) {
                    ret = DROP_BITRATE;
                } else {
                    if(bestEffort) {
                        ret = NORMAL_PLAY;
                    } else {
                        ret = PLAY_ERROR;
                    }
                }
            }
        }
        return ret;
    }


    /**
     * These are bound by name to functions in the loaded native library. The public wrappers above
     * call them only when loaded is true.
     */
    protected static native String  nativeGetOTTCAVer();
    protected static native int     nativeRegVmx(String server,
                                                  String storepath,
                                                  String companyname,
                                                  String deviceid);
    protected static native void    nativeSetDrmPara(int key, String value);
    protected static native int     nativeJoinDomain(String url,
                                                      String domainid,
                                                      String serviceid);
    protected static native int     nativeLeaveDomain(String url,
                                                       String domainid,
                                                       String serviceid);
    protected static native int     nativeGetRootLicense(String rootBuf,
                                                          String licenBuf,
                                                          String licenUrl,
                                                          String whitelist);
    protected static native int     nativeGetLicense(String param);
}
