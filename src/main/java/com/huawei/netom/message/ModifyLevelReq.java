/*
 * Abstract base for level-change requests that adds an int level to AbstractMessage. Its equals
 * and hashCode extend the base ones with that level.
 */
package com.huawei.netom.message;

/**
 * 修改日志录制级别请求
 */
public abstract class ModifyLevelReq extends AbstractMessage {

	private static final long serialVersionUID = 8627180962225278232L;

	/**
	 * 日志级别
	 */
	private int level;
	
	@Override
	protected boolean canEqual(Object other) {
		return other instanceof ModifyLevelReq;
	}
	
	public void setLevel(int level) {
		this.level = level;
	}

	public boolean equals(Object o) {
		if (o == this) {
			return true;
		}
		if (!(o instanceof ModifyLevelReq)) {
			return false;
		}
		ModifyLevelReq other = (ModifyLevelReq) o;
		if (!other.canEqual(this)) {
			return false;
		}
		// super.equals adds version, commandId, retryTimes and timeout to the check, so a matching
		// level alone does not make two requests equal.
		if (!super.equals(o)) {
			return false;
		}
		return this.getLevel() == other.getLevel();
	}

	public int hashCode() {
		int PRIME = 31;
		int result = 1;
		// Folds in the base hash first and then the level, in the same order as the checks in
		// equals.
		result = result * 31 + super.hashCode();
		result = result * PRIME + this.getLevel();
		return result;
	}

	public int getLevel() {
		return this.level;
	}

	public String toString() {
		return "ModifyLevelReq(level=" + this.getLevel() + ")";
	}
}
