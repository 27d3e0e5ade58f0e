/*
 * Container style plus an empty "scroll" key, added after the BaseStyle and ContainerStyle
 * defaults.
 */
package com.huawei.fast.style;

/**
 * 可滚动容器样式
 */
public class ScrollContainerStyle extends ContainerStyle {

    public ScrollContainerStyle() {
        init();
    }

    private void init() {
        style.put("scroll", "");
    }
}
