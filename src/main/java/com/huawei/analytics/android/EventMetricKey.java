/*
 * Pairs a metric with a message type; Lombok @Data makes equality value-based, so it can key maps.
 */
package com.huawei.analytics.android;

import lombok.Data;

@Data
class EventMetricKey {

    private Metric metric;

    private MessageType messageType;

    public EventMetricKey(Metric metric, MessageType messageType) {
        this.metric = metric;
        this.messageType = messageType;
    }
}
