/*
 * Callback receiving a size-change status, which is one of the two constants declared here.
 */
package com.huawei.fast.event;

/**
 * 控件尺寸变化事件
 */
public interface OnSizeChangedListener {
	/**
	 * 尺寸变大
	 */
	public final static int CHANGED_STATUS_BIGGER = 0;
	/**
	 * 尺寸变小
	 */
	public final static int CHANGED_STATUS_SMALLER = 1;

	public void onLayoutSizechanged(int status);
		
}
