/*
 * Radio button style that adds an empty background image key and overrides BaseStyle's "normal"
 * status with empty.
 */
package com.huawei.fast.style;

/**
 * 描 述：单选框样式<br>
 */
public class RadioStyle extends BaseStyle {

    public RadioStyle() {

        init();
    }

    private void init() {
        style.put("backgroundimage", "");
        style.put("status", "");
    }

}
