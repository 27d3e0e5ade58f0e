/*
 * Reuses ModifyLevelReq content, retagged with command ID 1538 after super().
 */
package com.huawei.netom.message.probe;

/**
 * 注册到盒子确认,盒子发送
 * 
 */
public class RegisterToProbeAck extends com.huawei.netom.message.ModifyLevelReq {

	public RegisterToProbeAck() {
		super();
		setCommandId((short) 1538);
	}

}
