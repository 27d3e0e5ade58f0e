/*
 * Plain data holder for a name, times, a channel and an id; each int flag counts as true only when
 * it equals 1, so the default of 0 reads as false.
 */
package com.huawei.fast.view;

import java.util.Date;

class SimplePlayBill {
	String name;
	String beginTime;
	String endTime;
	Date beginDate;
	Date endDate;
	Integer channelId;
	int channelIndex;
	int isRecorded;
	int isReminded;
	int  isLive;
	int istvod;
	Integer playbillId;
	
	public boolean isRecorded() {
		return (isRecorded == 1);
	}
	public boolean isReminder() {
		return (isReminded == 1);
	}
	public boolean isTvod() {
		return (istvod == 1);
	}
	public boolean isLive() {
		return (isLive == 1);
	}
	
}
