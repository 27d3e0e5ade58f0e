package com.huawei.analytics.android;

/**
 * Reason play ended.
 * 
 */
public enum EnumPlayEndReason
{
	/**
	 * Play end detected normally.
	 */
	Play_End_Detected;
}
