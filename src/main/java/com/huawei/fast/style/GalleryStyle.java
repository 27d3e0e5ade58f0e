/*
 * Gallery style that adds an empty "src" key to BaseStyle's defaults.
 */
package com.huawei.fast.style;

public class GalleryStyle extends BaseStyle {

    public GalleryStyle() {

        init();
    }

    public void init() {
        style.put("src", "");
    }
}
