package com.huawei.fast.style;

/**
 * 图片控件样式对象
 */
public class ImageStyle extends BaseStyle {

    public ImageStyle() {

        init();
    }

    private void init() {
        // The key is spelled "visiable", the same as in ContainerStyle.
        style.put("visiable", "");
        style.put("src", "");
    }

}
