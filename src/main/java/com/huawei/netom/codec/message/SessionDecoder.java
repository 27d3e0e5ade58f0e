package com.huawei.netom.codec.message;

import com.huawei.netom.codec.AbstractDecoder;
import com.huawei.netom.codec.FieldCodec;
import com.huawei.netom.message.AbstractMessage;
import com.huawei.netom.message.stat.RealtimeQosReportReq;
import com.huawei.util.DateTimeUtil;

import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.session.IoSession;

/**
 * Decodes the realtime QoS report body (command 1569) into a RealtimeQosReportReq, in the order
 * SessionEncoder writes it.
 */
public class SessionDecoder extends AbstractDecoder {

	/**
	 * 构造函数
	 */
	public SessionDecoder() {
		super((short) 1569);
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
	protected AbstractMessage decodeBody(IoSession session, IoBuffer in,
			short commandId, int length) {
		return decodeSession(session, in, commandId, length);
	}

	/**
	 * 解析业务請求
	 * 
	 * @param session
	 * @param in
	 * @param commandId
	 * @param length
	 * @return
	 */
	protected RealtimeQosReportReq decodeSession(IoSession session, IoBuffer in,
			short commandId, int length) {
		RealtimeQosReportReq msg = new RealtimeQosReportReq();

		// 312 fixed bytes come before the counter block: an 8-byte timestamp, a 32-byte STB id,
		// four 4-byte ints and a 256-byte URL.
		msg.setTimestamp(in.getLong());
		msg.setStbId(FieldCodec.readString(in, 32));
		msg.setTransmissionType(in.getInt());//缓存播放标识
		// The IP address arrives as one 4-byte int and is rebuilt as text by intToIp. It is paired
		// with ipToInt in SessionEncoder.
		msg.setProgramIpAddress(DateTimeUtil.intToIp(in.getInt()));//缓存源ip地址
		msg.setProgramPort(in.getInt());//缓存源端口
		msg.setLocalPort(in.getInt());//缓存转发端口
		msg.setProgramUrl(FieldCodec.readString(in, 256));//节目URL
		msg.setQosPacket1S(FieldCodec.readCounter(in));//计数器

		return msg;
	}
}
