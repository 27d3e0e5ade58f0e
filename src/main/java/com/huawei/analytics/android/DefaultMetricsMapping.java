/*
 * Default table of the metrics each message type carries, filled once in the constructor and
 * served through getMetrics. Five message types are registered, and any other type gets an empty
 * list. Each list keeps the order written here. Each type is put once, so a second put for the
 * same type would replace its list.
 */
package com.huawei.analytics.android;

import java.util.Arrays;

public class DefaultMetricsMapping extends AbstractMessageMetrics {

    public DefaultMetricsMapping() {
        registerOpeningMetrics();
        registerPlayStartMetrics();
        registerCompleteMetrics();
        registerVisitMetrics();
        registerStat5MinMetrics();
    }

    /**
     * Opening carries 19 metrics: identity fields (viewer, visit, session, sequence), page and
     * stream, title and category, and player, device, OS and browser details. It has no playback
     * position or quality figures.
     */
    private void registerOpeningMetrics() {
        metricsByType.put(MessageType.Opening, Arrays.asList(
            Metric.playerState,
            Metric.viewerId,
            Metric.visitId,
            Metric.sessionId,
            Metric.sequenceId,
            Metric.pageHost,
            Metric.streamUrl,
            Metric.device,
            Metric.title,
            Metric.category,
            Metric.playerName,
            Metric.format,
            Metric.os,
            Metric.browser,
            Metric.playerEnvVersion,
            Metric.playerVersion,
            Metric.playerType,
            Metric.pageUrl,
            Metric.browserSize
            ));
    }

    /**
     * PlayStart is Opening plus four metrics, 23 in all: currentStreamTime, streamLength and
     * videoSize after browser, and startupTime at the end.
     */
    private void registerPlayStartMetrics() {
        metricsByType.put(MessageType.PlayStart, Arrays.asList(
            Metric.playerState,
            Metric.viewerId,
            Metric.visitId,
            Metric.sessionId,
            Metric.sequenceId,
            Metric.pageHost,
            Metric.streamUrl,
            Metric.device,
            Metric.title,
            Metric.category,
            Metric.playerName,
            Metric.format,
            Metric.os,
            Metric.browser,
            Metric.currentStreamTime,
            Metric.streamLength,
            Metric.videoSize,
            Metric.playerEnvVersion,
            Metric.playerVersion,
            Metric.playerType,
            Metric.pageUrl,
            Metric.browserSize,
            Metric.startupTime
            ));
    }

    /**
     * Complete is PlayStart plus 19 figures, 42 in all: error and end-reason codes, interval, the
     * event log, play duration, and rebuffer, pause and seek counts and durations. It also adds
     * bandwidth and bitrate peaks and averages, bitrate shift counts and rebufferAbandons.
     */
    private void registerCompleteMetrics() {
        metricsByType.put(MessageType.Complete, Arrays.asList(
            Metric.playerState,
            Metric.viewerId,
            Metric.visitId,
            Metric.sessionId,
            Metric.sequenceId,
            Metric.pageHost,
            Metric.streamUrl,
            Metric.device,
            Metric.title,
            Metric.category,
            Metric.playerName,
            Metric.format,
            Metric.os,
            Metric.browser,
            Metric.currentStreamTime,
            Metric.streamLength,
            Metric.videoSize,
            Metric.playerEnvVersion,
            Metric.playerVersion,
            Metric.playerType,
            Metric.pageUrl,
            Metric.browserSize,
            Metric.startupTime,
            Metric.errorCode,
            Metric.endReasonCode,
            Metric.interval,
            Metric.eventLog,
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
            Metric.rebufferAbandons
            ));
    }

    /**
     * Visit leaves out sessionId, pageHost, streamUrl, title, category, format, pageUrl, stream
     * position, length and size, and pause and seek figures. It keeps startup, rebuffer, bandwidth
     * and bitrate figures and adds visitPlays, visitErrors and the visit maximum and average
     * startup times, 26 in all.
     */
    private void registerVisitMetrics() {
        metricsByType.put(MessageType.Visit, Arrays.asList(
            Metric.playerState,
            Metric.viewerId,
            Metric.visitId,
            Metric.sequenceId,
            Metric.device,
            Metric.playerName,
            Metric.os,
            Metric.browser,
            Metric.playerEnvVersion,
            Metric.playerVersion,
            Metric.playerType,
            Metric.browserSize,
            Metric.startupTime,
            Metric.interval,
            Metric.playDuration,
            Metric.rebufferCount,
            Metric.rebufferDuration,
            Metric.maxBandwidth,
            Metric.avgBandwidth,
            Metric.maxBitrate,
            Metric.avgBitrate,
            Metric.visitPlays,
            Metric.visitErrors,
            Metric.visitMaxStartupTime,
            Metric.visitAvgStartupTime,
            Metric.rebufferAbandons
            ));
    }

    /**
     * Stat5Min is Complete without startupTime, errorCode, endReasonCode and rebufferAbandons, 38
     * in all.
     */
    private void registerStat5MinMetrics() {
        metricsByType.put(MessageType.Stat5Min, Arrays.asList(
            Metric.playerState,
            Metric.viewerId,
            Metric.visitId,
            Metric.sessionId,
            Metric.sequenceId,
            Metric.pageHost,
            Metric.streamUrl,
            Metric.device,
            Metric.title,
            Metric.category,
            Metric.playerName,
            Metric.format,
            Metric.os,
            Metric.browser,
            Metric.currentStreamTime,
            Metric.streamLength,
            Metric.videoSize,
            Metric.playerEnvVersion,
            Metric.playerVersion,
            Metric.playerType,
            Metric.pageUrl,
            Metric.browserSize,
            Metric.interval,
            Metric.eventLog,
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
            Metric.bitrateDownshiftCount
            ));
    }
}
