/*
 * Decodes command 0x7602 (30210) into a ProbeResultAck. Its only field, result, is the single
 * 4-byte int that Type30210Encoder writes.
 */
package com.huawei.netom.codec.messages;

import com.huawei.netom.codec.AbstractDecoder;
import com.huawei.netom.message.AbstractMessage;
import com.huawei.netom.message.CommandIds;
import com.huawei.netom.message.probe.ProbeResultAck;

import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.session.IoSession;

public class Type30210Decoder extends AbstractDecoder {

	public Type30210Decoder() {
		// 0x7602 is the 0x0602 id with the 0x7000 bits of headerMask set.
		super((short) CommandIds.reportIdTwo);
	}

	@Override
	protected AbstractMessage decodeBody(IoSession session, IoBuffer in,
			short commandId, int bodyLength) {
		return this.decode(session, in, commandId, bodyLength);
	}

	protected ProbeResultAck decode(IoSession session, IoBuffer in,
			short commandId, int bodyLength) {
		ProbeResultAck message = new ProbeResultAck();
		message.setResult(in.getInt());

		return message;
	}

}
