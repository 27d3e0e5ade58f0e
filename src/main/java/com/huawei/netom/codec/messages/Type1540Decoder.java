/*
 * Decodes command 0x0604 (1540) into a StatQosReportDetailReq. The body begins with the same
 * fields as the 1539 body: two ints, a 16-wide IP string, two port ints and a 256-wide URL. A
 * single int then takes the place of the counter, matching Type1540Encoder's order.
 */
package com.huawei.netom.codec.messages;

import com.huawei.netom.codec.AbstractDecoder;
import com.huawei.netom.codec.FieldCodec;
import com.huawei.netom.message.AbstractMessage;
import com.huawei.netom.message.CommandIds;
import com.huawei.netom.message.probe.StatQosReportDetailReq;

import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.session.IoSession;

public class Type1540Decoder extends AbstractDecoder {

	public Type1540Decoder() {
		super(CommandIds.reportIntThree);
	}

	@Override
	protected AbstractMessage decodeBody(IoSession session, IoBuffer in,
			short commandId, int bodyLength) {
		return this.decode(session, in, commandId, bodyLength);
	}

	protected StatQosReportDetailReq decode(IoSession session, IoBuffer in,
			short commandId, int bodyLength) {
		StatQosReportDetailReq message = new StatQosReportDetailReq();
		int checkID = in.getInt();
		int transmissionType = in.getInt();
		// Text fields here go through FieldCodec.readCharsetString with widths 16 and 256, which
		// must equal the widths Type1540Encoder passes to toFixedBytes.
		String programIPAddress = FieldCodec.readCharsetString(in, 16);
		int programPort = in.getInt();
		int localPort = in.getInt();
		String programUrl = FieldCodec.readCharsetString(in, 256);
		// The trailing int is stored with setStatus; the encoder writes getStatus into the same
		// slot.
		int qosTableDetailType = in.getInt();
		message.setCheckID(checkID);
		message.setTransmissionType(transmissionType);
		message.setProgramIPAddress(programIPAddress);
		message.setProgramPort(programPort);
		message.setLocalPort(localPort);
		message.setProgramUrl(programUrl);
		message.setStatus(qosTableDetailType);
		return message;
	}

}
