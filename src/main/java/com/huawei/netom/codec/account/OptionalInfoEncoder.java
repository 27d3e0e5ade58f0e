/*
 * Writes a RegisterToMqmcResp body as four ints: result, level, then the master and slave
 * addresses turned into ints by DateTimeUtil.ipToInt. All 16 bytes are written whatever the
 * result.
 */
package com.huawei.netom.codec.account;

import com.huawei.netom.codec.AbstractEncoder;
import com.huawei.netom.message.mqmc.RegisterToMqmcResp;
import com.huawei.util.DateTimeUtil;

import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.session.IoSession;

public class OptionalInfoEncoder extends AbstractEncoder<RegisterToMqmcResp> {

	@Override
	protected void encodeBody(IoSession session, RegisterToMqmcResp resp, IoBuffer out) {
        int result = resp.getResult();
        int level = resp.getLevel();
        // The IP strings are converted first, so any conversion exception happens before anything
        // is written.
        int masterPcfIpAddress = DateTimeUtil.ipToInt(resp.getMasterPcfIpAddress());
        int slavePcfIpAddress = DateTimeUtil.ipToInt(resp.getSlavePcfIpAddress());
 

        out.putInt(result);
        out.putInt(level);
        out.putInt(masterPcfIpAddress);
        out.putInt(slavePcfIpAddress);

	}

}
