/*
 * Turns media session events into real-time QoS report requests and sends them on the message
 * channel. Each request carries a check ID, the program's address, port and URL, and its MR and
 * VMOS metrics. Properties come from a MetricCalculatorImpl over the session queue, while the stat
 * timer is a shared calculator taken from the runtime resources. Reports go out only at monitor
 * level 4, the same level at which MonitorLevelFilter's test answers true.
 */
package com.huawei.analytics;

import com.huawei.analytics.android.AppRuntimeResourceKey;
import com.huawei.analytics.android.EventChannel;
import com.huawei.analytics.android.MediaEventArgs;
import com.huawei.analytics.android.MediaEventQueue;
import com.huawei.analytics.android.MediaEventReporter;
import com.huawei.analytics.android.MessageType;
import com.huawei.analytics.android.Metric;
import com.huawei.analytics.android.MetricCalculatorImpl;
import com.huawei.analytics.android.Properties;
import com.huawei.analytics.android.Stat1SMetricsConfig;
import com.huawei.netom.message.AbstractMessage;
import com.huawei.netom.message.QosPacket1S;
import com.huawei.netom.message.probe.RealtimeQosReportReq;

class ProgramMetricReporter extends MessageGenerator
{

    ProgramMetricReporter(MediaEventQueue sessionEvents,
        EventChannel<AbstractMessage> messageChannel)
    {
        propertyBuilder = new MetricCalculatorImpl(sessionEvents);
        statTimer = (MediaEventReporter) resources
            .getProperty(AppRuntimeResourceKey.EventMetricCalculator);
        this.messageChannel = messageChannel;
        metricRegistry = new Stat1SMetricsConfig();
    }

    @Override
    boolean isEnabled()
    {
        return monitorLevel == 4;
    }

    @Override
    public void onEvent(MediaEventArgs item, MessageType messageType)
    {
        Properties<Metric, Object> props = buildProperties(item, messageType);

        // A message is generated only while the channel is not stopped.
        if (isEnabled() && !this.messageChannel.isStopped())
        {
            generateMessage(item, props);
        }
    }

    @Override
    void generateMessage(MediaEventArgs item, Properties<Metric, Object> props)
    {
        RealtimeQosReportReq message = new RealtimeQosReportReq();
        // Read from the CheckID resource, which ProbeRegistrar sets from the probe's registration
        // reply.
        message.setCheckID(resources.getInt(AppRuntimeResourceKey.CheckID));
        message.setTransmissionType(liveStreamType(item));
        // fillAddress is given the same props before the program address, port and URL are read
        // from them.
        fillAddress(props);
        message.setProgramIPAddress(props.getStringProperty(Metric.programIPAddress));
        message.setProgramPort(props.getIntProperty(Metric.programPort));
        message.setProgramUrl(props.getStringProperty(Metric.programUrl));
        message.setLocalPort(0);
        // Only the MR and VMOS values are copied into the one-second QoS packet.
        QosPacket1S mdiMetric = new QosPacket1S();
        mdiMetric.setMr(props.getIntProperty(Metric.mdiMR));
        mdiMetric.setVmos(props.getIntProperty(Metric.mdiVMOS));
        message.setQosPacket1S(mdiMetric);
        messageChannel.send(message);
    }
}
