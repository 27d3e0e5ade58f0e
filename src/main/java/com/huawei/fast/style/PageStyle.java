/*
 * Page style that adds empty layout, background color and background image keys to BaseStyle's
 * defaults.
 */
package com.huawei.fast.style;

/**
 * 页面样式
 */
public class PageStyle extends BaseStyle {

    public PageStyle() {
        init();
    }

    private void init() {
        style.put("layout", "");
        style.put("backgroundcolor", "");
        style.put("backgroundimage", "");
    }

}
