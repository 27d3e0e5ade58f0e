/*
 * Button style: after BaseStyle's constructor fills the shared layout keys, the private init adds
 * empty background, visibility, font, text and repeat keys.
 */
package com.huawei.fast.style;

public class ButtonStyle extends BaseStyle {

    public ButtonStyle() {

        init();
    }

    private void init() {
        style.put("backgroundcolor", "");
        style.put("backgroundimage", "");
        style.put("visibility", "");
        style.put("fontsize", "");
        style.put("fontcolor", "");
        style.put("fontfamily", "");
        style.put("fontweight", "");
        style.put("text", "");
        style.put("backgroundrepeat", "");
    }

}
