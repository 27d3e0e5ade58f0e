/*
 * Writes a RegisterToProbeReq body: the player name and player version each as a 64-wide UTF-8
 * field from FieldEncoder.toFixedBytes, then the local port as a 4-byte int, in the order
 * Type1537Decoder reads them back.
 */
package com.huawei.netom.codec.messages;

import com.huawei.netom.constant.CodecConstants;
import com.huawei.netom.codec.AbstractEncoder;
import com.huawei.netom.codec.FieldEncoder;
import com.huawei.netom.message.probe.RegisterToProbeReq;

import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.session.IoSession;

public class Type1537Encoder extends AbstractEncoder<RegisterToProbeReq> {

	@Override
	protected void encodeBody(IoSession session, RegisterToProbeReq message,
			IoBuffer out) {		
		byte[] playerName = FieldEncoder.toFixedBytes(
				message.getPlayerName(), 64,
				CodecConstants.UTF8_CHARSET);
		byte[] playerVersion = FieldEncoder.toFixedBytes(
				message.getPlayerVersion(), 64,
				CodecConstants.UTF8_CHARSET);
		// The body carries no field tags, so the decoder finds each field only by its position;
		// reordering these puts breaks decoding.
		out.put(playerName);
		out.put(playerVersion);
		out.putInt(message.getLocalPort());
	}

}
