package com.huawei.analytics.android;

import java.util.List;

/**
 * Message metric selector.
 * 
 */
public interface MessageMetricSelector
{    
    /**
     * Choose metrics for a message type.
     * 
     * @param messageType message type
     * @return metric list
     */
    List<Metric> getMetrics(MessageType messageType);

}
