/*
 * Writes the body of a PlaybackCompleteReq in the exact order that FileInfoDecoder reads it. Each
 * text field is converted by FieldEncoder.toFixedBytes with a fixed width and UTF-8, and each
 * number is written as a 4-byte int.
 */
package com.huawei.netom.codec.message;

import com.huawei.netom.codec.AbstractEncoder;
import com.huawei.netom.codec.FieldEncoder;
import com.huawei.netom.constant.CodecConstants;
import com.huawei.netom.message.stat.PlaybackCompleteReq;

import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.session.IoSession;

public class FileInfoEncoder extends AbstractEncoder<PlaybackCompleteReq> {

	/**
	 * 除消息头外的报文内容编码
	 * 
	 * @param session
	 * @param msg
	 * @param out
	 */
	@Override
	protected void encodeBody(IoSession session, PlaybackCompleteReq msg, IoBuffer out) {
		// These widths (32, 32, 17, 32, 128, …) must match the decoder's readCharsetString widths
		// one for one. Changing one side alone misaligns every later field.
		out.put(FieldEncoder.toFixedBytes(msg.getViewerId(), 32, CodecConstants.UTF8_CHARSET));
		out.put(FieldEncoder.toFixedBytes(msg.getStbId(), 32, CodecConstants.UTF8_CHARSET));
		out.put(FieldEncoder.toFixedBytes(msg.getMacAddress(), 17, CodecConstants.UTF8_CHARSET));
		out.put(FieldEncoder.toFixedBytes(msg.getPageHost(), 32, CodecConstants.UTF8_CHARSET));
		out.put(FieldEncoder.toFixedBytes(msg.getStreamUrl(), 128, CodecConstants.UTF8_CHARSET));
		out.put(FieldEncoder.toFixedBytes(msg.getDevice(), 32, CodecConstants.UTF8_CHARSET));
		out.put(FieldEncoder.toFixedBytes(msg.getTitle(), 128, CodecConstants.UTF8_CHARSET));
		out.put(FieldEncoder.toFixedBytes(msg.getCategory(), 64, CodecConstants.UTF8_CHARSET));
		out.put(FieldEncoder.toFixedBytes(msg.getPlayerName(), 64, CodecConstants.UTF8_CHARSET));
		out.put(FieldEncoder.toFixedBytes(msg.getOs(), 64, CodecConstants.UTF8_CHARSET));
		// Stream length is the only integer inside the text block. It sits between os and
		// videoSize, which is where the decoder calls getInt.
		out.putInt(msg.getStreamLength());
		out.put(FieldEncoder.toFixedBytes(msg.getVideoSize(), 32, CodecConstants.UTF8_CHARSET));
		out.put(FieldEncoder.toFixedBytes(msg.getPlayerVersion(), 64, CodecConstants.UTF8_CHARSET));
		out.put(FieldEncoder.toFixedBytes(msg.getPlayerType(), 64, CodecConstants.UTF8_CHARSET));
		out.put(FieldEncoder.toFixedBytes(msg.getErrorCode(), 128, CodecConstants.UTF8_CHARSET));
		out.put(FieldEncoder.toFixedBytes(msg.getEndReasonCode(), 64, CodecConstants.UTF8_CHARSET));
		// These seventeen ints follow the decoder's read order, which differs from the order its
		// setters run. When editing, copy the order from the reads, not the setters.
		out.putInt(msg.getInterval());
		out.putInt(msg.getStartupTime());
		out.putInt(msg.getPlayDuration());
		out.putInt(msg.getRebufferCount());
		out.putInt(msg.getRebufferDuration());
		out.putInt(msg.getPauseCount());
		out.putInt(msg.getPauseDuration());
		out.putInt(msg.getSeekCount());
		out.putInt(msg.getSeekDuration());
		out.putInt(msg.getMaxBandwidth());
		out.putInt(msg.getAvgBandwidth());
		out.putInt(msg.getMaxBitrate());
		out.putInt(msg.getAvgBitrate());
		out.putInt(msg.getBitrateShiftCount());
		out.putInt(msg.getBitrateUpshiftCount());
		out.putInt(msg.getBitrateDownshiftCount());
		out.putInt(msg.getRebufferAbandons());
		// The event log is written last, so it is the final field the decoder reads.
		out.put(FieldEncoder.toFixedBytes(msg.getEventLog(), Integer.MAX_VALUE, CodecConstants.UTF8_CHARSET));

	}

}
