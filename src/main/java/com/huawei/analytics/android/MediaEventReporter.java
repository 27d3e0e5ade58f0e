/*
 * Receiver of media events: told when an event starts and ends, asked which metrics it tracks,
 * given metric values to report per message type, and flushed on demand.
 */
package com.huawei.analytics.android;

import java.util.List;
import java.util.Map;

public interface MediaEventReporter {
    void onEventStart(MediaEventArgs mediaEventArgs);

    void report(MediaEventArgs mediaEventArgs, MessageType type, List<Metric> metrics,
                Map<Metric, Object> cachedEventDataMap);

    boolean isMetricTracked(Metric metric);

    boolean isMetricTrackedFor(Metric metric, MessageType messageType);

    void onEventEnd(MediaEventArgs mediaEventArgs);

    void flush();
}
