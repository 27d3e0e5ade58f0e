/*
 * Converts layout size strings into pixel values using screen metrics that init captures once into
 * static fields. init reads the display width and height, the status and navigation bar heights
 * (looked up by reflection on the platform's internal dimension class) and the orientation. The
 * getters and em2px/px2em only read those fields. emBase is one twentieth of the screen width, so
 * init must run with an Activity context before any em conversion; until then emBase is 0 and
 * em2px returns 0 for every em value.
 */
package com.huawei.fast.util;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.huawei.fast.main.AppResolutionAdapter;

import java.lang.reflect.Field;

public class EmConvertor {
	private static int statusBarHeight = 0;
	private static int screenWidth = 0;
	private static int screenHeight = 0;
	private static float emBase;
	private static String orientation;
	private static int navigationBarHeight = 0;

	public static int getScreenWidth() {
		return screenWidth;
	}

	public static int getScreenHeight() {
		return screenHeight;
	}

	public static int getStatusBarHeight() {
		return statusBarHeight;
	}

	public static int getNavigationnBarHeight() {
		return navigationBarHeight;
	}

	public static int em2px(String em) {//将80em转成像素px,px=80*emBase

		// A "px" suffix is checked first and never uses emBase, so "12.5px" returns 12 because the
		// fraction is truncated.
		int pos = em.indexOf("px");
        if(pos != -1) {
            String pxValue = em.substring(0, pos);
            float pxInt = Float.parseFloat(pxValue);
            return (int)pxInt;
        }
		// Anything else is cut at its first "e"; with emBase 54, "2em" gives 108, and a string
		// with neither "px" nor "e" returns -1.
		pos = em.indexOf("e");
		if (pos >= 0) {
			String emValue = em.substring(0, pos);
			float emInt = Float.parseFloat(emValue);
			// A product strictly between 0 and 1 is raised to 1 so a tiny positive size does not
			// vanish; with emBase 54, "0.01em" gives 0.54, which returns 1.
			if((emBase * emInt >0 ) && (emBase * emInt <1)){
				return 1;
			}else{
				return (int)(emBase * emInt);
			}
		}else
			return pos;
	}

	/**
	 * This is the inverse of em2px without truncation, and its result depends on init having set
	 * emBase.
	 */
	public static float px2em(float px) {//将像素px转化成em，em=px/emBase
		return (px / emBase);
	}

	public static int str2px(String px) {//将类似10px的字符串转化成10

		// The string is cut at its first "p" and parsed as an integer, so "10px" gives 10,
		// "10.5px" throws NumberFormatException, and a string without "p" returns -1.
		int pos = px.indexOf("p");
		if (pos >= 0) {
			String pxValue = px.substring(0, pos);
			return Integer.parseInt(pxValue);
		} else
			return pos;
	}

	public static void init(Context context) {//获取分辨率等基础参数
		// The context is cast to Activity here and in the bar-height lookups, so any other Context
		// throws ClassCastException.
		WindowManager windowManager = ((Activity) context).getWindowManager();
		DisplayMetrics metric = new DisplayMetrics();
		windowManager.getDefaultDisplay().getMetrics(metric);
        statusBarHeight = getStatusBarHeight(context);
		screenWidth = metric.widthPixels;
        screenHeight = metric.heightPixels;
		// Integer division applies, so a width of 1080 gives 54 and a width of 1079 gives 53.
		emBase = (int) screenWidth / 20;
        navigationBarHeight = getNavigationBarHeight(context);

        // Configuration reports 2 for landscape and 1 for portrait; any other value leaves the
        // previous orientation, which is null before the first match.
        int type = ((Activity) context).getResources().getConfiguration().orientation;
        if (type == 2) {
            orientation = "landscape";
        }else if (type == 1) {
            orientation = "portrait";
        }
	}
	public static float getFontSp(String px) {
        return AppResolutionAdapter.getInstance().getFontSp(px);
    }
    public static String getOrientation() {
        return orientation;
    }
	private static int getStatusBarHeight(Context context) {
        Class<?> c = null;
        Object obj = null;
        Field field = null;
        int x = 0, sbar = 0;
        try {
            // The internal resource id is read by reflection and resolved to pixels; any failure
            // is printed and the height stays 0.
            c = Class.forName("com.android.internal.R$dimen");
            obj = c.newInstance();
            field = c.getField("status_bar_height");
            x = Integer.parseInt(field.get(obj).toString());
            sbar = ((Activity) context).getResources().getDimensionPixelSize(x);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        return sbar;
    }
    private static int getNavigationBarHeight(Context context) {
        Class<?> c = null;
        Object obj = null;
        java.lang.reflect.Field field = null;
        int x = 0, sbar = 0;
        try {
            // This is the same reflective lookup as the status bar, using the
            // navigation_bar_height field.
            c = Class.forName("com.android.internal.R$dimen");
            obj = c.newInstance();
            field = c.getField("navigation_bar_height");
            x = Integer.parseInt(field.get(obj).toString());
            sbar = ((Activity) context).getResources().getDimensionPixelSize(x);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        return sbar;
    }
}
