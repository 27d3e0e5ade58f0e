/*
 * A FastListItem that keeps its context and uses the tag name list-item.
 */
package com.huawei.fast.view;

import android.content.Context;

public class FastAlignableListItem extends FastListItem {

    public FastAlignableListItem(Context context) {
        super(context);
        this.context = context;
        tagName = "list-item";
    }
}
