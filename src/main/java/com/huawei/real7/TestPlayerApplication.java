package com.huawei.real7;

import android.app.Application;

import com.huawei.dmpbase.DmpBase;

public class TestPlayerApplication extends Application
{
	@Override
	public void onCreate()
	{
		super.onCreate();
		// Opened once per process, before any activity starts.
		DmpBase.open(this, -1, "/sdcard/Shark");
	}
}
