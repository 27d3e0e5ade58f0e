/*
 * Registration request carrying player name, player version and box-side port, tagged with command
 * ID 1537; Lombok supplies accessors and equality.
 */
package com.huawei.netom.message.probe;

import com.huawei.netom.message.AbstractMessage;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 注册到盒子命令包,盒子发送
 * 
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class RegisterToProbeReq extends AbstractMessage {

	public RegisterToProbeReq() {
		super();
		setCommandId((short) 1537);
	}

	/**
	 * 播放器名称
	 */
	private String playerName;
	/**
	 * 播放器版本
	 */
	private String playerVersion;
	/**
	 * 盒子侧端口号
	 */
	private int localPort;
}
