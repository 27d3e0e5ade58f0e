/*
 * ViewPager style that adds empty "src" and "scrollable" keys to BaseStyle's defaults.
 */
package com.huawei.fast.style;

public class ViewPagerStyle extends BaseStyle {

    public ViewPagerStyle() {

        init();
    }

    public void init() {
        style.put("src", "");
        style.put("scrollable", "");
    }
}
