/*
 * Stand-in for the player SDK's PlayerLog (vendor library, not served): the player's own log,
 * written through DmpLog.
 */
package com.huawei.dmpbase;

public class PlayerLog {
    public static void d(String tag, String msg) {
        DmpLog.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        DmpLog.i(tag, msg);
    }

    public static void w(String tag, String msg) {
        DmpLog.w(tag, msg);
    }

    public static void e(String tag, String msg) {
        DmpLog.e(tag, msg);
    }
}
