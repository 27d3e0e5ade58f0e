package com.huawei.fast.bean;

import java.util.Hashtable;

/**
 * 启动页面配置内容。
 * 
 */
public class StartPageConfig {
	/**
	 * 状态表。
	 */
	private Hashtable<String, String> status;
	// 启动页面。
	private String startPage;
	// 应用名称。
	private String appName;
	// 语言。
	private String language;
	// 屏幕配置。
	private Screens screens;
	// 启动页面切换后面板颜色
	private String activityBackground;
	// module list.
	public Hashtable<String, String> modules;
	public Hashtable<String, String> Gadgetmodules;

	// 是否有按键声音
	private boolean touchSounds;

	/**
	 * constructor method.
	 */
	public StartPageConfig() {
		// All tables and the Screens object are created here, so their getters return non-null
		// until clear() runs.
		status = new Hashtable<String, String>();
		modules = new Hashtable<String, String>();
		Gadgetmodules = new Hashtable<String, String>();
		screens = new Screens();
	}

	/**
	 * get status
	 * @return status
	 */
	public Hashtable<String, String> getStatus() {
		return status;
	}

	/**
	 * set status
	 * @param status
	 */
	public void setStatus(Hashtable<String, String> status) {
		this.status = status;
	}

	/**
	 * get startPage
	 * @return startPage
	 */
	public String getStartPage() {
		return startPage;
	}

	/**
	 * set startPage
	 * @param startPage
	 */
	public void setStartPage(String startPage) {
		this.startPage = startPage;
	}

	/**
	 * get appName
	 * @return appName
	 */
	public String getAppName() {
		return appName;
	}

	/**
	 * set appName
	 * @param appName
	 */
	public void setAppName(String appName) {
		this.appName = appName;
	}

	/**
	 * get language
	 * @return language
	 */
	public String getLanguage() {
		return language;
	}

	/**
	 * set language
	 * @param language
	 */
	public void setLanguage(String language) {
		this.language = language;
	}

	/**
	 * get screens
	 * @return screens
	 */
	public Screens getScreens() {
		return screens;
	}

	/**
	 * set screens
	 * @param screens
	 */
	public void setScreens(Screens screens) {
		this.screens = screens;
	}

	public void setActivityBackgroundColor(String color) {
		this.activityBackground = color;
	}

	public String getActivityBackgroundColor() {
		return activityBackground;
	}

	public void setTouchSounds(boolean touchSounds) {
		this.touchSounds = touchSounds;
	}

	public boolean getTouchSounds() {
		return touchSounds;
	}

	/**
	 * Only the string fields and screens are reset. status, modules, Gadgetmodules and touchSounds
	 * keep their contents, and getScreens returns null until setScreens is called.
	 */
	public void clear() {
		startPage = null;
		appName = null;
		language = null;
		screens = null;
		activityBackground = null;
	}
}
