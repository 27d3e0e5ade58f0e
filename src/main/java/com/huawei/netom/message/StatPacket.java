/*
 * Aggregates playback statistics: ten int durations and counters plus an array of QosPacket
 * entries. equals and hashCode cover every field and use Arrays.deepEquals and Arrays.deepHashCode
 * for the array, so its entries are compared through QosPacket.equals rather than by reference.
 * toString prints the array's contents through Arrays.deepToString.
 */
package com.huawei.netom.message;

import java.util.Arrays;

public class StatPacket {

	/**
	 * 频道播放时长
	 */
	private int channelPlayDuration;
	
	/**
	 * 频道告警时长
	 */
	private int channelAlarmDuration;
	
	/**
	 * 播放时长
	 */
	private int playDuration;
	
	/**
	 * 告警时长
	 */
	private int alarmDuration;
	
	/**
	 * 切换次数
	 */
	private int switchNum;
	
	/**
	 * 切换成功次数
	 */
	private int switchSuccessNum;
	
	/**
	 * 平均切换时延
	 */
	private int switchAvgDelay;
	
	/**
	 * 停止次数
	 */
	private int stopNum;
	
	/**
	 * 停止时长
	 */
	private int stopDuration;
	
	/**
	 * 传输模式变更次数
	 */
	private int changeNum;
	
	/**
	 * Qos 统计信息
	 */
	private QosPacket[] qosPackets;

	public int getChannelPlayDuration() {
		return channelPlayDuration;
	}

	public void setChannelPlayDuration(int channelPlayDuration) {
		this.channelPlayDuration = channelPlayDuration;
	}

	/**
	 * Stores the given array reference itself, so changes the caller later makes to its elements
	 * also change this packet's equals and hashCode results.
	 */
	public void setQosPackets(QosPacket[] qosPackets) {
		this.qosPackets = qosPackets;
	}

	/**
	 * A subclass that overrides this to reject plain StatPacket makes equality fail in both
	 * directions, because equals asks other.canEqual(this).
	 */
	public boolean canEqual(Object other) {
		return other instanceof StatPacket;
	}

	public int getChannelAlarmDuration() {
		return channelAlarmDuration;
	}

	public void setChannelAlarmDuration(int channelAlarmDuration) {
		this.channelAlarmDuration = channelAlarmDuration;
	}

	public int getPlayDuration() {
		return playDuration;
	}

	public void setPlayDuration(int playDuration) {
		this.playDuration = playDuration;
	}

	public int getAlarmDuration() {
		return alarmDuration;
	}

	public void setAlarmDuration(int alarmDuration) {
		this.alarmDuration = alarmDuration;
	}

	public int getSwitchNum() {
		return switchNum;
	}

	public void setSwitchNum(int switchNum) {
		this.switchNum = switchNum;
	}

	public int getSwitchSuccessNum() {
		return switchSuccessNum;
	}

	public void setSwitchSuccessNum(int switchSuccessNum) {
		this.switchSuccessNum = switchSuccessNum;
	}

	public int getSwitchAvgDelay() {
		return switchAvgDelay;
	}

	public void setSwitchAvgDelay(int switchAvgDelay) {
		this.switchAvgDelay = switchAvgDelay;
	}

	public int getStopNum() {
		return stopNum;
	}

	public void setStopNum(int stopNum) {
		this.stopNum = stopNum;
	}

	public int getStopDuration() {
		return stopDuration;
	}

	public void setStopDuration(int stopDuration) {
		this.stopDuration = stopDuration;
	}

	public int getChangeNum() {
		return changeNum;
	}

	public void setChangeNum(int changeNum) {
		this.changeNum = changeNum;
	}

	/**
	 * Returns the stored array itself, which is null if setQosPackets was never called; writing
	 * into it changes this packet.
	 */
	public QosPacket[] getQosPackets() {
		return qosPackets;
	}

	/**
	 * Compares the int fields in declaration order, stops at the first one that differs, and
	 * leaves the array check for last.
	 */
	public boolean equals(Object o) {
		if (o == this) {
			return true;
		}
		if (!(o instanceof StatPacket)) {
			return false;
		}
		StatPacket other = (StatPacket) o;
		if (!other.canEqual(this)) {
			return false;
		}
		if (this.getChannelPlayDuration() != other
				.getChannelPlayDuration()) {
			return false;
		}
		if (this.getChannelAlarmDuration() != other
				.getChannelAlarmDuration())
			return false;
		if (this.getPlayDuration() != other.getPlayDuration()) {
			return false;
		}
		if (this.getAlarmDuration() != other.getAlarmDuration()) {
			return false;
		}
		if (this.getSwitchNum() != other.getSwitchNum()) {
			return false;
		}
		if (this.getSwitchSuccessNum() != other
				.getSwitchSuccessNum()) {
			return false;
		}
		if (this.getSwitchAvgDelay() != other
				.getSwitchAvgDelay()) {
			return false;
		}
		if (this.getStopNum() != other.getStopNum()) {
			return false;
		}
		if (this.getStopDuration() != other.getStopDuration())
			return false;
		if (this.getChangeNum() != other.getChangeNum()) {
			return false;
		}
		// Two null arrays count as equal, and a null and a non-null array do not. Otherwise both
		// arrays need the same length and pairwise equal QosPacket entries, where two null entries
		// also match.
		return Arrays.deepEquals(this.getQosPackets(), other.getQosPackets());
	}

	public int hashCode() {
		int PRIME = 31;
		int result = 1;
		result = result * PRIME + this.getChannelPlayDuration();
		result = result * PRIME + this.getChannelAlarmDuration();
		result = result * PRIME + this.getPlayDuration();
		result = result * PRIME + this.getAlarmDuration();
		result = result * PRIME + this.getSwitchNum();
		result = result * PRIME + this.getSwitchSuccessNum();
		result = result * PRIME + this.getSwitchAvgDelay();
		result = result * PRIME + this.getStopNum();
		result = result * PRIME + this.getStopDuration();
		result = result * PRIME + this.getChangeNum();
		// Arrays.deepHashCode gives 0 for a null array. An array holding one QosPacket whose hash
		// is 953312 contributes 31*1+953312 = 953343.
		result = result * PRIME + Arrays.deepHashCode(this.getQosPackets());
		return result;
	}

	/**
	 * Arrays.deepToString calls each QosPacket's toString and prints a null array as null.
	 */
	public String toString() {
		return "StatPacket(channelPlayduration="
				+ this.getChannelPlayDuration() + ", channelAlarmduration="
				+ this.getChannelAlarmDuration() + ", playDuration="
				+ this.getPlayDuration() + ", alarmDuration="
				+ this.getAlarmDuration() + ", switchNum=" + this.getSwitchNum()
				+ ", switchSuccessNum=" + this.getSwitchSuccessNum()
				+ ", switchAvgDelay=" + this.getSwitchAvgDelay() + ", stopNum="
				+ this.getStopNum() + ", stopDuration=" + this.getStopDuration()
				+ ", changeNum=" + this.getChangeNum() + ", qosPackets="
				+ Arrays.deepToString(this.getQosPackets()) + ")";
	}
	
}
