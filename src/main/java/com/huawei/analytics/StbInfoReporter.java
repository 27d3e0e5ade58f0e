/*
 * Builds set-top-box QoS stat report requests from media events. It fills in the event time, box
 * and user identity, MAC and local IP addresses, transmission type and program address. Properties
 * come from a MetricCalculatorImpl and the stat timer from its own MediaStatsCalculator, both over
 * the media queue passed to the constructor. It is active at any positive monitor level, so it
 * runs at levels where ProgramMetricReporter stays off.
 */
package com.huawei.analytics;

import com.huawei.analytics.android.AppRuntimeResourceKey;
import com.huawei.analytics.android.EventChannel;
import com.huawei.analytics.android.MediaEventArgs;
import com.huawei.analytics.android.MediaEventQueue;
import com.huawei.analytics.android.MediaStatsCalculator;
import com.huawei.analytics.android.MessageType;
import com.huawei.analytics.android.Metric;
import com.huawei.analytics.android.MetricCalculatorImpl;
import com.huawei.analytics.android.Properties;
import com.huawei.analytics.android.Stat1SMetricsConfig;
import com.huawei.netom.message.AbstractMessage;
import com.huawei.netom.message.stat.StatQosReportReq;
import com.huawei.util.DateTimeUtil;

class StbInfoReporter extends MessageGenerator
{

    StbInfoReporter(MediaEventQueue mediaQueue,
        EventChannel<AbstractMessage> messageChannel)
    {
        propertyBuilder = new MetricCalculatorImpl(mediaQueue);
        statTimer = new MediaStatsCalculator(mediaQueue);
        this.messageChannel = messageChannel;
        metricRegistry = new Stat1SMetricsConfig();
    }

    @Override
    boolean isEnabled()
    {
        // For example, level 1 enables this reporter but not ProgramMetricReporter, while level 4
        // enables both.
        return monitorLevel > 0;
    }

    @Override
    public void onEvent(MediaEventArgs item, MessageType messageType)
    {
        // Properties are built only when the reporter is enabled and the channel is not stopped.
        if (isEnabled() && !this.messageChannel.isStopped())
        {
            generateMessage(item, buildProperties(item, messageType));
        }
    }

    @Override
    void generateMessage(MediaEventArgs item, Properties<Metric, Object> props)
    {
        StatQosReportReq message = new StatQosReportReq();
        String defaultMAC = resources.getString(AppRuntimeResourceKey.MACAddress);
        message.setTimestamp(item.getOccurTime());
        // The registry's MAC address is passed as the default value for the STB ID property.
        message.setStbID(props.getStringProperty(Metric.stbId, defaultMAC));
        message.setUserID(props.getStringProperty(Metric.viewerId));
        message.setMacAddress(props.getStringProperty(Metric.macAddress));
        // The STB IP is the device's current local address, not a value from the event properties.
        message.setStbIPAddress(DateTimeUtil.getLocalIpAddress());
        message.setTransmissionType(liveStreamType(item));
        fillAddress(props);
        message.setProgramIPAddress(props.getStringProperty(Metric.programIPAddress));
        message.setProgramPort(props.getIntProperty(Metric.programPort));
        message.setProgramUrl(props.getStringProperty(Metric.programUrl));
        message.setLocalPort(0);
    }
}
