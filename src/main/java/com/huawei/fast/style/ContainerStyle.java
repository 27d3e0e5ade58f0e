/*
 * Container style whose init adds empty background and visibility keys and defaults layout to
 * "absolute", and scroll containers inherit it.
 */
package com.huawei.fast.style;

/**
 * 容器样式
 */
public class ContainerStyle extends BaseStyle {

    public ContainerStyle() {
        init();
    }

    private void init() {
        style.put("backgroundcolor", "");
        style.put("backgroundimage", "");
        style.put("layout", "absolute");
        style.put("visibility", "");
    }

}
