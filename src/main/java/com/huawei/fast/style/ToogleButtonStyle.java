/*
 * Button style whose createNormalStyle sets status "on" in the live style map and stores the copy
 * under "on" rather than "normal".
 */
package com.huawei.fast.style;

import java.util.HashMap;
import java.util.Map;

public class ToogleButtonStyle extends ButtonStyle {
    protected void init() {
        style.put("status", "on");
    }

    /**
     * 创建普通样式
     */
    @Override
    public void createNormalStyle() {
        style.put("status", "on");
        Map<String, String> normalStyle = new HashMap<String, String>();
        normalStyle.putAll(style);
        actionStyleMap.put("on", normalStyle);
    }
}
