/*
 * Carries an error's info and detail text. Its equals and hashCode use only these two strings and
 * ignore the inherited AbstractMessage fields.
 */
package com.huawei.netom.message;

/**
 * After encounter an exception, use this to communicate with other. 
 */
public class ErrMessage extends AbstractMessage {
		
	@Override
	protected boolean canEqual(Object other) {
		// Narrows equality to ErrMessage, so a base AbstractMessage and an ErrMessage never
		// compare equal in either direction.
		return other instanceof ErrMessage;
	}

	private static final long serialVersionUID = 6909305856688270609L;

	/**
	 * 异常信息
	 */
	private String info;
	/**
	 * 异常堆栈详细信息
	 */
	private String detail;

	public ErrMessage() {
		super();
	}
	public void setInfo(String info) {
		this.info = info;
	}
	public void setDetail(String detail) {
		this.detail = detail;
	}
	/**
	 * Two ErrMessages with the same info and detail are equal even when their version, commandId,
	 * retries or timeout differ, since super.equals is not called.
	 */
	public boolean equals(Object o) {
		if (o == this) {
			return true;
		}
		if (!(o instanceof ErrMessage)) {
			return false;
		}
		ErrMessage other = (ErrMessage) o;
		if (!other.canEqual(this)) {
			return false;
		}
		String this$info = this.getInfo();
		String other$info = other.getInfo();
		// Two null values count as equal; a null and a non-null value do not.
		if (this$info == null ? other$info != null : !this$info.equals(other$info)) {
			return false;
		}
		String this$detail = this.getDetail();
		String other$detail = other.getDetail();
		return !(this$detail == null ? other$detail != null : !this$detail.equals(other$detail));
	}
	public int hashCode() {
		int PRIME = 31;
		int result = 1;
		String $info = this.getInfo();
		// A null string adds 0, so an ErrMessage with neither field set hashes to (1*31+0)*31+0 =
		// 961.
		result = result * PRIME + ($info == null ? 0 : $info.hashCode());
		String $detail = this.getDetail();
		result = result * PRIME + ($detail == null ? 0 : $detail.hashCode());
		return result;
	}
	public String getInfo() {
		return this.info;
	}
	public String getDetail() {
		return this.detail;
	}
	public String toString() {
		return "ErrMessage(info=" + this.getInfo() + ", detail="
				+ this.getDetail() + ")";
	}
}
