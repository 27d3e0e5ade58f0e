/*
 * Holds a vmos and mr pair, read by FieldCodec.readCounter and written by
 * FieldEncoder.writeCounter in the 1539 codecs. equals and hashCode cover both ints.
 */
package com.huawei.netom.message;

public class QosPacket1S {

	private int vmos;
	
	private int mr;
	
	
	public int getVmos() {
		return vmos;
	}

	public void setVmos(int vmos) {
		this.vmos = vmos;
	}

	public boolean canEqual(Object other) {
		return other instanceof QosPacket1S;
	}
	
	public int getMr() {
		return mr;
	}

	public void setMr(int mr) {
		this.mr = mr;
	}
	
	public boolean equals(Object o) {
		if (o == this) {
			return true;
		}
		if (!(o instanceof QosPacket1S)) {
			return false;
		}
		QosPacket1S other = (QosPacket1S) o;
		if (!other.canEqual(this)) {
			return false;
		}
		if (this.getVmos() != other.getVmos()) {
			return false;
		}
		return this.getMr() == other.getMr();
	}

	/**
	 * For example, vmos 3 and mr 4 give (1*31+3)*31+4 = 1058.
	 */
	public int hashCode() {
		int PRIME = 31;
		int result = 1;
		result = result * PRIME + this.getVmos();
		result = result * PRIME + this.getMr();
		return result;
	}

	public String toString() {
		return "QosPacket1S(vmos=" + this.getVmos() + ", mr="
				+ this.getMr() + ")";
	}
	
}
