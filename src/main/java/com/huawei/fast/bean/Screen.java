/*
 * Mutable bean for one design screen: name, resolution, dpi and range keep the raw strings they
 * are given, while width and height are parsed into ints.
 */
package com.huawei.fast.bean;

import com.huawei.fast.util.StringUtil;

/**
 * appconfig中的一个设计屏幕: <screen deviceName resolution dpi range width height>
 */
public class Screen {
	// 设备名, 也是该屏幕样式文件名
	private String name;
	// 分辨率
	private String resolution;
	// 像素密度
	private String dpi;
	// 适用的设备宽度范围(dp) "low,high"
	private String range;
	// 宽度与高度。
	private int width = 0;
	private int height = 0;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getResolution() {
		return resolution;
	}

	public void setResolution(String resolution) {
		this.resolution = resolution;
	}

	public String getDpi() {
		return dpi;
	}

	public void setDpi(String dpi) {
		this.dpi = dpi;
	}

	public String getRange() {
		return range;
	}

	public void setRange(String range) {
		this.range = range;
	}

	public int getWidth() {
		return width;
	}

	/**
	 * Null or empty text leaves the width unchanged, which is 0 unless set before. Any other text
	 * must be a decimal int, such as "720" giving 720, or parseInt throws NumberFormatException.
	 */
	public void setWidth(String width) {
		if (!StringUtil.isNull(width)) {
			this.width = Integer.parseInt(width);
		}
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(String height) {
		if (!StringUtil.isNull(height)) {
			this.height = Integer.parseInt(height);
		}
	}
}
