/*
 * Stand-in for the player SDK's LoadLibExceptionManager (vendor library, not served): loads a
 * native library and reports whether it loaded instead of throwing.
 */
package com.huawei.loadlibrary;

import android.util.Log;

public class LoadLibExceptionManager {
    public static boolean loadLib(String name) {
        try {
            System.loadLibrary(name);
            return true;
        } catch (Throwable e) {
            Log.w("LoadLibExceptionManager", "load " + name + " failed: " + e);
            return false;
        }
    }
}
