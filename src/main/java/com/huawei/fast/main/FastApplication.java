/*
 * Application subclass that, on creation, stores itself in a static field for getInstance, hands
 * itself to AppContext and installs the crash handler; getInstance returns null before onCreate
 * runs.
 */
package com.huawei.fast.main;

import android.app.Application;

import com.huawei.fast.util.AppContext;
import com.huawei.fast.util.Logcat;

/**
 * 框架的Application: 启动时设置全局Context, 初始化崩溃处理 (日志在读取appconfig之后由FastActivity初始化); exit结束进程。
 */
public class FastApplication extends Application {

	private static FastApplication instance;

	public static FastApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		AppContext.SContext(this);
		CrashHandler.getInstance().init(this);
	}

	/**
	 * 关闭日志并结束进程, 与连按两次返回键退出相同
	 */
	public void exit() {
		Logcat.shutDown();
		android.os.Process.killProcess(android.os.Process.myPid());
		System.exit(0);
	}
}
