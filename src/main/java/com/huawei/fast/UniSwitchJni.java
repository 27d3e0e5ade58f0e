/*
 * Java side of a native bridge. The static block loads two native libraries when the class is
 * first initialized, and the native methods below bind to them. getInstance hands out one shared
 * instance, created lazily under the class lock. executeCallback packs a component id,
 * notification id and parameter into a JSON object and hands it to a new XmppController.
 */
package com.huawei.fast;

import android.content.Context;

import com.huawei.fast.cordovaplugin.XmppController;

import org.json.JSONException;
import org.json.JSONObject;

public class UniSwitchJni {
	public Context context;

	private static UniSwitchJni uniSwitchEntry;
	
	public synchronized static UniSwitchJni getInstance() {
		if (uniSwitchEntry == null) {
			uniSwitchEntry = new UniSwitchJni();
		}
		
		return uniSwitchEntry;
	}
	
	static {
		// The libraries load in this order before any native method can run; if a library cannot
		// be found, class initialization fails with UnsatisfiedLinkError.
		System.loadLibrary("FastKDCore");
		System.loadLibrary("us"); // 加载动态库文件
	}

	public native int initializeFrame();
	
	public native void  uninitializeFrame();
	
	public native int loadComponent(String comId);
	
	public native int unloadComponent(String comId);

	public native String executeCommand(String comId, int eventId, String comInParam);

	public native int subNotify(String comId, int eventId);

	public native int unSubNotify(String comId, int eventId);
	
	public native int expressNotify(String comId, int ntfId, String param);
	
	/**
	 * 将通知数据打包为JSON并交给XmppController处理
	 * @param comId
	 * @param ntfId
	 * @param param
	 * @return
	 */
	public String executeCallback(String comId, int ntfId, String param) {
		JSONObject jsonstr = new JSONObject();

		try {
			jsonstr.put("comId", comId);
			jsonstr.put("ntfId", ntfId);
			jsonstr.put("param", param);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		XmppController xmppcontroller = new XmppController();
		xmppcontroller.executeCallback(jsonstr);
		// Returns null whatever the controller does with the JSON.
		return null;
	
	}
	
	
}
