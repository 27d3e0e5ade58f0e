/*
 * Writes a StatQosReportDetailReq body for Type1540Decoder. All values are pulled from the message
 * into locals first and then put in one run. The order is checkID, transmission type, a 16-wide
 * UTF-8 IP address, program port, local port, a 256-wide UTF-8 URL and finally the status int.
 */
package com.huawei.netom.codec.messages;

import com.huawei.netom.constant.CodecConstants;
import com.huawei.netom.codec.AbstractEncoder;
import com.huawei.netom.codec.FieldEncoder;
import com.huawei.netom.message.probe.StatQosReportDetailReq;

import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.session.IoSession;

public class Type1540Encoder extends AbstractEncoder<StatQosReportDetailReq> {

	@Override
	protected void encodeBody(IoSession session, StatQosReportDetailReq message,
			IoBuffer out) {
		int checkID = message.getCheckID();
		int transmissionType = message.getTransmissionType();
		byte[] programIPAddress = FieldEncoder.toFixedBytes(
				message.getProgramIPAddress(), 16,
				CodecConstants.UTF8_CHARSET);
		int programPort = message.getProgramPort();
		int localPort = message.getLocalPort();
		byte[] programUrl = FieldEncoder.toFixedBytes(
				message.getProgramUrl(), 256,
				CodecConstants.UTF8_CHARSET);
		int qosTableDetailType = message.getStatus();
		
		// Every getter and toFixedBytes call runs before this first put, so if one of them throws,
		// nothing has been written to out yet. Only the order of the puts below matters to the
		// decoder.
		out.putInt(checkID);
		out.putInt(transmissionType);
		out.put(programIPAddress);
		out.putInt(programPort);
		out.putInt(localPort);
		out.put(programUrl);
		out.putInt(qosTableDetailType);

	}

}
