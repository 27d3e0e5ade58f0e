/*
 * Mutable bean pairing a page id with the TransitionPair used when entering that page; both fields
 * start null and are stored and returned as given.
 */
package com.huawei.fast.bean;

/**
 * 页面跳转状态: 页面Id与进入该页面时的过渡动画类型
 */
public class PageSwitchStatus {
	private String pageId;
	private TransitionPair inTransitionType;

	public String getPageId() {
		return pageId;
	}

	public void setPageId(String pageId) {
		this.pageId = pageId;
	}

	public TransitionPair getInTransitionType() {
		return inTransitionType;
	}

	public void setInTransitionType(TransitionPair inTransitionType) {
		this.inTransitionType = inTransitionType;
	}
}
