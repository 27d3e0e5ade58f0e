package com.huawei.fast.view;

/**
 * 类名称：IViewReceiver 类描述：表示View的接收者：接收者将View对象放置在其他结点上时，将操作协议告知View对象执行模块
 */
public interface IViewReceiver {
	
	/**
	 * 对象接收者：允许接收放置
	 */
	public void onReceive();
	
	/**
	 * 对象接收者：允许接收放置
	 * 
	 */
	public void onReceive(String data);
}
