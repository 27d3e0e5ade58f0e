/*
 * Response with command ID 30240 whose only own field is a level; Lombok supplies accessors.
 */
package com.huawei.netom.message.stat;

import com.huawei.netom.message.AbstractMessage;

import lombok.Data;
import lombok.EqualsAndHashCode;

@Data
@EqualsAndHashCode(callSuper = true)
public class StatQosReportResp extends AbstractMessage {
	public StatQosReportResp() {
		super();
		setCommandId((short) 30240);
	}

	/**
	 * 等级
	 */
	private int level;
}
