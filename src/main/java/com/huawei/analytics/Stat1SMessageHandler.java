/*
 * Sends a RealtimeQosReportReq on each 1-second stat event when the monitor level is 4 and the
 * channel is running. It builds metric properties through the inherited buildProperties, then
 * copies identity, program address and MDI MR and VMOS values into the request. The constructor
 * reads the EventMetricCalculator resource, so that resource must be set before an instance is
 * built.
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
import com.huawei.netom.message.QosPacket1S;
import com.huawei.netom.message.stat.RealtimeQosReportReq;
import com.huawei.util.StringUtils;

/**
 * Stat 1S.
 * 
 */
class Stat1SMessageHandler extends MessageGenerator {

    /**
     * Ctor.
     * 
     * @param eventQueue event queue.
     * @param messageChannel message channel.
     */
    Stat1SMessageHandler(MediaEventQueue eventQueue, EventChannel<AbstractMessage> messageChannel) {
        // Metrics are computed from the queue passed in, while the shared reporter comes from the
        // resources.
        this.propertyBuilder = new MetricCalculatorImpl(eventQueue);
        this.statTimer = (MediaEventReporter)this.resources.getProperty(AppRuntimeResourceKey.EventMetricCalculator);
        this.messageChannel = messageChannel;
        this.metricRegistry = new DefaultMetricsConfig();
    }

    @Override
    public void onEvent(MediaEventArgs eventArgs, MessageType messageType) {
        // Properties are built before the enable checks, so buildProperties runs on every event
        // even when nothing is sent.
        Properties<Metric, Object> properties = this.buildProperties(eventArgs, messageType);

        if (!this.isEnabled()) {
            LOG.info("PCFStat1S not enabled, monitor level ({})", this.monitorLevel);
            return;
        }

        if (this.messageChannel.isStopped()) {
            LOG.info("PCFStat1S not enabled, message service is shut down, ({})", this.messageChannel.getClass().getName());
            return;
        }

        this.generateMessage(eventArgs, properties);
    }

    @Override
    void generateMessage(MediaEventArgs eventArgs, Properties<Metric, Object> properties) {
        RealtimeQosReportReq messageReq = new RealtimeQosReportReq();
        String defaultStbId = this.resources.getString(AppRuntimeResourceKey.MACAddress);
        // The timestamp comes from CurrentTime1MS in the event args, not from the clock at send
        // time.
        messageReq.setTimestamp(eventArgs.getLongProperty(MediaEventArgType.CurrentTime1MS));

        // The MAC address stands in for stbId when that metric is absent, null or empty.
        String stbId = properties.getStringProperty(Metric.stbId, defaultStbId);
        stbId = StringUtils.isNullOrEmpty(stbId) ? defaultStbId : stbId;
        messageReq.setStbId(stbId);

        messageReq.setTransmissionType(this.liveStreamType(eventArgs));

        // Called before the program address fields are read from the same properties.
        this.fillAddress(properties);

        messageReq.setProgramIpAddress(properties.getStringProperty(Metric.programIPAddress));
        messageReq.setProgramPort(properties.getIntProperty(Metric.programPort));
        messageReq.setProgramUrl(properties.getStringProperty(Metric.programUrl));
        messageReq.setLocalPort(0);
        QosPacket1S qosPacket = new QosPacket1S();
        qosPacket.setMr(properties.getIntProperty(Metric.mdiMR));
        qosPacket.setVmos(properties.getIntProperty(Metric.mdiVMOS));
        messageReq.setQosPacket1S(qosPacket);

        this.messageChannel.send(messageReq);
    }

    @Override
    boolean isEnabled() {
        return this.monitorLevel == 4;
    }
}
