package com.huawei.fast.main;

/**
 * 页面管理接口
 * 
 */
public interface PageManager {
	/**
	 * 页面加载完成后的处理函数
	 */
	public void onHtmlPageFinished();
}
