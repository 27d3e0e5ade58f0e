/*
 * Loads Vr360 then VrInterface when the class initializes, before any static native method runs;
 * create takes a Surface, setRotate two floats.
 */
package com.huawei.vr;

import android.util.Log;
import android.view.Surface;

public class VRInterface {
    static final String TAG = "VRInterface";

    public static native void create(Surface surface);

    public static native Object addCallbackAndStart();

    public static native void setRotate(float x, float y);

    public static native void destroy();

    static {
        Log.d(TAG, "LoadLibrary");
        System.loadLibrary("Vr360");
        System.loadLibrary("VrInterface");
    }
}
