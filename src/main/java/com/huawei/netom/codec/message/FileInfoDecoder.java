/*
 * Turns the body of a PlaybackCompleteReq into a message object. decodeBody hands straight to
 * decodeFileInfo, which reads every field from the buffer in wire order into locals and then
 * copies them onto the message. The layout is positional with no field tags, so the read sequence
 * and each width must stay identical to FileInfoEncoder.encodeBody. The body is ten text fields,
 * one int, five more text fields, seventeen ints and a final event log.
 */
package com.huawei.netom.codec.message;

import com.huawei.netom.codec.AbstractDecoder;
import com.huawei.netom.codec.FieldCodec;
import com.huawei.netom.message.AbstractMessage;
import com.huawei.netom.message.stat.PlaybackCompleteReq;

import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.session.IoSession;

public class FileInfoDecoder extends AbstractDecoder {
	/**
	 * 构造函数
	 */
	public FileInfoDecoder() {
		// Passes this decoder's short to AbstractDecoder; the other decoders shown pass 1568, 1569
		// and 30240, so each value is distinct among them.
		super((short) 1570);
	}

	/**
	 * 
	 * 解码报文内容
	 * 
	 * @param session
	 * @param in
	 * @param commandId
	 * @param length
	 * @return
	 */
	@Override
	protected AbstractMessage decodeBody(IoSession session, IoBuffer in,
			short commandId, int length) {
		// Delegates to decodeFileInfo. Because that method is protected and returns the concrete
		// PlaybackCompleteReq, a subclass can override it without touching this override.
		return decodeFileInfo(session, in, commandId, length);
	}

	/**
	 * 解析业务請求
	 * 
	 * @param session
	 * @param in
	 * @param commandId
	 * @param length
	 * @return
	 */
	protected PlaybackCompleteReq decodeFileInfo(IoSession session, IoBuffer in,
			short commandId, int length) {
		// Only the order of the reads below matters: each read advances the buffer, so swapping
		// two reads shifts every later field. The declared text widths before the event log add up
		// to 944, with 592 before streamLength and 352 after it. The eighteen getInt calls take 72
		// bytes.
		PlaybackCompleteReq msg = new PlaybackCompleteReq();

		// 浏览会话id
		String viewerId = FieldCodec.readCharsetString(in, 32);
		// 机顶盒标识
		String stbId = FieldCodec.readCharsetString(in, 32);
		// 机顶盒mac地址
		String macAddress = FieldCodec.readCharsetString(in, 17);
		// 离线播放页面所属域
		String pageHost = FieldCodec.readCharsetString(in, 32);
		// 节目点播地址
		String streamUrl = FieldCodec.readCharsetString(in, 128);
		// 设备型号
		String device = FieldCodec.readCharsetString(in, 32);
		// 视频名称
		String title = FieldCodec.readCharsetString(in, 128);
		// 视频类型
		String category = FieldCodec.readCharsetString(in, 64);
		// 播放器类型
		String playerName = FieldCodec.readCharsetString(in, 64);
		// 操作系统
		String os = FieldCodec.readCharsetString(in, 64);
		// 视频总长度
		int streamLength = in.getInt();
		// 画面尺寸
		String videoSize = FieldCodec.readCharsetString(in, 32);
		// 播放器版本
		String playerVersion = FieldCodec.readCharsetString(in, 64);
		// 播放器内核
		String playerType = FieldCodec.readCharsetString(in, 64);
		// 客户端错误码
		String errorCode = FieldCodec.readCharsetString(in, 128);
		// 结束原因
		String endReasonCode = FieldCodec.readCharsetString(in, 64);

		// 上报时间间隔
		int interval = in.getInt();
		// 初始缓冲时长
		int startupTime = in.getInt();
		// 播放时长
		int playDuration = in.getInt();
		// 重缓冲次数
		int rebufferCount = in.getInt();
		// 重缓冲时长
		int rebufferDuration = in.getInt();
		// 用户暂停次数
		int pauseCount = in.getInt();
		// 用户暂停时长
		int pauseDuration = in.getInt();
		// 拖动的次数
		int seekCount = in.getInt();
		// 拖动的时长
		int seekDuration = in.getInt();
		// 最大带宽
		int maxBandwidth = in.getInt();
		// 当前带宽
		int avgBandwidth = in.getInt();
		// 最大码率
		int maxBitrate = in.getInt();
		// 当前码率
		int avgBitrate = in.getInt();
		// 总切换码率次数
		int bitrateShiftCount = in.getInt();
		// 码率向上切换次数
		int bitrateUpshiftCount = in.getInt();
		// 码率向下切换次数
		int bitrateDownshiftCount = in.getInt();
		// 缓冲期间用户放弃的次数
		int rebufferAbandons = in.getInt();
		// 事件序列
		String eventLog = FieldCodec.readCharsetString(in, 4096);

		// Unlike the reads, these setters may run in any order. All 34 decoded values are set
		// exactly once.
		msg.setViewerId(viewerId);
		msg.setAvgBandwidth(avgBandwidth);
		msg.setAvgBitrate(avgBitrate);
		msg.setBitrateDownshiftCount(bitrateDownshiftCount);
		msg.setBitrateShiftCount(bitrateShiftCount);
		msg.setBitrateUpshiftCount(bitrateUpshiftCount);
		msg.setStbId(stbId);
		msg.setMacAddress(macAddress);
		msg.setPageHost(pageHost);
		msg.setStreamUrl(streamUrl);
		msg.setDevice(device);
		msg.setTitle(title);
		msg.setCategory(category);
		msg.setPlayerName(playerName);
		msg.setOs(os);
		msg.setStreamLength(streamLength);
		msg.setVideoSize(videoSize);
		msg.setPlayerVersion(playerVersion);
		msg.setPlayerType(playerType);
		msg.setErrorCode(errorCode);
		msg.setEndReasonCode(endReasonCode);

		msg.setInterval(interval);
		msg.setStartupTime(startupTime);
		msg.setPlayDuration(playDuration);
		msg.setRebufferCount(rebufferCount);
		msg.setRebufferAbandons(rebufferAbandons);
		msg.setRebufferDuration(rebufferDuration);
		msg.setEventLog(eventLog);
		msg.setMaxBandwidth(maxBandwidth);
		msg.setMaxBitrate(maxBitrate);
		msg.setPauseCount(pauseCount);
		msg.setPauseDuration(pauseDuration);
		msg.setSeekCount(seekCount);
		msg.setSeekDuration(seekDuration);
		return msg;
	}
}
