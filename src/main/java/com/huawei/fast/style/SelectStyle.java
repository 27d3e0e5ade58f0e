/*
 * Select style that adds empty background, font, icon and repeat keys and overrides BaseStyle's
 * "normal" status with empty.
 */
package com.huawei.fast.style;

public class SelectStyle extends BaseStyle {

    public SelectStyle() {
        init();
    }

    private void init() {
        style.put("backgroundcolor", "");
        style.put("backgroundimage", "");
        style.put("fontsize", "");
        style.put("fontcolor", "");
        style.put("icon", "");
        style.put("status", "");
        style.put("backgroundrepeat", "");
    }

}
