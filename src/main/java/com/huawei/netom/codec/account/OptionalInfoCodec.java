/*
 * Decodes the body of command 0x7610 into a RegisterToMqmcResp. A 4-byte result always comes
 * first. Only when the result is 0 does it then read a level and two 4-byte IPv4 addresses, turned
 * into strings by DateTimeUtil.intToIp.
 */
package com.huawei.netom.codec.account;

import com.huawei.netom.codec.AbstractDecoder;
import com.huawei.netom.message.AbstractMessage;
import com.huawei.netom.message.mqmc.RegisterToMqmcResp;
import com.huawei.util.DateTimeUtil;

import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.session.IoSession;

public class OptionalInfoCodec extends AbstractDecoder {

	@Override
	protected AbstractMessage decodeBody(IoSession session, IoBuffer in, short command, int length) {
		return readBody(session, in, command, length);
	}

	protected RegisterToMqmcResp readBody(IoSession session, IoBuffer in, short command, int length) {
		RegisterToMqmcResp resp = new RegisterToMqmcResp();
		
		int result = in.getInt();
		resp.setResult(result);
		// For any non-zero result, reading stops after 4 bytes and the level and addresses stay
		// unset.
		if(result == 0)
		{
			int level = in.getInt();
			// Master address first, then slave; swapping these reads would swap the two fields.
			String masterPcfIpAddress = DateTimeUtil.intToIp(in.getInt());
			String slavePcfIpAddress = DateTimeUtil.intToIp(in.getInt());
			
			resp.setLevel(level);
			resp.setMasterPcfIpAddress(masterPcfIpAddress);
			resp.setSlavePcfIpAddress(slavePcfIpAddress);
		}
		
		return resp;
	}

	public OptionalInfoCodec()
	{
		super((short) 0x7610);
	}
}
