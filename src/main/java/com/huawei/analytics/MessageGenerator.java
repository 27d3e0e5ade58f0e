/*
 * Abstract base for MediaEventListener implementations that turn media events into messages. Each
 * instance reads MonitorLevel from the shared AppRuntimeRegistry at construction and keeps it
 * current through a resource listener. Subclasses supply generateMessage and isEnabled. They use
 * buildProperties to compute the metrics a MessageType needs, fillAddress to split the program URL
 * into host and port, and computeStatus and liveStreamType for coded fields. statTimer,
 * propertyBuilder, metricRegistry and messageChannel are not assigned here, and buildProperties
 * needs the first three to be set.
 */
package com.huawei.analytics;

import com.huawei.analytics.android.AppRuntimeRegistry;
import com.huawei.analytics.android.AppRuntimeResourceKey;
import com.huawei.analytics.android.MediaEventArgType;
import com.huawei.analytics.android.MediaEventArgs;
import com.huawei.analytics.android.MediaEventListener;
import com.huawei.analytics.android.MediaEventReporter;
import com.huawei.analytics.android.MessageMetricSelector;
import com.huawei.analytics.android.MessageType;
import com.huawei.analytics.android.Metric;
import com.huawei.analytics.android.MetricCalculator;
import com.huawei.analytics.android.Properties;
import com.huawei.analytics.android.ResourceChangeListener;
import com.huawei.analytics.android.EventChannel;
import com.huawei.log.Logger;
import com.huawei.log.LoggerFactory;
import com.huawei.netom.message.AbstractMessage;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Base class of message generators<br>
 * <br>
 */
abstract class MessageGenerator implements MediaEventListener {
    protected static final Logger LOG = LoggerFactory.getLogger("MessageGenerator");

    protected MediaEventReporter statTimer;
    
    protected AppRuntimeRegistry resources;

    protected MetricCalculator propertyBuilder;

    protected MessageMetricSelector metricRegistry;

    protected EventChannel<AbstractMessage> messageChannel;

    /** monitor level */
    protected volatile int monitorLevel;

    /** create the generator and follow changes of the monitor level */
    public MessageGenerator() {
        this.resources = AppRuntimeRegistry.getInstance();
        // Starts at 0 when the registry holds no MonitorLevel.
        monitorLevel = resources.getIntOrDefault(AppRuntimeResourceKey.MonitorLevel, 0);
        resources.addResourceListener(AppRuntimeResourceKey.MonitorLevel,
            new ResourceChangeListener() {

                @Override
                public void onResourceChanged() {
                    // Runs on each change of MonitorLevel; the field is volatile so generator
                    // threads see the new value.
                    int monitorLevel = resources.getInt(AppRuntimeResourceKey.MonitorLevel);
                    LOG.error("change monitor level from ({}) to ({})", MessageGenerator.this.monitorLevel, monitorLevel);
                    MessageGenerator.this.monitorLevel = monitorLevel;
                }
            });
        LOG.error("MessageGenerator ({}), monitor level ({})", this.getClass().getName(), monitorLevel);
    }

    abstract void generateMessage(MediaEventArgs eventArgs, Properties<Metric, Object> props);

    /** fill the program's IP address and port from the program URL */
    protected void fillAddress(Properties<Metric, Object> props) {
        String urlString = props.getStringProperty(Metric.programUrl);
        URL url = null;
        try {
            url = new URL(urlString);
            String host = url.getHost();
            int port = url.getPort();
            props.setProperty(Metric.programIPAddress, host);

            // URL.getPort gives -1 when the URL has no port. Such a URL gets its scheme's default
            // port, or 80 when the scheme has none.
            if (port == -1) {
                // default port number of the URL's scheme, else of http protocol
                port = url.getDefaultPort() != -1 ? url.getDefaultPort() : 80;
            }
            props.setProperty(Metric.programPort, port);
        } catch (MalformedURLException e) {
            // An unparsable URL yields an empty address and port 0 instead of an exception.
            props.setProperty(Metric.programIPAddress, "");
            props.setProperty(Metric.programPort, 0);

        }
    }

    /** get live stream type */
    protected int liveStreamType(MediaEventArgs mediaEvent) {
        boolean liveStream = mediaEvent.getBooleanProperty(MediaEventArgType.IsLive);
        // The flag is mapped to a code: live media gives 4, any other media gives 3.
        return liveStream ? 4 : 3;
    }

    /** generate metric values */
    protected Properties<Metric, Object> buildProperties(MediaEventArgs eventArgs, MessageType messageType) {

        // The MessageType's metric list drives the computation: the calculator fills fields, and
        // the same tags and fields go to statTimer before being wrapped.
        Map<Metric, Object> fields = new HashMap<Metric, Object>();
        List<Metric> tags = metricRegistry.getMetrics(messageType);

        propertyBuilder.calculate(eventArgs, tags, fields);

        statTimer.report(eventArgs, messageType, tags, fields);

        return new Properties<Metric, Object>(fields);
    }

    /** compute message send status */
    protected int computeStatus(MediaEventArgs eventArgs, int sendTimes, int sendInterval) {
        // Equal start and end times give 0; otherwise 3 when sendInterval is 0 or less, else 2 if
        // sendTimes is 0 and 1 otherwise, e.g. interval 5 and 0 sends gives 2.
        long statStartTime = eventArgs.getLongProperty(MediaEventArgType.StatStartTime);
        long statEndTime = eventArgs.getLongProperty(MediaEventArgType.StatEndTime);
        int status = 0;
        if (statStartTime != statEndTime) {
            status = 3;
            if (sendInterval > 0) {
                status = (sendTimes == 0) ? 2 : 1;
            }
        }

        return status;
    }

    /** test if the sender is enabled */
    abstract boolean isEnabled();
}
