/*
 * Turns a command 0x0601 (1537) body into a RegisterToProbeReq. decodeBody forwards to decode,
 * which reads two fixed-width text fields and then one 4-byte int, in the order Type1537Encoder
 * writes them. It then copies the values onto a new message.
 */
package com.huawei.netom.codec.messages;

import com.huawei.netom.codec.AbstractDecoder;
import com.huawei.netom.codec.FieldCodec;
import com.huawei.netom.message.AbstractMessage;
import com.huawei.netom.message.CommandIds;
import com.huawei.netom.message.probe.RegisterToProbeReq;

import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.session.IoSession;

public class Type1537Decoder extends AbstractDecoder {

	public Type1537Decoder() {
		// The id handed to AbstractDecoder ties this decoder to command 0x0601, which is 1537 in
		// decimal and matches the class name.
		super((short) CommandIds.reportStrings);
	}

	@Override
	protected AbstractMessage decodeBody(IoSession session, IoBuffer in,
			short commandId, int bodyLength) {
		return this.decode(session, in, commandId, bodyLength);
	}

	protected RegisterToProbeReq decode(IoSession session, IoBuffer in,
			short commandId, int bodyLength) {
		// The width 64 must equal the width Type1537Encoder passes to toFixedBytes, or every later
		// field is read from the wrong position.
		String playerName = FieldCodec.readString(in, 64);
		String playerVersion = FieldCodec.readString(in, 64);
		RegisterToProbeReq message = new RegisterToProbeReq();
		// localPort is read last, matching the encoder, which writes it after both 64-wide text
		// fields.
		int localPort = in.getInt();

		message.setPlayerName(playerName);
		message.setPlayerVersion(playerVersion);
		message.setLocalPort(localPort);
		return message;
	}

}
