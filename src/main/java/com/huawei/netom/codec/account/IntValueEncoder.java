/*
 * Writes a ModifyLevelResp body as one 4-byte result, the layout IntValueCodec reads.
 */
package com.huawei.netom.codec.account;

import com.huawei.netom.codec.AbstractEncoder;
import com.huawei.netom.message.mqmc.ModifyLevelResp;

import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.session.IoSession;

public class IntValueEncoder extends AbstractEncoder<ModifyLevelResp> {

	@Override
	protected void encodeBody(IoSession session, ModifyLevelResp resp, IoBuffer out) {
		out.putInt(resp.getResult());
	}

}
