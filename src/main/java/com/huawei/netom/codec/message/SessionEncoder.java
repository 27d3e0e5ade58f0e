/*
 * Writes a RealtimeQosReportReq body in the order SessionDecoder reads it. That order is the
 * timestamp, stbId at width 32, four ints with the program address packed by ipToInt, and the URL
 * at width 256. The per-second counter comes last via FieldEncoder.writeCounter.
 */
package com.huawei.netom.codec.message;

import com.huawei.netom.codec.AbstractEncoder;
import com.huawei.netom.codec.FieldEncoder;
import com.huawei.netom.constant.CodecConstants;
import com.huawei.netom.message.stat.RealtimeQosReportReq;
import com.huawei.util.DateTimeUtil;

import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.session.IoSession;

public class SessionEncoder extends AbstractEncoder<RealtimeQosReportReq> {

	/**
	 * 除消息头外的报文内容编码
	 * 
	 * @param session
	 * @param msg
	 * @param out
	 */
	@Override
	protected void encodeBody(IoSession session, RealtimeQosReportReq msg, IoBuffer out) {
		out.putLong(msg.getTimestamp());
		out.put(FieldEncoder.toFixedBytes(msg.getStbId(), 32, CodecConstants.UTF8_CHARSET));
		out.putInt(msg.getTransmissionType());
		out.putInt(DateTimeUtil.ipToInt(msg.getProgramIpAddress()));
		out.putInt(msg.getProgramPort());
		out.putInt(msg.getLocalPort());
		out.put(FieldEncoder.toFixedBytes(msg.getProgramUrl(), 256, CodecConstants.UTF8_CHARSET));
		// The counter goes last, matching SessionDecoder's readCounter call after the URL.
		FieldEncoder.writeCounter(msg.getQosPacket1S(), out);

	}

}
