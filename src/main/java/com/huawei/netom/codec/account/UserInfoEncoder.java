/*
 * Writes a RegisterToMqmcReq body as the 217-byte fixed layout that UserInfoCodec reads. It holds
 * six UTF-8 strings sized to 32, 32, 17, 32, 32 and 64 bytes, the IP address as an int from
 * DateTimeUtil.ipToInt, and the local port. All fields are converted first and then written in the
 * same order as the reads.
 */
package com.huawei.netom.codec.account;

import com.huawei.netom.codec.AbstractEncoder;
import com.huawei.netom.codec.FieldEncoder;
import com.huawei.netom.constant.CodecConstants;
import com.huawei.netom.message.mqmc.RegisterToMqmcReq;
import com.huawei.util.DateTimeUtil;

import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.session.IoSession;

public class UserInfoEncoder extends AbstractEncoder<RegisterToMqmcReq> {

	@Override
	protected void encodeBody(IoSession session, RegisterToMqmcReq req, IoBuffer out) {
        // Each string is sized to its field width with toFixedBytes, so a width change here must
        // also be made in UserInfoCodec.
        byte[] stbId = FieldEncoder.toFixedBytes(req.getStbId(), 32, CodecConstants.UTF8_CHARSET);
        byte[] userId = FieldEncoder.toFixedBytes(req.getUserId(), 32, CodecConstants.UTF8_CHARSET);
        byte[] macAddress = FieldEncoder.toFixedBytes(req.getMacAddress(), 17, CodecConstants.UTF8_CHARSET);
        // The address is converted before any bytes are written, so a failed conversion leaves the
        // buffer untouched.
        int stbIpAddress = DateTimeUtil.ipToInt(req.getStbIpAddress());
        byte[] stbVersion = FieldEncoder.toFixedBytes(req.getStbVersion(), 32, CodecConstants.UTF8_CHARSET);
        byte[] stbProbeVersion = FieldEncoder.toFixedBytes(req.getStbProbeVersion(), 32, CodecConstants.UTF8_CHARSET);
        byte[] deviceType = FieldEncoder.toFixedBytes(req.getDeviceType(), 64, CodecConstants.UTF8_CHARSET);
        int localPort = req.getLocalPort();

        // The write order must match UserInfoCodec's read order exactly, because the fields have
        // no tags or separators.
        out.put(stbId);
        out.put(userId);
        out.put(macAddress);
        out.putInt(stbIpAddress);
        out.put(stbVersion);
        out.put(stbProbeVersion);
        out.put(deviceType);
        out.putInt(localPort);

	}

}
