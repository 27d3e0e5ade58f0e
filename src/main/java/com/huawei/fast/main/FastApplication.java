package com.huawei.fast.main;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.huawei.fast.util.AppContext;
import com.huawei.fast.util.Logcat;

import java.util.ArrayList;
import java.util.List;

/**
 * 框架的Application: 启动时设置全局Context, 初始化崩溃处理 (日志在读取appconfig之后由FastActivity初始化); exit结束所有Activity并退出进程。
 */
public class FastApplication extends Application {

	private static FastApplication instance;

	private final List<Activity> activities = new ArrayList<Activity>();

	public static FastApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		AppContext.SContext(this);
		CrashHandler.getInstance().init(this);
		registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
			@Override
			public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
				activities.add(activity);
			}

			@Override
			public void onActivityDestroyed(Activity activity) {
				activities.remove(activity);
			}

			@Override
			public void onActivityStarted(Activity activity) {
			}

			@Override
			public void onActivityResumed(Activity activity) {
			}

			@Override
			public void onActivityPaused(Activity activity) {
			}

			@Override
			public void onActivityStopped(Activity activity) {
			}

			@Override
			public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
			}
		});
	}

	/**
	 * 结束所有Activity并退出进程
	 */
	public void exit() {
		for (Activity activity : new ArrayList<Activity>(activities)) {
			activity.finish();
		}
		Logcat.shutDown();
		System.exit(0);
	}
}
