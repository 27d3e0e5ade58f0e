/*
 * Base media event listener that builds and sends one EventMessage per event. The constructor
 * pulls the message service, metric model, metric calculator and event reporter out of
 * AppRuntimeRegistry. onEvent drops the event while the service is stopped. Otherwise it asks the
 * model which metrics apply to the message type, lets the calculator and then the reporter fill
 * one map, copies the map into the message, adds the player state and sends it. Subclasses supply
 * the event code and may override onEvent to adjust args before calling super. equals and hashCode
 * compare only the four collaborators.
 */
package com.huawei.analytics;

import com.huawei.analytics.android.AppRuntimeRegistry;
import com.huawei.analytics.android.AppRuntimeResourceKey;
import com.huawei.analytics.android.EventChannel;
import com.huawei.analytics.android.MediaEventArgType;
import com.huawei.analytics.android.MediaEventArgs;
import com.huawei.analytics.android.MediaEventListener;
import com.huawei.analytics.android.MediaEventReporter;
import com.huawei.analytics.android.MessageMetricSelector;
import com.huawei.analytics.android.MessageType;
import com.huawei.analytics.android.Metric;
import com.huawei.analytics.android.MetricCalculator;
import com.huawei.analytics.dcs.EventCode;
import com.huawei.analytics.dcs.EventMessage;
import com.huawei.log.Logger;
import com.huawei.log.LoggerFactory;
import com.huawei.util.StringUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Anonymous subclasses are created inside DcsAnalyticsPlugin after the registry entries are set,
 * so every instance reads collaborators that already exist.
 */
abstract class EventMessageGenerator implements MediaEventListener {

    private static final Logger LOG = LoggerFactory.getLogger(EventMessageGenerator.class);

    protected MetricCalculator metricCalculator = null;

    protected MediaEventReporter eventMetricCalculator = null;

    private EventChannel<EventMessage> messageService;

    private MessageMetricSelector metricModel;

    public EventMessageGenerator() {
        // Each instance reads the registry once at construction; later registry changes reach it
        // only through the setters.
        AppRuntimeRegistry registry = AppRuntimeRegistry.getInstance();
        assert (registry != null);

        // The casts are unchecked; an entry of another type fails here with ClassCastException.
        messageService = (EventChannel<EventMessage>) registry
                .getProperty(AppRuntimeResourceKey.MessageService);
        metricModel = (MessageMetricSelector) registry
                .getProperty(AppRuntimeResourceKey.MetricModel);
        metricCalculator = (MetricCalculator) registry
                .getProperty(AppRuntimeResourceKey.MetricCalculator);
        eventMetricCalculator = (MediaEventReporter) registry
                .getProperty(AppRuntimeResourceKey.EventMetricCalculator);

        // These checks run only when Java assertions are enabled; otherwise a missing entry leaves
        // a null field that fails later, on first use in onEvent.
        assert (messageService != null);
        assert (metricModel != null);
        assert (metricCalculator != null);
        assert (eventMetricCalculator != null);

    }

    @Override
    public void onEvent(MediaEventArgs args, MessageType type) {

        // While the service is stopped, events are discarded before any metric is calculated, so
        // the calculators' state is not advanced either.
        if (messageService.isStopped()) {
            // 丢弃新来的消息
            return;
        }

        EventMessage message = new EventMessage();
        EventCode eventCode = getEventCode();
        // getEventCode must not return null, since toString is called on it directly.
        message.setEventCode(eventCode.toString());

        // 计算度量指标
        final Map<Metric, Object> metrics = new HashMap<Metric, Object>();
        // 根据消息类型，过滤要计算的度量指标
        List<Metric> metricsFilter = metricModel.getMetrics(type);
        metricCalculator.calculate(args, metricsFilter, metrics);
        // The reporter runs after the calculator and receives the same map, so it sees the
        // calculator's results for this event.
        eventMetricCalculator.report(args, type, metricsFilter, metrics);

        // 将度量指标结果复制到 消息
        for (Map.Entry<Metric, Object> entry : metrics.entrySet()) {
            Metric metric = entry.getKey();
            Object value = entry.getValue();

            // Message keys are the metrics' string forms; toStringOrEmpty is used for the key
            // rather than calling toString directly.
            message.put(StringUtils.toStringOrEmpty(metric), value);
        }

        // 添加状态字段
        message.put(StringUtils.toStringOrEmpty(Metric.playerState),
                args.getProperty(MediaEventArgType.CurrentState));

        // 发送到消息服务
        messageService.send(message);

        LOG.info("send type=({}), eventCode=({}), message=({}) to dcs", type, eventCode, message);
    }

