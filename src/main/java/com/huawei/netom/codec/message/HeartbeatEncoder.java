/*
 * Writes the body of a StatQosReportResp as a single 4-byte int, its level, which HeartbeatDecoder
 * reads back with one getInt.
 */
package com.huawei.netom.codec.message;

import com.huawei.netom.codec.AbstractEncoder;
import com.huawei.netom.message.stat.StatQosReportResp;

import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.session.IoSession;

public class HeartbeatEncoder extends AbstractEncoder<StatQosReportResp> {


	/**
	 * 除消息头外的报文内容编码
	 * 
	 * @param session
	 * @param msg
	 * @param out
	 */
	@Override
	protected void encodeBody(IoSession session, StatQosReportResp msg, IoBuffer out) {
		out.putInt(msg.getLevel());
	}
}
