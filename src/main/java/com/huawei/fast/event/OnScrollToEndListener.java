/*
 * Two no-argument callbacks, one for each end of the scrolled range.
 */
package com.huawei.fast.event;

/**
 * 列表滑动到底事件
 */
public interface OnScrollToEndListener {
	
	public void onScrollToEnd();
		
	public void onScrollToTop();
	
}
