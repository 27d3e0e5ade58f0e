/*
 * Answers which metrics belong to each message type from a map that subclasses fill in their
 * constructors.
 */
package com.huawei.analytics.android;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

abstract class AbstractMessageMetrics implements MessageMetricSelector {

    protected Map<MessageType, List<Metric>> metricsByType = new HashMap<MessageType, List<Metric>>();

    protected AbstractMessageMetrics() {

    }

    @Override
    public List<Metric> getMetrics(MessageType messageType) {
        if (!metricsByType.containsKey(messageType)) {
            // Types with no entry get an empty list instead of null, and callers cannot modify
            // either result.
            return Collections.<Metric>emptyList();
        }
        return Collections.unmodifiableList(metricsByType.get(messageType));
    }
}
