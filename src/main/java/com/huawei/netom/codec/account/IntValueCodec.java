/*
 * Decodes the body of command 0x7021, which holds only a 4-byte result, into a ModifyLevelResp.
 * IntValueEncoder writes the same single int.
 */
package com.huawei.netom.codec.account;

import com.huawei.netom.codec.AbstractDecoder;
import com.huawei.netom.message.AbstractMessage;
import com.huawei.netom.message.mqmc.ModifyLevelResp;

import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.session.IoSession;

public class IntValueCodec extends AbstractDecoder {
	@Override
	protected AbstractMessage decodeBody(IoSession session, IoBuffer in, short command, int length) {
		return readBody(session, in, command, length);
	}

	protected ModifyLevelResp readBody(IoSession session, IoBuffer in, short command, int length) {
		ModifyLevelResp resp = new ModifyLevelResp();
		// Only four bytes are consumed; the length argument is not checked against this.
		resp.setResult(in.getInt());
		return resp;
	}

	public IntValueCodec()
	{
		super((short) 0x7021);
	}

}
