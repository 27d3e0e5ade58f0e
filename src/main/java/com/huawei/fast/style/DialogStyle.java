/*
 * Dialog style that adds only an empty background-repeat key to BaseStyle's defaults.
 */
package com.huawei.fast.style;

/**
 * 对话框样式
 */
public class DialogStyle extends BaseStyle {

    public DialogStyle() {

        init();
    }

    private void init() {
        style.put("backgroundrepeat", "");
    }

}
