/*
 * Per-box statistical report: box and user identity, the reported program stream, player details,
 * a stat type and one StatPacket payload. The constructor sets command ID 1568 with 3 retries and
 * a timeout of 2; Lombok supplies accessors and equality.
 */
package com.huawei.netom.message.stat;

import com.huawei.netom.message.AbstractMessage;
import com.huawei.netom.message.StatPacket;

import lombok.Data;
import lombok.EqualsAndHashCode;

@Data
@EqualsAndHashCode(callSuper = true)
public class StatQosReportReq extends AbstractMessage {

	public StatQosReportReq() {
		super();
		setCommandId((short) 1568);
		setRetryTimes(3);
		setTimeout(2);
	}

	/**
	 * 以自然秒为单位，该字段为下一个自然分开始时的绝对时间
	 */
	private long timestamp;
	/**
	 * 盒子ID
	 */
	private String stbID;
	/**
	 * 用户ID
	 */
	private String userID;
	/**
	 * MAC地址
	 */
	private String macAddress;
	/**
	 * 盒子IP地址
	 */
	private String stbIPAddress;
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

	private int status;
	/**
	 * 播放器名称
	 */
	private String playerName;
	/**
	 * 播放器版本
	 */
	private String playerVersion;
	/**
	 * QoS：表示统计质量 ；status:表示统计状态 ；flow：表示流量统计
	 */
	private int statType;

	/**
	 * Single payload object, null until set.
	 */
	private StatPacket statPacket;

}
