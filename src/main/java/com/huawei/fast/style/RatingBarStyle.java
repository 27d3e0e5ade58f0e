/*
 * Rating bar style whose only added default is "range" set to "5".
 */
package com.huawei.fast.style;

public class RatingBarStyle extends BaseStyle {

    public RatingBarStyle() {
        init();
    }

    private void init() {
        style.put("range", "5");
    }

}
