/*
 * Callback with a single no-argument drag notification for implementers.
 */
package com.huawei.fast.event;

public interface FastOnDragListener {
	public void onDrag();
}
