/*
 * MultiPage style that adds an empty "src" key to BaseStyle's defaults.
 */
package com.huawei.fast.style;

public class MultiPageStyle extends BaseStyle {

    public MultiPageStyle() {

        init();
    }

    public void init() {
        style.put("src", "");
    }
}
