/*
 * Callbacks for horizontal and vertical scroll start, position change, end and top.
 */
package com.huawei.fast.view;

public interface ScrollChange {
	void onHScrollStart();
	void onHScrollChange(int l, int t);
	void onHScrollEnd();
	void onHScrollTop();
	
	void onVScrollStart();
	void onVScrollChange(int l, int t);
	void onVScrollEnd();
	void onVScrollTop();
}
