/*
 * Collects every protocol codec in one place: the constructor hands fourteen decoder/encoder pairs
 * to the registration methods inherited from SqmProtocolCodecFactory. Decoders are registered
 * without a key, while each encoder is registered against the exact message class it writes. In
 * the SqmProtocolDecoder and SqmProtocolEncoder shown here, decoders are keyed by the command id
 * the decoder reports and encoders by class. A new message type therefore needs a decoder
 * reporting an unused command id and an encoder tied to its concrete class, both added in this
 * constructor.
 */
package com.huawei.netom.codec;

import com.huawei.netom.codec.account.IdNameCodec;
import com.huawei.netom.codec.account.IdNameEncoder;
import com.huawei.netom.codec.account.IntValueCodec;
import com.huawei.netom.codec.account.IntValueEncoder;
import com.huawei.netom.codec.account.OptionalInfoCodec;
import com.huawei.netom.codec.account.OptionalInfoEncoder;
import com.huawei.netom.codec.account.UserInfoCodec;
import com.huawei.netom.codec.account.UserInfoEncoder;
import com.huawei.netom.codec.messages.Type1537Decoder;
import com.huawei.netom.codec.messages.Type1537Encoder;
import com.huawei.netom.codec.messages.Type1538Decoder;
import com.huawei.netom.codec.messages.Type1538Encoder;
import com.huawei.netom.codec.messages.Type1539Decoder;
import com.huawei.netom.codec.messages.Type1539Encoder;
import com.huawei.netom.codec.messages.Type1540Decoder;
import com.huawei.netom.codec.messages.Type1540Encoder;
import com.huawei.netom.codec.messages.Type30209Decoder;
import com.huawei.netom.codec.messages.Type30209Encoder;
import com.huawei.netom.codec.messages.Type30210Decoder;
import com.huawei.netom.codec.messages.Type30210Encoder;
import com.huawei.netom.codec.message.FileInfoDecoder;
import com.huawei.netom.codec.message.FileInfoEncoder;
import com.huawei.netom.codec.message.HeartbeatDecoder;
import com.huawei.netom.codec.message.HeartbeatEncoder;
import com.huawei.netom.codec.message.ReportDecoder;
import com.huawei.netom.codec.message.ReportEncoder;
import com.huawei.netom.codec.message.SessionDecoder;
import com.huawei.netom.codec.message.SessionEncoder;
import com.huawei.netom.message.mqmc.ModifyLevelReq;
import com.huawei.netom.message.mqmc.ModifyLevelResp;
import com.huawei.netom.message.mqmc.RegisterToMqmcReq;
import com.huawei.netom.message.mqmc.RegisterToMqmcResp;
import com.huawei.netom.message.probe.ProbeResultAck;
import com.huawei.netom.message.probe.RealtimeQosReportReq;
import com.huawei.netom.message.probe.RegisterToProbeAck;
import com.huawei.netom.message.probe.RegisterToProbeReq;
import com.huawei.netom.message.probe.RegisterToProbeResp;
import com.huawei.netom.message.probe.StatQosReportDetailReq;
import com.huawei.netom.message.stat.PlaybackCompleteReq;
import com.huawei.netom.message.stat.StatQosReportReq;
import com.huawei.netom.message.stat.StatQosReportResp;

/**
 * Codec registry.
 */
public class MessageCodecRegistry extends SqmProtocolCodecFactory {
	/**
	 * All registration happens once, when the registry is built, so the codec set is fixed before
	 * any session uses it. A decoder is not linked to a message class here; the class it produces
	 * is set inside the decoder. For example, UserInfoCodec returns a RegisterToMqmcReq, and
	 * UserInfoEncoder writes that same class.
	 */
	public MessageCodecRegistry() {
        //注册报文编解码器
        registerDecoder(new Type1537Decoder());
        // The decoder supplies its own command id, so only the encoder call names a class.
        registerEncoder(RegisterToProbeReq.class, new Type1537Encoder());

        registerDecoder(new Type30209Decoder());
        registerEncoder(RegisterToProbeResp.class, new Type30209Encoder());

        registerDecoder(new Type1538Decoder());
        registerEncoder(RegisterToProbeAck.class, new Type1538Encoder());

        registerDecoder(new Type30210Decoder());
        registerEncoder(ProbeResultAck.class, new Type30210Encoder());

        registerDecoder(new Type1539Decoder());
        registerEncoder(RealtimeQosReportReq.class, new Type1539Encoder());

        registerDecoder(new Type1540Decoder());
        registerEncoder(StatQosReportDetailReq.class, new Type1540Encoder());

        registerDecoder(new UserInfoCodec());
        registerEncoder(RegisterToMqmcReq.class, new UserInfoEncoder());

        registerDecoder(new OptionalInfoCodec());
        registerEncoder(RegisterToMqmcResp.class, new OptionalInfoEncoder());

        registerDecoder(new IdNameCodec());
        registerEncoder(ModifyLevelReq.class, new IdNameEncoder());

        registerDecoder(new IntValueCodec());
        registerEncoder(ModifyLevelResp.class, new IntValueEncoder());

        registerDecoder(new FileInfoDecoder());
        registerEncoder(PlaybackCompleteReq.class, new FileInfoEncoder());

        registerDecoder(new SessionDecoder());
        // This RealtimeQosReportReq is the stat-package class, separate from the probe-package one
        // imported above and registered with Type1539Encoder. An encoder map keyed by exact
        // runtime class, as in SqmProtocolEncoder, keeps the two apart, so each uses its own
        // encoder.
        registerEncoder(com.huawei.netom.message.stat.RealtimeQosReportReq.class, new SessionEncoder());

        registerDecoder(new ReportDecoder());
        registerEncoder(StatQosReportReq.class, new ReportEncoder());

        registerDecoder(new HeartbeatDecoder());
        // StatQosReportResp is paired with HeartbeatEncoder; the class alone, not the encoder's
        // name, decides which outgoing messages take this path.
        registerEncoder(StatQosReportResp.class, new HeartbeatEncoder());
    }
}
