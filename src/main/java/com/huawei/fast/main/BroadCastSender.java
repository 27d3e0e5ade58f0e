/*
 * Registers the given receiver for the action called name, then broadcasts that action with a msg
 * extra so the receiver is invoked; each call registers again.
 */
package com.huawei.fast.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

public class BroadCastSender {
	public static void sendbroadcast(Context context, String name,BroadcastReceiver intentFilter) {
		IntentFilter filter = new IntentFilter();
		// 定义一个action
		filter.addAction(name);
		context.registerReceiver(intentFilter, filter);

		// 发送广播
		Intent intentBroadcast = new Intent();
		intentBroadcast.setAction(name);
		intentBroadcast.putExtra("msg", "接收静态注册广播成功！");
		context.sendBroadcast(intentBroadcast);
	}
}
