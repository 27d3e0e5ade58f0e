/*
 * Writes a ProbeResultAck body as one 4-byte int holding the result, which Type30210Decoder reads
 * back.
 */
package com.huawei.netom.codec.messages;

import com.huawei.netom.codec.AbstractEncoder;
import com.huawei.netom.message.probe.ProbeResultAck;

import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.session.IoSession;

public class Type30210Encoder extends AbstractEncoder<ProbeResultAck> {

	@Override
	protected void encodeBody(IoSession session, ProbeResultAck message,
			IoBuffer out) {
		out.putInt(message.getResult());
	}

}
