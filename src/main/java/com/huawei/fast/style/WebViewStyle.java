/*
 * WebView style that adds empty layout, background color and background image keys to BaseStyle's
 * defaults.
 */
package com.huawei.fast.style;

/**
 * webview样式类
 */
public class WebViewStyle extends BaseStyle {

    public WebViewStyle() {
        init();
    }

    private void init() {
        style.put("layout", "");
        style.put("backgroundcolor", "");
        style.put("backgroundimage", "");
    }
}
