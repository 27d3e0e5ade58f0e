/*
 * Statistical quality report for one program stream: identifying fields, play and stall durations,
 * channel-switch and interruption counters, and an array of QosPacket entries. The constructor
 * sets command ID 1540 with 3 retries and a timeout of 2. Lombok generates accessors and equality,
 * while toString is written by hand.
 */
package com.huawei.netom.message.probe;

import com.huawei.netom.message.AbstractMessage;
import com.huawei.netom.message.QosPacket;

import java.util.Arrays;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 统计质量上报包,盒子发送
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class StatQosReportDetailReq extends AbstractMessage {

	public StatQosReportDetailReq() {
		super();
		setCommandId((short) 1540);
		// Set after super(), so these replace any retry count and timeout the parent constructor
		// assigned.
		setRetryTimes(3);
		setTimeout(2);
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
	 * 0为start，1为stop
	 */
	private int status;
	/**
	 * 上报的播放时长
	 */
	private int channelPlayduration;
	/**
	 * 上报的卡顿时长
	 */
	private int channelAlarmduration;
	/**
	 * 播放时长
	 */
	private int playduration;
	/**
	 * 卡顿时长
	 */
	private int alarmduration;
	/**
	 * 频道切换次数
	 */
	private int switchNum;
	/**
	 * 频道切换成功次数
	 */
	private int switchSuccessNum;
	/**
	 * 频道切换平均时延
	 */
	private int switchAvgDelay;
	/**
	 * 中断次数
	 */
	private int stopNum;
	/**
	 * 中断时长
	 */
	private int stopDuration;
	/**
	 * 频道切换请求次数
	 */
	private int changeNum;

	/**
	 * Null until set; toString then prints it as "null" through Arrays.deepToString.
	 */
	private QosPacket[] qosPackets;

	// Printed under the StatQosReportReq name
	@Override
	public String toString() {
		// Because this method is declared here, Lombok does not generate one. Parent fields are
		// left out, and deepToString prints each QosPacket through its own toString rather than an
		// array identity.
		return "StatQosReportReq(checkID=" + getCheckID() + ", transmissionType=" + getTransmissionType()
				+ ", programIPAddress=" + getProgramIPAddress() + ", programPort=" + getProgramPort() + ", localPort="
				+ getLocalPort() + ", programUrl=" + getProgramUrl() + ", status=" + getStatus()
				+ ", channelPlayduration=" + getChannelPlayduration() + ", channelAlarmduration="
				+ getChannelAlarmduration() + ", playduration=" + getPlayduration() + ", alarmduration="
				+ getAlarmduration() + ", switchNum=" + getSwitchNum() + ", switchSuccessNum=" + getSwitchSuccessNum()
				+ ", switchAvgDelay=" + getSwitchAvgDelay() + ", stopNum=" + getStopNum() + ", stopDuration="
				+ getStopDuration() + ", changeNum=" + getChangeNum() + ", qosPackets="
				+ Arrays.deepToString(getQosPackets()) + ")";
	}
}
