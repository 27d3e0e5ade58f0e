/*
 * List style that adds empty scroll, divider and background color keys to BaseStyle's defaults.
 */
package com.huawei.fast.style;

public class ListStyle extends BaseStyle {

    public ListStyle() {

        init();
    }

    public void init() {
        style.put("scroll", "");
        style.put("divider", "");
        style.put("backgroundcolor", "");
    }
}
