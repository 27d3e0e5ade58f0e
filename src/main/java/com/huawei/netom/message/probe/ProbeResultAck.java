/*
 * Inherits its content from ModifyLevelResp and only sets command ID 30210.
 */
package com.huawei.netom.message.probe;

/**
 * 注册到盒子确认,NETOM平台发送
 * 
 */
public class ProbeResultAck extends com.huawei.netom.message.ModifyLevelResp {

	public ProbeResultAck() {
		super();
		setCommandId((short) 30210);
	}
}
