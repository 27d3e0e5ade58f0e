/*
 * Decodes command 0x0603 (1539) into a RealtimeQosReportReq. decode first reads every field into
 * locals in wire order, then copies them onto a new message. The fields are two ints, a 16-wide IP
 * string, two port ints, a 256-wide URL string and a QosPacket1S built by FieldCodec.readCounter,
 * the same sequence Type1539Encoder writes.
 */
package com.huawei.netom.codec.messages;

import com.huawei.netom.codec.AbstractDecoder;
import com.huawei.netom.codec.FieldCodec;
import com.huawei.netom.message.AbstractMessage;
import com.huawei.netom.message.CommandIds;
import com.huawei.netom.message.QosPacket1S;
import com.huawei.netom.message.probe.RealtimeQosReportReq;

import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.session.IoSession;

public class Type1539Decoder extends AbstractDecoder {

	public Type1539Decoder() {
		// 0x0603 is 1539 in decimal.
		super((short) CommandIds.reportIntTwo);
	}

	@Override
	protected AbstractMessage decodeBody(IoSession session, IoBuffer in,
			short commandId, int bodyLength) {
		return this.decode(session, in, commandId, bodyLength);
	}

	protected RealtimeQosReportReq decode(IoSession session, IoBuffer in,
			short commandId, int bodyLength) {
		RealtimeQosReportReq message = new RealtimeQosReportReq();
		// These reads must keep this order, because each one starts where the previous one
		// stopped.
		int checkID = in.getInt();
		int transmissionType = in.getInt();
		String programIPAddresss = FieldCodec.readString(in, 16);
		int programPort = in.getInt();
		int localPort = in.getInt();
		String programUrl = FieldCodec.readString(in, 256);
		// The counter is read last, after the URL, mirroring the FieldEncoder.writeCounter call at
		// the end of the encoder.
		QosPacket1S qosPacket1S = FieldCodec.readCounter(in);

		message.setCheckID(checkID);
		message.setTransmissionType(transmissionType);
		message.setProgramIPAddress(programIPAddresss);
		message.setProgramPort(programPort);
		message.setLocalPort(localPort);
		message.setProgramUrl(programUrl);
		message.setQosPacket1S(qosPacket1S);

		return message;
	}

}
