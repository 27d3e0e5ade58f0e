/*
 * Message carrying one real-time quality sample for a program stream, keyed by checkID and tagged
 * with command ID 1539. Lombok generates accessors and toString, and equals/hashCode that include
 * the parent's state.
 */
package com.huawei.netom.message.probe;

import com.huawei.netom.message.AbstractMessage;
import com.huawei.netom.message.QosPacket1S;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 实时质量显示信息包,盒子发送
 * 
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class RealtimeQosReportReq extends AbstractMessage {

	public RealtimeQosReportReq() {
		super();
		setCommandId((short) 1539);
	}

	/**
	 * 程序ID
	 */
	private int checkID;
	/**
	 * 1、组播；2、单播；3、其它
	 */
	private int transmissionType;
	/**
	 * 上报节目的IP地址
	 */
	private String programIPAddress;
	/**
	 * 上报节目的媒体端口
	 */
	private int programPort;
	/**
	 * 盒子侧端口号
	 */
	private int localPort;
	/**
	 * programIPAddress字符串形式表述
	 */
	private String programUrl;

	/**
	 * Per-sample quality figures; null until set, since the constructor does not create it.
	 */
	private QosPacket1S qosPacket1S;
}
