/*
 * Image style that adds empty visibility and "src" keys to BaseStyle's defaults.
 */
package com.huawei.fast.style;

/**
 * 图片控件样式对象
 */
public class ImageStyle extends BaseStyle {

    public ImageStyle() {

        init();
    }

    private void init() {
        style.put("visibility", "");
        style.put("src", "");
    }

}
