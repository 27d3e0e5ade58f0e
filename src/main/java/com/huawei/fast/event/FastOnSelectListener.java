package com.huawei.fast.event;

import java.util.Map;

/**
 * Listener for a select element; the chosen item arrives as a map.
 */
public interface FastOnSelectListener {
	
	/**
	 * 选中select元素事件回调
	 * 
	 * @param selectItem 选中项的数据
	 */
	public void onSelect(Map<String, String> selectItem);
}
