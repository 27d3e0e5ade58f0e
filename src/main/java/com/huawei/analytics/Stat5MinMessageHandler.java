/*
 * Sends one StatQosReportReq per 5-minute stat event when the monitor level is positive and the
 * channel is running. It builds metric properties, then fills identity and program fields, a
 * StatPacket of durations and counts, and three QoS packets for average, maximum and minimum
 * buffer size, MR and VMOS. The status is derived from the event args and the packet's alarm and
 * play durations. Like the 1-second handler, its constructor reads EventMetricCalculator from the
 * resources, which must already be set.
 */
package com.huawei.analytics;

import com.huawei.analytics.android.AppRuntimeResourceKey;
import com.huawei.analytics.android.DefaultMetricsConfig;
import com.huawei.analytics.android.EventChannel;
import com.huawei.analytics.android.MediaEventArgType;
import com.huawei.analytics.android.MediaEventArgs;
import com.huawei.analytics.android.MediaEventQueue;
import com.huawei.analytics.android.MediaEventReporter;
import com.huawei.analytics.android.MessageType;
import com.huawei.analytics.android.Metric;
import com.huawei.analytics.android.MetricCalculatorImpl;
import com.huawei.analytics.android.Properties;
import com.huawei.netom.message.AbstractMessage;
import com.huawei.netom.message.QosPacket;
import com.huawei.netom.message.StatPacket;
import com.huawei.netom.message.stat.StatQosReportReq;
import com.huawei.util.DateTimeUtil;
import com.huawei.util.StringUtils;

class Stat5MinMessageHandler extends MessageGenerator {

    Stat5MinMessageHandler(MediaEventQueue eventQueue, EventChannel<AbstractMessage> channel) {
        this.propertyBuilder = new MetricCalculatorImpl(eventQueue);
        this.statTimer = (MediaEventReporter)this.resources.getProperty(AppRuntimeResourceKey.EventMetricCalculator);
        this.messageChannel = channel;
        this.metricRegistry = new DefaultMetricsConfig();
    }

    @Override
    public void onEvent(MediaEventArgs eventArgs, MessageType messageType) {
        // Unlike the 1-second handler, the checks come first, so nothing is calculated when the
        // handler is disabled or the channel is stopped.
        if (!this.isEnabled()) {
            LOG.info("PCFStat5M not enabled, monitor level ({})", this.monitorLevel);
            return;
        }

        if (this.messageChannel.isStopped()) {
            LOG.info("PCFStat5M not enabled, message service is shut down, ({})", this.messageChannel.getClass().getName());
            return;
        }

        Properties<Metric, Object> properties = this.buildProperties(eventArgs, messageType);
        this.generateMessage(eventArgs, properties);
    }

    @Override
    void generateMessage(MediaEventArgs eventArgs, Properties<Metric, Object> properties) {
        StatQosReportReq messageReq = new StatQosReportReq();
        String defaultStbId = this.resources.getString(AppRuntimeResourceKey.MACAddress);
        // The report is stamped with the window start, StatStartTime, rather than its end.
        messageReq.setTimestamp(eventArgs.getLongProperty(MediaEventArgType.StatStartTime));

        // Falls back to the MAC address when the stbId metric is absent, null or empty.
        String stdId = properties.getStringProperty(Metric.stbId, defaultStbId);
        stdId = StringUtils.isNullOrEmpty(stdId) ? defaultStbId : stdId;
        messageReq.setStbID(stdId);
        messageReq.setUserID(properties.getStringProperty(Metric.viewerId));
        messageReq.setMacAddress(properties.getStringProperty(Metric.macAddress));
        // The device IP comes from DateTimeUtil at send time, not from the metrics.
        messageReq.setStbIPAddress(DateTimeUtil.getIpAddress());
        messageReq.setTransmissionType(this.liveStreamType(eventArgs));

        // Must run before the program IP, port and URL are read below.
        this.fillAddress(properties);

        messageReq.setProgramIPAddress(properties.getStringProperty(Metric.programIPAddress));
        messageReq.setProgramPort(properties.getIntProperty(Metric.programPort));
        messageReq.setProgramUrl(properties.getStringProperty(Metric.programUrl));
        messageReq.setLocalPort(0);
        messageReq.setPlayerName(properties.getStringProperty(Metric.playerName));
        messageReq.setPlayerVersion(properties.getStringProperty(Metric.playerVersion));
        messageReq.setStatType(1);

        StatPacket statPacket = new StatPacket();
        messageReq.setStatPacket(statPacket);

        statPacket.setChannelPlayDuration(properties.getIntProperty(Metric.channelPlayDuration));
        statPacket.setChannelAlarmDuration(properties.getIntProperty(Metric.channelAlarmDuration));
        // Per-channel durations fill the channel fields, and the summed ones fill the overall play
        // and alarm fields.
        statPacket.setPlayDuration(properties.getIntProperty(Metric.sumPlayDuration));
        statPacket.setAlarmDuration(properties.getIntProperty(Metric.sumAlarmDuration));
        statPacket.setSwitchNum(properties.getIntProperty(Metric.switchNum));
        statPacket.setSwitchSuccessNum(properties.getIntProperty(Metric.switchSuccessNum));
        statPacket.setSwitchAvgDelay(properties.getIntProperty(Metric.switchAvgDelay));
        statPacket.setStopNum(properties.getIntProperty(Metric.stopNum));
        statPacket.setStopDuration(properties.getIntProperty(Metric.stopDuration));
        statPacket.setChangeNum(properties.getIntProperty(Metric.changeNum));

        QosPacket qMax = new QosPacket();
        // Data type codes pair with the aggregate: 1 for average, 2 for maximum and 3 for minimum.
        qMax.setStatDataType(2);
        qMax.setBufferSize(properties.getIntProperty(Metric.maxBufferSize));
        qMax.setMr(properties.getIntProperty(Metric.maxMdiMR));
        qMax.setVmos(properties.getIntProperty(Metric.maxMdiVMOS));

        QosPacket qMin = new QosPacket();
        qMin.setStatDataType(3);
        qMin.setBufferSize(properties.getIntProperty(Metric.minBufferSize));
        qMin.setMr(properties.getIntProperty(Metric.minMdiMR));
        qMin.setVmos(properties.getIntProperty(Metric.minMdiVMOS));

        QosPacket qAvg = new QosPacket();
        qAvg.setStatDataType(1);
        qAvg.setBufferSize(properties.getIntProperty(Metric.avgBufferSize));
        qAvg.setMr(properties.getIntProperty(Metric.avgMdiMR));
        qAvg.setVmos(properties.getIntProperty(Metric.avgMdiVMOS));

        // The array order is average, maximum, minimum, not the order in which the packets were
        // built.
        QosPacket[] qosPackets = { qAvg, qMax, qMin };
        statPacket.setQosPackets(qosPackets);

        // Reads the durations back from the packet, so the status uses exactly the values being
        // sent.
        messageReq.setStatus(computeStatus(eventArgs, statPacket.getAlarmDuration(), statPacket.getPlayDuration()));
        this.messageChannel.send(messageReq);
    }

    @Override
    boolean isEnabled() {
        return this.monitorLevel > 0;
    }
}
