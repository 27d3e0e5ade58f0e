/*
 * Fills the inherited metricsByType with the metric lists for three message types, Complete,
 * Stat1S and Stat5Min, all at construction. Each list comes from Arrays.asList, so it is
 * fixed-size: entries can be replaced with set but not added or removed later.
 */
package com.huawei.analytics.android;

import java.util.Arrays;

public class DefaultMetricsConfig extends AbstractMessageMetrics {
    public DefaultMetricsConfig() {
        registerCompleteMetrics();
        registerStat1SMetrics();
        registerStat5MinMetrics();
    }

    /**
     * Stat5Min holds identity and stream address fields plus aggregates over the window; every
     * duration, switch, stop, change, MDI and buffer-size entry here matches a key that
     * MediaStatsCalculator registers for Stat5Min.
     */
    private void registerStat5MinMetrics() {
        metricsByType.put(MessageType.Stat5Min,
                Arrays.asList(Metric.currentTimeMillis,
                        Metric.stbId,
                        Metric.viewerId,
                        Metric.macAddress,
                        Metric.transmissionType,
                        Metric.programIPAddress,
                        Metric.programPort,
                        Metric.stbLocalPort,
                        Metric.programUrl,
                        Metric.playerName,
                        Metric.playerVersion,
                        Metric.channelPlayDuration,
                        Metric.channelAlarmDuration,
                        Metric.sumPlayDuration,
                        Metric.sumAlarmDuration,
                        Metric.switchNum,
                        Metric.switchSuccessNum,
                        Metric.switchAvgDelay,
                        Metric.stopNum,
                        Metric.stopDuration,
                        Metric.changeNum,
                        Metric.avgMdiMR,
                        Metric.maxMdiMR,
                        Metric.minMdiMR,
                        Metric.avgMdiVMOS,
                        Metric.maxMdiVMOS,
                        Metric.minMdiVMOS,
                        Metric.avgBufferSize,
                        Metric.maxBufferSize,
                        Metric.minBufferSize));
    }

    /**
     * Stat1S holds a timestamp, stbId, the stream address fields and the two per-second MDI values
     * that MediaStatsCalculator computes; Stat1SMetricsConfig registers the same list without
     * currentTimeMillis and stbId.
     */
    private void registerStat1SMetrics() {
        metricsByType.put(MessageType.Stat1S,
                Arrays.asList(Metric.currentTimeMillis,
                        Metric.stbId,
                        Metric.transmissionType,
                        Metric.programIPAddress,
                        Metric.programPort,
                        Metric.stbLocalPort,
                        Metric.programUrl,
                        Metric.mdiMR,
                        Metric.mdiVMOS));
    }

    /**
     * Complete holds viewer and device identity, content description, player info, error and end
     * codes and whole-playback counters such as rebuffer, pause, seek and bitrate-shift counts
     * plus eventLog; unlike the two stat lists it has no currentTimeMillis entry.
     */
    private void registerCompleteMetrics() {
        metricsByType.put(MessageType.Complete,
                Arrays.asList(Metric.viewerId,
                        Metric.stbId,
                        Metric.macAddress,
                        Metric.pageHost,
                        Metric.streamUrl,
                        Metric.device,
                        Metric.title,
                        Metric.category,
                        Metric.playerName,
                        Metric.os,
                        Metric.streamLength,
                        Metric.videoSize,
                        Metric.playerVersion,
                        Metric.playerType,
                        Metric.errorCode,
                        Metric.endReasonCode,
                        Metric.interval,
                        Metric.startupTime,
                        Metric.playDuration,
                        Metric.rebufferCount,
                        Metric.rebufferDuration,
                        Metric.pauseCount,
                        Metric.pauseDuration,
                        Metric.seekCount,
                        Metric.seekDuration,
                        Metric.maxBandwidth,
                        Metric.avgBandwidth,
                        Metric.maxBitrate,
                        Metric.avgBitrate,
                        Metric.bitrateShiftCount,
                        Metric.bitrateUpshiftCount,
                        Metric.bitrateDownshiftCount,
                        Metric.rebufferAbandons,
                        Metric.eventLog));
    }
}
