/*
 * Callback contract for scroll notifications, including reaching the top or end.
 */
package com.huawei.fast.event;

public interface FastOnScrollListener {
	public void onScroll();
	public void onScrollToTop();
	public void onScrollToEnd();
}
