/*
 * Lists the known message versions. CURRENT_VERSION borrows both the value 0x0C and the version
 * string of C70_VERSION, and a static set of every constant's value backs isValid.
 */
package com.huawei.netom.message;

import java.util.HashSet;
import java.util.Set;

public enum EnumMessageVersion {
	// 定义新的版本
	// 代码头文件里面需要更新版本号
	C70_VERSION((short)0x0C) {
		@Override
		public String getVersionString() {
			return "V100R001C70-acmecorp";
		}
	},

	/**
	 * Its constructor argument reads C70_VERSION, so this constant relies on C70_VERSION being
	 * created before it.
	 */
	CURRENT_VERSION(C70_VERSION.getValue()) {
		@Override
		public String getVersionString() {
			return C70_VERSION.getVersionString();
		}
	};

	// 合法最大的版本值，不超过一个字节，保留FF值缺省判断
	public static final short MAX_VERSION = (short) 0xFE;

	private static Set<Short> validVersions = new HashSet<Short>();

	static {
		// Both constants share 0x0C, so the set holds one entry and isValid returns true only for
		// 0x0C.
		for (EnumMessageVersion version : EnumMessageVersion.values()) {
			validVersions.add(version.getValue());
		}
	}

	private EnumMessageVersion(short value) {
		this.value = value;
	}

	private short value;

	public short getValue() {
		return this.value;
	}

	public static boolean isValid(short version) {
		return validVersions.contains(version);
	}

	public abstract String getVersionString();
}
