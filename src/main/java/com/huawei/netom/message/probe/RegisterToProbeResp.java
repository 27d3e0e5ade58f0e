/*
 * Registration reply carrying a result code, a level and the checkID that later reports reuse,
 * tagged with command ID 30209 after super().
 */
package com.huawei.netom.message.probe;

import com.huawei.netom.message.AbstractMessage;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 注册到盒子回复包，NETOM平台发送
 * 
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class RegisterToProbeResp extends AbstractMessage {
	public RegisterToProbeResp() {
		super();
		setCommandId((short) 30209);
	}

	/**
	 * 注册结果,0为成功；非0为失败
	 */
	private int result;
	/**
	 * 等级
	 */
	private int level;

	/**
	 * 程序ID，成功注册到平台时，应记住该ID，后续上报包都用该ID，如果返回失败，可以忽略该字段
	 */
	private int checkID;
}
