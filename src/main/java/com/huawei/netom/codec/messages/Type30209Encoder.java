package com.huawei.netom.codec.messages;

import com.huawei.netom.codec.AbstractEncoder;
import com.huawei.netom.message.probe.RegisterToProbeResp;

import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.session.IoSession;

/**
 * Writes result, checkID and level as 12 bytes. The order must match Type30209Decoder.
 */
public class Type30209Encoder extends AbstractEncoder<RegisterToProbeResp> {

	@Override
	protected void encodeBody(IoSession session, RegisterToProbeResp message,
			IoBuffer out) {		
		out.putInt(message.getResult());
		out.putInt(message.getCheckID());
		out.putInt(message.getLevel());
	}

}
