package com.huawei.netom.codec.messages;

import com.huawei.netom.codec.AbstractEncoder;
import com.huawei.netom.message.probe.RegisterToProbeAck;

import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.session.IoSession;

/**
 * Writes the RegisterToProbeAck body as a single 4-byte level, which Type1538Decoder reads back.
 */
public class Type1538Encoder extends AbstractEncoder<RegisterToProbeAck> {


	@Override
	protected void encodeBody(IoSession session, RegisterToProbeAck message,
			IoBuffer out) {
		
		out.putInt(message.getLevel());
	}

}
