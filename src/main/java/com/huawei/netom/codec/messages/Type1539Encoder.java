/*
 * Writes a RealtimeQosReportReq body in the order Type1539Decoder reads it. First come checkID and
 * the transmission type as ints, then the IP address as a 16-wide UTF-8 field, then the program
 * and local ports as ints. The URL follows as a 256-wide UTF-8 field, and the QosPacket1S counter
 * ends the body.
 */
package com.huawei.netom.codec.messages;

import com.huawei.netom.constant.CodecConstants;
import com.huawei.netom.codec.AbstractEncoder;
import com.huawei.netom.codec.FieldEncoder;
import com.huawei.netom.message.probe.RealtimeQosReportReq;

import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.session.IoSession;

public class Type1539Encoder extends AbstractEncoder<RealtimeQosReportReq> {

	@Override
	protected void encodeBody(IoSession session, RealtimeQosReportReq message,
			IoBuffer out) {
		out.putInt(message.getCheckID());
		out.putInt(message.getTransmissionType());
		byte[] programIPAddress = FieldEncoder.toFixedBytes(
				message.getProgramIPAddress(), 16,
				CodecConstants.UTF8_CHARSET);
		out.put(programIPAddress);
		out.putInt(message.getProgramPort());
		out.putInt(message.getLocalPort());
		byte[] programUrl = FieldEncoder.toFixedBytes(
				message.getProgramUrl(), 256,
				CodecConstants.UTF8_CHARSET);
		out.put(programUrl);
		// The counter must stay last, because the decoder reads it only after the 256-wide URL.
		FieldEncoder.writeCounter(message.getQosPacket1S(), out);
	}

}
