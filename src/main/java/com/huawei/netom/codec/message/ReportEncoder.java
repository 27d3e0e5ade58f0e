/*
 * Serialises a StatQosReportReq body in the layout ReportDecoder expects: the timestamp,
 * fixed-width UTF-8 text, integer ports and flags, and the two addresses packed by
 * DateTimeUtil.ipToInt. The stat packet goes last through FieldEncoder.writeHeader.
 */
package com.huawei.netom.codec.message;

import com.huawei.netom.codec.AbstractEncoder;
import com.huawei.netom.codec.FieldEncoder;
import com.huawei.netom.constant.CodecConstants;
import com.huawei.netom.message.stat.StatQosReportReq;
import com.huawei.util.DateTimeUtil;

import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.session.IoSession;

public class ReportEncoder extends AbstractEncoder<StatQosReportReq> {


	/**
	 * 除消息头外的报文内容编码
	 * 
	 * @param session
	 * @param msg
	 * @param out
	 */
	@Override
	protected void encodeBody(IoSession session, StatQosReportReq msg, IoBuffer out) {
		// All values are converted before the first put. An exception from ipToInt or toFixedBytes
		// therefore leaves out without any of the fixed fields written.
		long timestamp = msg.getTimestamp();
		byte[] stbId = FieldEncoder.toFixedBytes(msg.getStbID(), 32, CodecConstants.UTF8_CHARSET);
		byte[] userId = FieldEncoder.toFixedBytes(msg.getUserID(), 32, CodecConstants.UTF8_CHARSET);
		byte[] mac = FieldEncoder.toFixedBytes(msg.getMacAddress(), 17, CodecConstants.UTF8_CHARSET);
		int stbIp = DateTimeUtil.ipToInt(msg.getStbIPAddress());
		int playType = msg.getTransmissionType();
		int serverIp = DateTimeUtil.ipToInt(msg.getProgramIPAddress());
		int port = msg.getProgramPort();
		int lport =msg.getLocalPort();
		byte[] play_url = FieldEncoder.toFixedBytes(msg.getProgramUrl(), 256, CodecConstants.UTF8_CHARSET);
		int status =msg.getStatus() ;
		byte[] playername = FieldEncoder.toFixedBytes(msg.getPlayerName(), 64, CodecConstants.UTF8_CHARSET);
		byte[] playerversion = FieldEncoder.toFixedBytes(msg.getPlayerVersion(), 64, CodecConstants.UTF8_CHARSET);
		int stattype =msg.getStatType() ;
		// The write order here, not the order of the locals above, defines the wire layout. It
		// must track the decoder's read order.
		out.putLong(timestamp);
		out.put(stbId);
		out.put(userId);
		out.put(mac);
		out.putInt(stbIp);
		out.putInt(playType);
		out.putInt(serverIp);
		out.putInt(port);
		out.putInt(lport);
		out.put(play_url);
		out.putInt(status);
		out.put(playername);
		out.put(playerversion);
		out.putInt(stattype);
 
		// The stat packet follows stattype, because the decoder reads it after that int.
		FieldEncoder.writeHeader(msg.getStatPacket(),out);
	}
}
