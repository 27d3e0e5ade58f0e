/*
 * Static helpers for screen size capture, stream copying and reading, array joining, and turning
 * size strings into FrameLayout parameters. init must run first, since both layout helpers measure
 * against the cached screenWidth and screenHeight rather than the passed parent.
 */
package com.huawei.real7;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.lang.reflect.Array;
import java.lang.reflect.Method;

/**
 * 工具类
 */
public class Common {

    public static int screenWidth;

    public static int screenHeight;

    /**
     * The context must be an Activity because of the cast; real metrics give the full display size
     * including system bars.
     */
    public static void init(Context context) {
        WindowManager windowManager = ((Activity) context).getWindowManager();
        DisplayMetrics metric = new DisplayMetrics();
        windowManager.getDefaultDisplay().getRealMetrics(metric);
        screenWidth = metric.widthPixels;
        screenHeight = metric.heightPixels;
    }

    /**
     * Copies in 512-byte chunks until end of stream; when closeWhenDone is set, the finally block
     * closes both streams even if a read or write throws.
     */
    public static void copyStream(InputStream in, OutputStream out, boolean closeWhenDone) throws IOException {
        byte[] data = new byte[512];
        int read;
        try {
            while ((read = in.read(data)) != -1) {
                out.write(data, 0, read);
            }
        } finally {
            if (closeWhenDone) {
                out.close();
                in.close();
            }
        }
    }

    public static String inputStreamToString(InputStream is, boolean closeWhenDone) throws IOException {
        StringBuilder result = new StringBuilder();
        // The reader decodes with the platform default charset.
        Reader in = new InputStreamReader(is);
        char[] data = new char[512];
        int read;
        try {
            while ((read = in.read(data)) != -1) {
                result.append(data, 0, read);
            }
        } finally {
            if (closeWhenDone) {
                in.close();
            }
        }
        return result.toString();
    }

    /**
     * Reflection lets primitive arrays work too, e.g. int[]{1,2,3} with "," gives "1,2,3"; a null
     * array yields an empty string.
     */
    public static String join(Object array, String delemiter) {
        String result = "";
        if (array == null) {
            return result;
        }

        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < Array.getLength(array); i++) {
            if (sb.length() != 0) {
                sb.append(delemiter);
            }
            sb.append(Array.get(array, i));
        }
        result = sb.toString();
        return result;
    }

    /**
     * A "px" suffix returns the number as it is; anything else has "%" stripped and is taken as a
     * fraction of max, e.g. ("120px", 1080) gives 120 and ("0.25", 1080) gives 270.
     */
    public static int calcUnit(String expr, int max) {
        if (expr.endsWith("px")) {
            return Integer.parseInt(expr.substring(0, expr.length() - 2));
        }

        return (int) (max * Float.parseFloat(expr.replace("%", "")));
    }

    public static FrameLayout.LayoutParams calcLayoutParam(View parent, String x, String y, String w, String h) {

        int pw = Common.screenWidth;
        int ph = Common.screenHeight;

        // When h is "1" on a portrait screen, width and height are swapped so x and w are measured
        // against the longer side.
        if (!TextUtils.isEmpty(h)) {
            String ow = h;
            if (ow.equals("1")) {
                if (pw < ph) {
                    pw = Common.screenHeight;
                    ph = Common.screenWidth;
                }
            }
        }

        int vx = calcUnit(x, pw);
        int vy = calcUnit(y, ph);
        int vw = calcUnit(w, pw);
        int vh = calcUnit(h, ph);

        FrameLayout.LayoutParams result = new FrameLayout.LayoutParams(vw, vh);
        // Right and bottom margins take the rest of the screen, e.g. on 1080x1920 with h "1", pw
        // becomes 1920; x "0.1" and w "0.5" give 192 and 960, leaving a right margin of 768.
        result.setMargins(vx, vy, pw - (vx + vw), ph - (vy + vh));

        return result;
    }

    public static FrameLayout.LayoutParams padLayoutParam(View parent, String w, String h) {
        int pw = Common.screenWidth;
        int ph = Common.screenHeight;

        int vw = calcUnit(w, pw);
        int vh = calcUnit(h, ph);

        // Only the size is computed; Gravity.CENTER places the view in the middle of its frame.
        FrameLayout.LayoutParams result = new FrameLayout.LayoutParams(vw, vh, Gravity.CENTER);

        return result;
    }

    /**
     * Returns the first declared method with that name, ignoring parameters and inherited methods;
     * among overloads the pick follows the unspecified order of getDeclaredMethods, and null means
     * no match.
     */
    public static Method getMethod(Class cls, String methodName) {
        Method[] methods = cls.getDeclaredMethods();
        for (Method m : methods) {
            if (m.getName().equals(methodName)) {
                return m;
            }
        }

        return null;
    }

}
