/*
 * Decodes the body of command 0x610 into a RegisterToMqmcReq. It reads eight fixed-width fields in
 * order: STB id 32, user id 32, MAC 17, a 4-byte IPv4 address, STB version 32, probe version 32,
 * device type 64, and a 4-byte local port. That totals 32+32+17+4+32+32+64+4 = 217 bytes, the
 * layout UserInfoEncoder writes.
 */
package com.huawei.netom.codec.account;

import com.huawei.netom.codec.AbstractDecoder;
import com.huawei.netom.codec.FieldCodec;
import com.huawei.netom.message.AbstractMessage;
import com.huawei.netom.message.mqmc.RegisterToMqmcReq;
import com.huawei.util.DateTimeUtil;

import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.session.IoSession;

public class UserInfoCodec extends AbstractDecoder{

	@Override
	protected AbstractMessage decodeBody(IoSession session, IoBuffer in, short command, int length) {
		return readBody(session, in, command, length);
	}

	protected RegisterToMqmcReq readBody(IoSession session, IoBuffer in, short command, int length) {
		RegisterToMqmcReq req = new RegisterToMqmcReq();
		
		// Every string is read at its fixed width, so each later field's offset depends on the
		// widths before it. For example, the IP starts at byte 81.
		String stbId = FieldCodec.readCharsetString(in, 32);
		String userId = FieldCodec.readCharsetString(in, 32);
		String macAddress = FieldCodec.readCharsetString(in, 17);
		// The 4-byte address is turned into a string by DateTimeUtil.intToIp.
		String stbIpAddress = DateTimeUtil.intToIp(in.getInt());
		String stbVersion = FieldCodec.readCharsetString(in, 32);
		String stbProbeVersion = FieldCodec.readCharsetString(in, 32);
		String deviceType = FieldCodec.readCharsetString(in, 64);
		// The port is the last 4 bytes, at offset 213.
		int localPort = in.getInt();
		
		req.setStbId(stbId);
		req.setUserId(userId);
		req.setMacAddress(macAddress);
		req.setStbIpAddress(stbIpAddress);
		req.setStbVersion(stbVersion);
		req.setStbProbeVersion(stbProbeVersion);
		req.setDeviceType(deviceType);
		req.setLocalPort(localPort);
		
		return req;
	}

	public UserInfoCodec()
	{
		super((short) 0x610);
	}
}
