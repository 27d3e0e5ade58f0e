/*
 * Container view that only sets its tag name to "list-footer".
 */
package com.huawei.fast.view;

import android.content.Context;

public class ListFooter extends ContainerView{

	public ListFooter(Context context) {
		super(context);
		this.tagName = "list-footer";
	}

}
