/*
 * Converts pixel lengths to dp using the display density of the given Context.
 */
package com.huawei.fast.util;

import android.content.Context;

/**
 * 像素与dp的转换
 */
public class DensityUtil {

    /**
     * 像素(px)转成dp
     */
    public static int px2dip(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest dp: 45 px at density 2.0 gives 22.5 +
        // 0.5, so 23.
        return (int) (pxValue / scale + 0.5f);
    }
}
