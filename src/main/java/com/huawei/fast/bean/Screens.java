package com.huawei.fast.bean;

import com.huawei.fast.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Screens节点相关解析。
 * 
 */
public class Screens {
	/**
	 * 屏幕相关节点名称。
	 */
	// 分辨率
	private String resolution;
	// 像素密度
	private String dpi;
	// 屏幕方向
	private String orient;
	// 屏幕列表。
	private List<Screen> screenList = new ArrayList<Screen>();
	// 宽度与高度。
	private int width = 0;
	private int height = 0;

	/**
	 * get resolution
	 * @return resolution
	 */
	public String getResolution() {
		return resolution;
	}

	/**
	 * set resolution
	 * @param resolution
	 */
	public void setResolution(String resolution) {
		this.resolution = resolution;
	}

	/**
	 * get dpi
	 * @return dpi
	 */
	public String getDpi() {
		return dpi;
	}

	/**
	 * set dpi
	 * @param dpi
	 */
	public void setDpi(String dpi) {
		this.dpi = dpi;
	}

	/**
	 * get orient
	 * @return orient
	 */
	public String getOrient() {
		return orient;
	}

	/**
	 * set orient
	 * @param orient
	 */
	public void setOrient(String orient) {
		this.orient = orient;
	}

	/**
	 * get screenList
	 * @return screenList
	 */
	public List<Screen> getScreenList() {
		// Returns the live list, so callers add screens to it directly. It is never null because
		// no setter replaces it.
		return screenList;
	}

	/**
	 * set width
	 * @param width
	 */
	public void setWidth(String width) {
		// A value that StringUtil.isNull rejects, or one that does not parse, leaves the previous
		// width in place (initially 0). For example, "800" sets 800.
		if (!StringUtil.isNull(width)) {
			try {
				this.width = Integer.parseInt(width);
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * get width
	 * @return width
	 */
	public int getWidth() {
		return width;
	}

	/**
	 * set height
	 * @param height
	 */
	public void setHeight(String height) {
		// Same rule as setWidth: a rejected or unparsable value keeps the previous height, which
		// starts at 0.
		if (!StringUtil.isNull(height)) {
			try {
				this.height = Integer.parseInt(height);
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * get height
	 * @return height
	 */
	public int getHeight() {
		return height;
	}
}
