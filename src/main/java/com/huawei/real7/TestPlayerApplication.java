/*
 * Opens DmpBase with a log directory at application start; the activity's onDestroy closes it.
 */
package com.huawei.real7;

import com.huawei.dmpbase.DmpBase;
import com.huawei.fast.main.FastApplication;

public class TestPlayerApplication extends FastApplication
{
	@Override
	public void onCreate()
	{
		super.onCreate();
		DmpBase.open(this, -1, "/sdcard/Shark");
	}
}
