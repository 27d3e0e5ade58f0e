/*
 * Holds one set of QoS figures: a statistic type, vmos, mr and a buffer size. equals and hashCode
 * cover all four ints. StatPacket keeps an array of these and compares it entry by entry through
 * this equals.
 */
package com.huawei.netom.message;

public class QosPacket {
	/**
	 * 统计数据类型 1:频道正常播放统计 2:频道切换统计 3:停止统计
	 */
	private int statDataType;
	private int vmos;
	private int mr;
	/**
	 * 报文大小
	 */
	private int bufferSize;

	/**
	 * Named values for statDataType; setStatDataType stores whatever int it is given.
	 */
	public static final int typeChannel = 1;
	public static final int typeSwitch = 2;
	public static final int typeStop = 3;

	public int getStatDataType() {
		return statDataType;
	}

	public void setStatDataType(int statDataType) {
		this.statDataType = statDataType;
	}

	/**
	 * A subclass that overrides this to reject plain QosPacket makes equality fail in both
	 * directions, because equals asks other.canEqual(this).
	 */
	public boolean canEqual(Object other) {
		return other instanceof QosPacket;
	}

	public int getVmos() {
		return vmos;
	}

	public void setVmos(int vmos) {
		this.vmos = vmos;
	}

	public int getMr() {
		return mr;
	}

	public void setMr(int mr) {
		this.mr = mr;
	}

	public int getBufferSize() {
		return bufferSize;
	}

	public void setBufferSize(int bufferSize) {
		this.bufferSize = bufferSize;
	}

	/**
	 * Returns true only when other.canEqual(this) agrees and all four ints match.
	 */
	public boolean equals(Object o) {
		if (o == this) {
			return true;
		}
		if (!(o instanceof QosPacket)) {
			return false;
		}
		QosPacket other = (QosPacket) o;
		if (!other.canEqual(this)) {
			return false;
		}
		if (this.getStatDataType() != other.getStatDataType()) {
			return false;
		}
		if (this.getVmos() != other.getVmos()) {
			return false;
		}
		if (this.getMr() != other.getMr()) {
			return false;
		}
		return this.getBufferSize() == other.getBufferSize();
	}

	/**
	 * For example, type 1 with the other three fields at 0 gives 1*31+1=32, then 992, then 30752,
	 * then 953312.
	 */
	public int hashCode() {
		int PRIME = 31;
		int result = 1;
		result = result * PRIME + this.getStatDataType();
		result = result * PRIME + this.getVmos();
		result = result * PRIME + this.getMr();
		result = result * PRIME + this.getBufferSize();
		return result;
	}

	public String toString() {
		return "QosPacket(statDataType=" + this.getStatDataType() + ", vmos="
				+ this.getVmos() + ", mr=" + this.getMr() + ", bufferSize="
				+ this.getBufferSize() + ")";
	}
}
