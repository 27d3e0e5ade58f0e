/*
 * Builds and sends one PlaybackCompleteReq per event received. It marks the event as stopped,
 * picks the metrics configured for the message type, has two calculators fill a shared map, then
 * copies each metric into the request. Nothing is built when the message channel is stopped. In
 * MqmcAnalyticsPlugin it listens for Complete messages and sends through primarySender.
 */
package com.huawei.analytics;

import com.huawei.analytics.android.DefaultMetricsConfig;
import com.huawei.analytics.android.EventChannel;
import com.huawei.analytics.android.MediaEventArgType;
import com.huawei.analytics.android.MediaEventArgs;
import com.huawei.analytics.android.MediaEventListener;
import com.huawei.analytics.android.MediaEventQueue;
import com.huawei.analytics.android.MediaEventReporter;
import com.huawei.analytics.android.MessageMetricSelector;
import com.huawei.analytics.android.MessageType;
import com.huawei.analytics.android.Metric;
import com.huawei.analytics.android.MetricCalculator;
import com.huawei.analytics.android.MetricCalculatorImpl;
import com.huawei.analytics.android.Properties;
import com.huawei.log.Logger;
import com.huawei.log.LoggerFactory;
import com.huawei.netom.message.AbstractMessage;
import com.huawei.netom.message.stat.PlaybackCompleteReq;

import java.util.HashMap;
import java.util.List;

/**
 * Holds no per-playback state: each call starts with a fresh map, so events do not affect one
 * another.
 */
final class PlaybackMessageListener implements MediaEventListener {
  private static final Logger LOG = LoggerFactory.getLogger("MessageGenerator");
  /**
   * Computes metrics from the event queue given to the constructor.
   */
  private MetricCalculator propertyCollector;
  private MessageMetricSelector metricSelector;
  /**
   * Reporter shared with the plugin; it adds its figures to the same map after propertyCollector.
   */
  private MediaEventReporter statCalculator;
  private EventChannel<AbstractMessage> messageService;

  PlaybackMessageListener(MediaEventQueue eventQueue, MediaEventReporter statCalculator,
      EventChannel<AbstractMessage> messageService) {
    this.propertyCollector = new MetricCalculatorImpl(eventQueue);
    this.statCalculator = statCalculator;
    this.messageService = messageService;
    this.metricSelector = new DefaultMetricsConfig();
  }

  @Override
  public void onEvent(MediaEventArgs eventArgs, MessageType eventType) {
    // A stopped channel, such as the MQMC sender after probe registration, skips all calculation
    // as well as the send.
    if (messageService.isStopped()) {
      LOG.info("PlaybackMessage not enabled, message service is shut down, ({})",
          messageService.getClass().getName());
      return;
    }

    // Set before calculation, so the metrics computed below see the playback as stopped.
    eventArgs.setProperty(MediaEventArgType.CurrentState, "stopped");
    final HashMap<Metric, Object> map = new HashMap<Metric, Object>();
    // Both calculators work on the same metric list and the same map; report runs second, so its
    // entries go in after those from calculate.
    List<Metric> metrics = metricSelector.getMetrics(eventType);
    this.propertyCollector.calculate(eventArgs, metrics, map);
    this.statCalculator.report(eventArgs, eventType, metrics, map);

    // Typed getters over the map, so each request field below is read as a string or an int
    // according to its metric.
    Properties<Metric, Object> properties = new Properties<Metric, Object>(map);

    // Fields are copied one to one from the metrics of the same name; streamLength and the counts
    // and durations are read as ints.
    PlaybackCompleteReq messageReq = new PlaybackCompleteReq();
    messageReq.setViewerId(properties.getStringProperty(Metric.viewerId));
    messageReq.setStbId(properties.getStringProperty(Metric.stbId));
    messageReq.setMacAddress(properties.getStringProperty(Metric.macAddress));
    messageReq.setPageHost(properties.getStringProperty(Metric.pageHost));
    messageReq.setStreamUrl(properties.getStringProperty(Metric.streamUrl));
    messageReq.setDevice(properties.getStringProperty(Metric.device));
    messageReq.setTitle(properties.getStringProperty(Metric.title));
    messageReq.setCategory(properties.getStringProperty(Metric.category));
    messageReq.setPlayerName(properties.getStringProperty(Metric.playerName));
    messageReq.setOs(properties.getStringProperty(Metric.os));
    messageReq.setStreamLength(properties.getIntProperty(Metric.streamLength));
    messageReq.setVideoSize(properties.getStringProperty(Metric.videoSize));
    messageReq.setPlayerVersion(properties.getStringProperty(Metric.playerVersion));
    messageReq.setPlayerType(properties.getStringProperty(Metric.playerType));
    messageReq.setErrorCode(properties.getStringProperty(Metric.errorCode));
    messageReq.setEndReasonCode(properties.getStringProperty(Metric.endReasonCode));
    messageReq.setInterval(properties.getIntProperty(Metric.interval));
    messageReq.setStartupTime(properties.getIntProperty(Metric.startupTime));
    messageReq.setPlayDuration(properties.getIntProperty(Metric.playDuration));
    messageReq.setRebufferCount(properties.getIntProperty(Metric.rebufferCount));
    messageReq.setRebufferDuration(properties.getIntProperty(Metric.rebufferDuration));
    messageReq.setPauseCount(properties.getIntProperty(Metric.pauseCount));
    messageReq.setPauseDuration(properties.getIntProperty(Metric.pauseDuration));
    messageReq.setSeekCount(properties.getIntProperty(Metric.seekCount));
    messageReq.setSeekDuration(properties.getIntProperty(Metric.seekDuration));
    messageReq.setMaxBandwidth(properties.getIntProperty(Metric.maxBandwidth));
    messageReq.setAvgBandwidth(properties.getIntProperty(Metric.avgBandwidth));
    messageReq.setMaxBitrate(properties.getIntProperty(Metric.maxBitrate));
    messageReq.setAvgBitrate(properties.getIntProperty(Metric.avgBitrate));
    messageReq.setBitrateShiftCount(properties.getIntProperty(Metric.bitrateShiftCount));
    messageReq.setBitrateUpshiftCount(properties.getIntProperty(Metric.bitrateUpshiftCount));
    messageReq.setBitrateDownshiftCount(properties.getIntProperty(Metric.bitrateDownshiftCount));
    messageReq.setRebufferAbandons(properties.getIntProperty(Metric.rebufferAbandons));
    messageReq.setEventLog(properties.getStringProperty(Metric.eventLog));
    // The reply to this send is judged by the ReportErrorCallback subscribed for
    // PlaybackCompleteReq in the plugin.
    this.messageService.send(messageReq);
  }

}