    /**
     * Supplies the code stamped on every message this generator sends.
     */
    protected abstract EventCode getEventCode();

    public void setMetricCalculator(MetricCalculator metricCalculator) {
        this.metricCalculator = metricCalculator;
    }

    public void setMetricModel(MessageMetricSelector metricModel) {
        this.metricModel = metricModel;
    }

    public void setEventMetricCalculator(MediaEventReporter eventMetricCalculator) {
        this.eventMetricCalculator = eventMetricCalculator;
    }

    public void setMessageService(EventChannel<EventMessage> messageService) {
        this.messageService = messageService;
    }

    /**
     * Used by equals from both sides, so an instance only equals another that accepts it back.
     * Here any EventMessageGenerator qualifies.
     */
    public boolean canEqual(Object other) {
        return other instanceof EventMessageGenerator;
    }

    public MetricCalculator getMetricCalculator() {
        return this.metricCalculator;
    }

    public MediaEventReporter getEventMetricCalculator() {
        return this.eventMetricCalculator;
    }

    public EventChannel<EventMessage> getMessageService() {
        return this.messageService;
    }

    public MessageMetricSelector getMetricModel() {
        return this.metricModel;
    }

    /**
     * Subclass and event code are ignored, so two generators holding the same four collaborators,
     * such as the Opening and PlayStart handlers, compare equal.
     */
    @Override
    public boolean equals(Object o) {
        if (o == this)
            return true;
        if (!(o instanceof EventMessageGenerator))
            return false;
        EventMessageGenerator other = (EventMessageGenerator) o;
        if (!other.canEqual(this))
            return false;
        Object this$metricCalculator = getMetricCalculator();
        Object other$metricCalculator = other.getMetricCalculator();
        if (this$metricCalculator == null ?
                other$metricCalculator != null : !this$metricCalculator
                .equals(other$metricCalculator))
            return false;
        Object this$eventMetricCalculator = getEventMetricCalculator();
        Object other$eventMetricCalculator = other.getEventMetricCalculator();
        if (this$eventMetricCalculator == null ?
                other$eventMetricCalculator != null : !this$eventMetricCalculator
                .equals(other$eventMetricCalculator))
            return false;
        Object this$messageService = getMessageService();
        Object other$messageService = other.getMessageService();
        if (this$messageService == null ?
                other$messageService != null : !this$messageService
                .equals(other$messageService))
            return false;
        Object this$metricModel = getMetricModel();
        Object other$metricModel = other.getMetricModel();
        // The last comparison mirrors the three above: null matches null, otherwise equals
        // decides.
        if (this$metricModel == null ?
                other$metricModel == null : this$metricModel
                .equals(other$metricModel))
            return true;
        return false;
    }

    /**
     * Multiply-by-31 combination over the same four fields, null counting as 0; with all four null
     * the result is 1·31⁴ = 923521.
     */
    @Override
    public int hashCode() {
        int PRIME = 31;
        int result = 1;
        Object $metricCalculator = getMetricCalculator();
        result = result * PRIME + ($metricCalculator == null ? 0 : $metricCalculator
                .hashCode());
        Object $eventMetricCalculator = getEventMetricCalculator();
        result = result * PRIME + ($eventMetricCalculator == null ? 0 : $eventMetricCalculator
                .hashCode());
        Object $messageService = getMessageService();
        result = result * PRIME + ($messageService == null ? 0 : $messageService
                .hashCode());
        Object $metricModel = getMetricModel();
        result = result * PRIME + ($metricModel == null ? 0 : $metricModel
                .hashCode());
        return result;
    }

    @Override
    public String toString() {
        return "EventMessageGenerator(metricCalculator=" + getMetricCalculator()
                + ", eventMetricCalculator=" + getEventMetricCalculator()
                + ", messageService=" + getMessageService()
                + ", metricModel=" + getMetricModel() + ")";
    }
}
