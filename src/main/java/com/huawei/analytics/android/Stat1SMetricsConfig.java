/*
 * Registers a single Stat1S metric list holding stream address fields and the two per-second MDI
 * values; unlike DefaultMetricsConfig's Stat1S list it omits currentTimeMillis and stbId.
 */
package com.huawei.analytics.android;

import java.util.Arrays;

/**
 * 提供Stat1S消息度量映射。
 */
public class Stat1SMetricsConfig extends AbstractMessageMetrics {

    public Stat1SMetricsConfig() {
        registerStat1SMetrics();
    }

    private void registerStat1SMetrics() {
        metricsByType.put(MessageType.Stat1S,
                Arrays.asList(Metric.transmissionType,
                        Metric.programIPAddress,
                        Metric.programPort,
                        Metric.stbLocalPort,
                        Metric.programUrl,
                        Metric.mdiMR,
                        Metric.mdiVMOS));
    }


}
