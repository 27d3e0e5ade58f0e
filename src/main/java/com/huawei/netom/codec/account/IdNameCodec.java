/*
 * Decodes the body of command 0x21 into a ModifyLevelReq. The body is a 4-byte level followed by a
 * 17-byte fixed-width MAC address string, the same 21-byte layout IdNameEncoder writes.
 */
package com.huawei.netom.codec.account;

import com.huawei.netom.codec.AbstractDecoder;
import com.huawei.netom.codec.FieldCodec;
import com.huawei.netom.message.AbstractMessage;
import com.huawei.netom.message.mqmc.ModifyLevelReq;

import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.session.IoSession;

public class IdNameCodec extends AbstractDecoder {
	@Override
	protected AbstractMessage decodeBody(IoSession session, IoBuffer in, short command, int length) {
		return readBody(session, in, command, length);
	}

	protected ModifyLevelReq readBody(IoSession session, IoBuffer in, short command, int length) {
		ModifyLevelReq req = new ModifyLevelReq();
		// The read order must match the encoder: the int first, then the 17-byte string.
		int level = in.getInt();
		String macAddress = FieldCodec.readCharsetString(in, 17);

		req.setLevel(level);
		req.setMacAddress(macAddress);

		return req;
	}

	public IdNameCodec()
	{
		super((short) 0x21);
	}
}
