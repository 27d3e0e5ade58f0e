/*
 * Writes a ModifyLevelReq body as a 4-byte level, then the MAC address as 17 fixed-width UTF-8
 * bytes. This is the same order IdNameCodec reads back.
 */
package com.huawei.netom.codec.account;

import com.huawei.netom.codec.AbstractEncoder;
import com.huawei.netom.codec.FieldEncoder;
import com.huawei.netom.constant.CodecConstants;
import com.huawei.netom.message.mqmc.ModifyLevelReq;

import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.session.IoSession;

public class IdNameEncoder extends AbstractEncoder<ModifyLevelReq> {

	@Override
	protected void encodeBody(IoSession session, ModifyLevelReq req, IoBuffer out) {
        int level = req.getLevel();
        // Fixed at 17 bytes, the width IdNameCodec reads, so the field boundaries line up.
        byte[] macAddress = FieldEncoder.toFixedBytes(req.getMacAddress(), 17, CodecConstants.UTF8_CHARSET);

        out.putInt(level);
        out.put(macAddress);
	}

}
