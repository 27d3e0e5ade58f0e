/*
 * Loading style that defaults "src" to icon_refresh.png and "visibility" to "true".
 */
package com.huawei.fast.style;

public class LoadingStyle extends BaseStyle {

    public LoadingStyle() {
        init();
    }

    private void init() {
        style.put("src", "icon_refresh.png");
        style.put("visibility", "true");
    }

}
