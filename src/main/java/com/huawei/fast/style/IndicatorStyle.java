/*
 * Indicator style that adds empty layout, background color and background image keys after
 * BaseStyle's defaults.
 */
package com.huawei.fast.style;

/**
 * 指示器控件样式对象
 */
public class IndicatorStyle extends BaseStyle {

    public IndicatorStyle() {
        init();
    }

    private void init() {
        style.put("layout", "");
        style.put("backgroundcolor", "");
        style.put("backgroundimage", "");
    }

}
