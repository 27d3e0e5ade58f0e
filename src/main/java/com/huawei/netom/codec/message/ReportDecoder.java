/*
 * Reads a StatQosReportReq body. The fixed fields come first, in the order ReportEncoder writes
 * them, followed by the stat packet via FieldCodec.readHeader. Two addresses arrive as ints and
 * are turned back into strings with DateTimeUtil.intToIp, the counterpart of ipToInt on the
 * encoder side.
 */
package com.huawei.netom.codec.message;

import com.huawei.netom.codec.AbstractDecoder;
import com.huawei.netom.codec.FieldCodec;
import com.huawei.netom.message.AbstractMessage;
import com.huawei.netom.message.stat.StatQosReportReq;
import com.huawei.util.DateTimeUtil;

import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.session.IoSession;

public class ReportDecoder extends AbstractDecoder {

	/**
	 * 构造函数
	 */
	public ReportDecoder() {
		// 1568 is this decoder's short for AbstractDecoder, distinct from the 1569, 1570 and 30240
		// used by the other decoders.
		super((short) 1568);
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
		return decodeReport(session, in, commandId, length);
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
	protected StatQosReportReq decodeReport(IoSession session, IoBuffer in, short commandId, int length) {
		StatQosReportReq msg = new StatQosReportReq();
		// The 8-byte timestamp comes first. Reading it with getInt instead would shift every later
		// field by four bytes.
		long timestamp = in.getLong();//打印时间
		String stbID = FieldCodec.readCharsetString(in, 32);//机顶盒ID
		String userID = FieldCodec.readCharsetString(in, 32);//用户ID
		String macaddress = FieldCodec.readCharsetString(in, 17);//机顶盒MAC地址
		// The IP arrives as a packed int and is rendered as text here. The encoder packs it back
		// with DateTimeUtil.ipToInt.
		String stbipaddress = DateTimeUtil.intToIp(in.getInt());//机顶盒IP地址
		int transmissiontype = in.getInt();//缓存播放标识
		String programipaddress = DateTimeUtil.intToIp(in.getInt());//缓存源ip地址
		int programport = in.getInt();//缓存源端口
		int localport = in.getInt();//缓存转发端口
		String programurl = FieldCodec.readCharsetString(in,256) ;//节目URL
		int status = in.getInt();//进程的状态
		String PlayerName = FieldCodec.readCharsetString(in, 64);
		String PlayerVersion = FieldCodec.readCharsetString(in, 64);//播放器版本
		int stattype = in.getInt();//StatP数据包类型
		msg.setTimestamp(timestamp);
		msg.setStbID(stbID);
		msg.setUserID(userID);
		msg.setMacAddress(macaddress);
		msg.setStbIPAddress(stbipaddress);
		msg.setTransmissionType(transmissiontype);
		msg.setProgramIPAddress(programipaddress);
		msg.setProgramPort(programport);
		msg.setLocalPort(localport);
		msg.setProgramUrl(programurl);
		msg.setStatus(status);
		msg.setPlayerName(PlayerName);
		msg.setPlayerVersion(PlayerVersion);
		msg.setStatType(stattype);
		// The stat packet is read last because every fixed field before it must be consumed first.
		// ReportEncoder writes it with writeHeader after stattype.
		msg.setStatPacket(FieldCodec.readHeader(in));//采集数据

		return msg;
	}
}
