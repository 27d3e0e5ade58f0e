/*
 * Mutable bean with three string fields that are stored and returned as given, with no checks or
 * conversion, so any of them may stay null.
 */
package com.huawei.fast.bean;

/**
 * view_map.xml 中的一项: 页面标签, 名称与实现类
 */
public class FastView {
	private String tag;
	private String name;
	private String clazz;

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getClazz() {
		return clazz;
	}

	public void setClazz(String clazz) {
		this.clazz = clazz;
	}
}
