/*
 * Decodes command 0x0602 (1538) into a RegisterToProbeAck. decodeBody hands off to decode, which
 * creates the message and fills its level from the body, the reverse of Type1538Encoder.
 */
package com.huawei.netom.codec.messages;

import com.huawei.netom.codec.AbstractDecoder;
import com.huawei.netom.message.AbstractMessage;
import com.huawei.netom.message.CommandIds;
import com.huawei.netom.message.probe.RegisterToProbeAck;

import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.session.IoSession;

public class Type1538Decoder extends AbstractDecoder {

	public Type1538Decoder() {
		// 0x0602 is 1538 in decimal, the number in the class name.
		super((short) CommandIds.reportIntOne);
	}

	@Override
	protected AbstractMessage decodeBody(IoSession session, IoBuffer in,
			short commandId, int bodyLength) {
		return this.decode(session, in, commandId, bodyLength);
	}

	/**
	 * Returns the concrete type, so direct callers need no cast, while decodeBody widens it to
	 * AbstractMessage.
	 */
	protected RegisterToProbeAck decode(IoSession session, IoBuffer in,
			short commandId, int bodyLength) {
		RegisterToProbeAck message = new RegisterToProbeAck();
		// The whole body is this one 4-byte int, the level, the same layout Type1538Encoder writes.
		message.setLevel(in.getInt());

		return message;
	}

}
