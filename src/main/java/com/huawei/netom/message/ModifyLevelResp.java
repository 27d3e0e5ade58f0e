/*
 * Response to a level change that carries an int result. Equality needs the base AbstractMessage
 * fields and result to match, and canEqual limits it to ModifyLevelResp instances.
 */
package com.huawei.netom.message;

/**
 * 修改日志录制级别响应
 */
public class ModifyLevelResp extends AbstractMessage {

	private static final long serialVersionUID = -6444662471874997759L;

	/**
	 * 修改结果
	 */
	private int result;
	
	

	@Override
	protected boolean canEqual(Object other) {
		return other instanceof ModifyLevelResp;
	}

	public void setResult(int result) {
		this.result = result;
	}

	public boolean equals(Object o) {
		if (o == this) {
			return true;
		}
		if (!(o instanceof ModifyLevelResp)) {
			return false;
		}
		ModifyLevelResp other = (ModifyLevelResp) o;
		if (!other.canEqual(this)) {
			return false;
		}
		// Without this call, two responses with the same result but a different commandId or
		// timeout would compare equal.
		if (!super.equals(o)) {
			return false;
		}
		return this.getResult() == other.getResult();
	}

	public int hashCode() {
		int PRIME = 31;
		int result = 1;
		result = result * 31 + super.hashCode();
		// For example, a base hash of 1281106 and result 0 give (31+1281106)*31+0 = 39715247.
		result = result * PRIME + this.getResult();
		return result;
	}

	public int getResult() {
		return this.result;
	}

	public String toString() {
		return "ModifyLevelResp(result=" + this.getResult() + ")";
	}
}
