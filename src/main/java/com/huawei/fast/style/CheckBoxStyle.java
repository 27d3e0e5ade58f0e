/*
 * Check box style that adds an empty background image key and overrides BaseStyle's "normal"
 * status with empty.
 */
package com.huawei.fast.style;

/**
 * 描 述：复选框样式<br>
 */
public class CheckBoxStyle extends BaseStyle {

    public CheckBoxStyle() {

        init();
    }

    private void init() {
        style.put("backgroundimage", "");
        style.put("status", "");
    }

}
