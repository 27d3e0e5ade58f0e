package com.huawei.fast.view;

import java.util.HashMap;
import java.util.Map;

public class Item {
	private Map<String, String> map = new HashMap<String, String>();
	private String value = null;

	/**
	 * Add an attribute to the item.
	 * @param name attribute name
	 * @param value attribute value
	 */
	public void addAttr(String name, String value) {
		// A repeated name replaces the earlier value.
		this.map.put(name, value);
	}
	
	/**
	 * Get item's value by the item's attribute name.
	 * @param name attribute name
	 * @return attribute value
	 */
	public String getAttr(String name) {
		// Returns null for a name that was never added.
		return this.map.get(name);
	}
	
	/**
	 * Kept separately from the attribute map.
	 */
	public void setValue( String value )
	{
		this.value = value;
	}
	public String getValue()
	{
		return this.value;
	}
}
