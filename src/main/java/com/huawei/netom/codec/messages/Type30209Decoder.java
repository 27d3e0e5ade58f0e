/*
 * Decodes command 0x7601 (30209) into a RegisterToProbeResp. decodeBody delegates to decode, which
 * fills result, checkID and level from the body.
 */
package com.huawei.netom.codec.messages;

import com.huawei.netom.codec.AbstractDecoder;
import com.huawei.netom.message.AbstractMessage;
import com.huawei.netom.message.CommandIds;
import com.huawei.netom.message.probe.RegisterToProbeResp;

import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.session.IoSession;

public class Type30209Decoder extends AbstractDecoder {

	public Type30209Decoder() {
		// 0x7601 is the 0x0601 id of Type1537Decoder with CommandIds.headerMask (0x7000) OR-ed in;
		// in decimal it is 30209.
		super((short) CommandIds.reportIdOne);
	}

	@Override
	protected AbstractMessage decodeBody(IoSession session, IoBuffer in,
			short commandId, int bodyLength) {
		return this.decode(session, in, commandId, bodyLength);
	}

	protected RegisterToProbeResp decode(IoSession session, IoBuffer in,
			short commandId, int bodyLength) {
		RegisterToProbeResp message = new RegisterToProbeResp();
		// Reads three 4-byte ints, 12 bytes, as result, checkID, level. Type30209Encoder writes
		// them in the same order.
		message.setResult(in.getInt());
		message.setCheckID(in.getInt());
		message.setLevel(in.getInt());

		return message;
	}

}
