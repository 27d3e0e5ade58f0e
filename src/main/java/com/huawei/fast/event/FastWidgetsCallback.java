package com.huawei.fast.event;

import java.util.Map;

/**
 * Page-level sink for widget events, keyed by the widget's page id and element name.
 */
public interface FastWidgetsCallback {
	
	/**
	 * 
	 * @param viewId 控件页面中id
	 * @param viewName 控件元素名子
	 * @param eventInfo 事件相关信息
	 */
	void widgetsOnChange(String viewId,String viewName,Map<String, String> eventInfo);
	
	/**
	 * @param viewId 控件页面中id
	 * @param viewName 控件元素名子
	 * @param eventInfo 事件相关信息
	 */
	void widgetsOnSwipe(String viewId,String viewName,Map<String, String> eventInfo);
	
	/**
	 * 
	 * @param viewId 控件页面中id
	 * @param viewName 控件元素名子
	 * @param eventInfo 事件相关信息
	 */
	void widgetsOnDrag(String viewId,String viewName,Map<String, String> eventInfo);
	
}
