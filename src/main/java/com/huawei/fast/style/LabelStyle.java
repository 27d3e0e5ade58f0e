/*
 * Label style that adds empty font, alignment, text and min/max size keys. These keys are
 * camel-case, so getAttribute lookups must match that case exactly.
 */
package com.huawei.fast.style;

/**
 * Label样式
 */
public class LabelStyle extends BaseStyle {

    public LabelStyle() {

        init();
    }

    private void init() {
        style.put("fontSize", "");
        style.put("fontColor", "");
        style.put("fontFamily", "");
        style.put("fontWeight", "");
        style.put("textAlign", "");
        style.put("text", "");
        style.put("minWidth", "");
        style.put("minHeight", "");
        style.put("maxWidth", "");
        style.put("maxHeight", "");
    }

}
