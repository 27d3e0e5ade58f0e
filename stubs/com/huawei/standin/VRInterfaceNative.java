/*
 * Stand-in for the native side of com.huawei.vr.VRInterface (its Vr360 and VrInterface libraries
 * can't be had): a Robolectric shadow that keeps the output surface create gets, hands
 * addCallbackAndStart's caller the SurfaceTexture the 360 video is to be decoded into, keeps the
 * view angles setRotate gets, and releases both on destroy.
 */
package com.huawei.standin;

import android.graphics.SurfaceTexture;
import android.view.Surface;

import com.huawei.vr.VRInterface;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

@Implements(VRInterface.class)
public class VRInterfaceNative {
    static Surface output;
    static SurfaceTexture input;
    static float rotateX;
    static float rotateY;

    @Implementation
    protected static void create(Surface surface) {
        output = surface;
    }

    @Implementation
    protected static Object addCallbackAndStart() {
        if (output == null) {
            throw new IllegalStateException("create was not called");
        }
        if (input == null) {
            input = new SurfaceTexture(0);
        }
        return input;
    }

    @Implementation
    protected static void setRotate(float x, float y) {
        rotateX = x;
        rotateY = y;
    }

    @Implementation
    protected static void destroy() {
        if (input != null) {
            input.release();
        }
        input = null;
        output = null;
    }

    @Resetter
    public static void reset() {
        input = null;
        output = null;
    }
}
