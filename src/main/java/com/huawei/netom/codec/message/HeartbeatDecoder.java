package com.huawei.netom.codec.message;

import com.huawei.netom.codec.AbstractDecoder;
import com.huawei.netom.message.AbstractMessage;
import com.huawei.netom.message.stat.StatQosReportResp;

import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.session.IoSession;

/**
 * Decodes command 30240 into a StatQosReportResp. Its whole body is one 4-byte int, the level.
 */
public class HeartbeatDecoder extends AbstractDecoder {

	/**
	 * 构造函数
	 */
	public HeartbeatDecoder() {
		super((short) 30240);
	}

	/**
	 * 
	 * 解码报文内容
	 * 
	 * @param session
	 * @param in
	 * @param commandId
	 * @param length
	 * @return
	 */
	@Override
	protected AbstractMessage decodeBody(IoSession session, IoBuffer in, short commandId, int length) {
		return decodeHeartbeat(session, in, commandId, length);
	}

	/**
	 * 解析业务
	 * 
	 * @param session
	 * @param in
	 * @param commandId
	 * @param length
	 * @return
	 */
	protected StatQosReportResp decodeHeartbeat(IoSession session, IoBuffer in, short commandId, int length) {
		StatQosReportResp msg = new StatQosReportResp();
		// Reads exactly 4 bytes; a shorter body makes getInt throw BufferUnderflowException.
		msg.setLevel(in.getInt());
		return msg;
	}
}
