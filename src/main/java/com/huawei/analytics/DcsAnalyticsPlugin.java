/*
 * Turns player events into event messages for a DCS message service. initialize derives a visit id
 * from the viewer id, the current time and the MAC address. onReady builds the log and message
 * services; initializeExtra then publishes them to the shared resources, registers one listener
 * per MessageType, and posts a DcsRegister task whose outcome starts or stops both services. open
 * starts a one-second and a five-minute scheduler, and each five-minute tick comes back in as a
 * Stat5M media event. The session id also lives in the resources: Opening clears it and PlayStart
 * generates a new one.
 */
package com.huawei.analytics;

import android.util.Log;

import com.huawei.analytics.android.AppRuntimeResourceKey;
import com.huawei.analytics.android.DefaultMetricsMapping;
import com.huawei.analytics.android.EventChannel;
import com.huawei.analytics.android.EventMetricCalculator2;
import com.huawei.analytics.android.MediaEventArgType;
import com.huawei.analytics.android.MediaEventArgs;
import com.huawei.analytics.android.MediaEventListener;
import com.huawei.analytics.android.MediaEventReporter;
import com.huawei.analytics.android.MediaEventType;
import com.huawei.analytics.android.MessageType;
import com.huawei.analytics.android.MetricCalculatorImpl;
import com.huawei.analytics.android.TimedValueStore;
import com.huawei.analytics.dcs.DcsRegister;
import com.huawei.analytics.dcs.DcsSender;
import com.huawei.analytics.dcs.EventCode;
import com.huawei.analytics.dcs.EventMessage;
import com.huawei.analytics.dcs.LogDcsSender;
import com.huawei.digest.MessageDigester;
import com.huawei.util.HexCodec;
import com.huawei.util.TimeSpan;

import java.nio.charset.Charset;

class DcsAnalyticsPlugin extends BaseAnalyticsPlugin<EventMessage> {
    private static final String TAG = "DCSAnalyticsPlugin";

    /**
     * Passed to messageService.setCapacity in onReady.
     */
    private static final int RETRY_COUNT = 3;

    /**
     * Passed to messageService.removeOlderThan in onReady, in milliseconds.
     */
    private static final long INTERVAL_MS = 2000;

    /**
     * Scheduler driving Stat1SListener; it is null whenever the timers have not been started or
     * stopTimers has run.
     */
    private TimeAlignedScheduler sessionTimer = null;

    /**
     * Five-minute scheduler; StatTimerListener reads its last and current execution times as the
     * bounds of each statistics window.
     */
    private TimeAlignedScheduler statTimer = null;

    private EventChannel<String> logService;

    private TimedValueStore<EventMessage> messageService;

    /**
     * Fixed UTF-8 so that generateSessionId hashes the same bytes whatever the platform default
     * charset is.
     */
    private Charset charset = Charset.forName("UTF-8");

    public DcsAnalyticsPlugin() {

    }

    @Override
    public void initialize(PluginInitParam initParam) {
        // On invalid parameters this returns before super.initialize, so the resources are not set
        // up and no VisitID is stored.
        if (!validateParams(initParam)) {
            Log.e(TAG, "Fail to initialize Media Plugin, initParam=" + initParam);
            return;
        }
        super.initialize(initParam);

        // 生成VisitID
        String viewerId = resources.getString(AppRuntimeResourceKey.ViewerID);
        String macAddress = resources.getString(AppRuntimeResourceKey.MACAddress);
        // The visit id hashes viewer id, start time and MAC together; with viewer "v", time 123
        // and MAC "m", the digested text is "v|123|m".
        String sessionIdStr = generateSessionId(viewerId,
                String.valueOf(System.currentTimeMillis()), macAddress);
        resources.setProperty(AppRuntimeResourceKey.VisitID, sessionIdStr);
    }

    /**
     * Joins prefix and args with '|', hashes the UTF-8 bytes with MD5 and encodes the digest with
     * HexCodec.encodeBase64. A null prefix or arg is appended by StringBuilder as the text "null",
     * so the id is still produced.
     */
    private String generateSessionId(String prefix, String... args) {
        StringBuilder builder = new StringBuilder();
        builder.append(prefix);
        for (String arg : args) {
            builder.append('|').append(arg);
        }

        MessageDigester digester = new MessageDigester("MD5");
        digester.update(builder.toString().getBytes(charset));
        return HexCodec.encodeBase64(digester.finalizeDigest());
    }

    @Override
    public void onReady() {
        // 初始化日志采集服务
        logService = new LogDcsSender();
        // 初始化消息消费服务
        messageService = new DcsSender();
        // Both settings are applied to the freshly created DcsSender before anything starts it;
        // starting happens only in the DcsRegister success callback.
        messageService.setCapacity(RETRY_COUNT);
        messageService.removeOlderThan(INTERVAL_MS);
    }

    @Override
    public void initializeExtra() {
        // Reads logService and messageService as onReady left them, so onReady has to run first or
        // null is published.
        resources.setProperty(AppRuntimeResourceKey.LogService, logService);
        // Listeners are registered before onRelease posts the registration task, so they are in
        // place by the time the services start.
        registerHandlers();
        onRelease();
    }

    @Override
    protected void onShutdown() {
        // 停止消息服务
        messageService.stop();
        // 停止日志采集服务
        logService.stop();
        // 停止定时器
        stopTimers();
    }

    @Override
    public void onRelease() {
        // The registration runs as a posted task. Success starts the log and message services.
        // Failure stops both services and the timers and detaches the dispatcher.
        postTask(new CallbackFutureTask(new DcsRegister()) {
            @Override
            protected void onSuccess() {
                // 启动日志服务
                logService.start();
                // 启动消息服务
                messageService.start();
            }

            @Override
            protected void onFailure() {
                logService.stop();
                messageService.stop();
                stopTimers();
                detachDispatcher();
            }
        });
    }

    private void registerHandlers() {
        // Both calculators are built on the same eventBuffer, so clearing that buffer in the Visit
        // handler affects what both of them see.
        final DefaultMetricsMapping metricsMapping = new DefaultMetricsMapping();
        final MetricCalculatorImpl metricCalculator = new MetricCalculatorImpl(eventBuffer);
        final MediaEventReporter eventMetricCalculator = new EventMetricCalculator2(eventBuffer);

        // These four keys are the ones EventMessageGenerator's constructor looks up, so they are
        // set before any generator below is created.
        resources.setProperty(AppRuntimeResourceKey.MetricModel, metricsMapping);
        resources.setProperty(AppRuntimeResourceKey.MetricCalculator, metricCalculator);
        resources.setProperty(AppRuntimeResourceKey.EventMetricCalculator, eventMetricCalculator);
        resources.setProperty(AppRuntimeResourceKey.MessageService, messageService);

        // 重置SessionID
        EventMessageGenerator openListener = new EventMessageGenerator() {
            @Override
            public void onEvent(MediaEventArgs args, MessageType type) {
                // A new Opening starts from fresh metric state: the calculator is reset and
                // pending event metrics are flushed before the Opening message is built.
                metricCalculator.reset();
                eventMetricCalculator.flush();

                // 每次打开，表示新的Session，重置SessionId
                resources.setProperty(AppRuntimeResourceKey.SesssionID, "");

                // super.onEvent copies CurrentState into the message's playerState field, so the
                // state is set before the call.
                args.setProperty(MediaEventArgType.CurrentState, "opening");

                super.onEvent(args, type);
            }

            @Override
            protected EventCode getEventCode() {
                return EventCode.Opening;
            }
        };
        addListener(MessageType.Opening, openListener);

        addListener(MessageType.PlayStart, new EventMessageGenerator() {
            @Override
            public void onEvent(MediaEventArgs args, MessageType type) {
                // 生成SessionId
                String viewerId = resources.getString(AppRuntimeResourceKey.ViewerID);
                // Unlike the visit id, only viewer id and time are hashed; viewer "v" at time 123
                // digests "v|123".
                String sesionId = generateSessionId(viewerId, String.valueOf(System.currentTimeMillis()));
                resources.setProperty(AppRuntimeResourceKey.SesssionID, sesionId);

                args.setProperty(MediaEventArgType.CurrentState, "play");

                super.onEvent(args, type);
            }

            @Override
            protected EventCode getEventCode() {
                return EventCode.PlayStart;
            }
        });

        addListener(MessageType.Complete, new EventMessageGenerator() {
            @Override
            protected EventCode getEventCode() {
                return EventCode.Complete;
            }

            @Override
            public void onEvent(MediaEventArgs args, MessageType type) {
                args.setProperty(MediaEventArgType.CurrentState, "stopped");
                super.onEvent(args, type);
                // Timers stop only after the Complete message has been sent.
                stopTimers();
            }
        });

        addListener(MessageType.Visit, new EventMessageGenerator() {

            @Override
            public void onEvent(MediaEventArgs args, MessageType type) {
                args.setProperty(MediaEventArgType.CurrentState, "stopped");
                super.onEvent(args, type);
                // The buffer is cleared after super.onEvent, so the Visit message is still
                // calculated from the buffered events.
                eventBuffer.clear();
                eventMetricCalculator.flush();
            }

            @Override
            protected EventCode getEventCode() {
                return EventCode.Visit;
            }
        });

        // Uses the inherited onEvent unchanged; no CurrentState is set here, so playerState takes
        // whatever the incoming args already hold.
        addListener(MessageType.Stat5Min, new EventMessageGenerator() {
            @Override
            protected EventCode getEventCode() {
                return EventCode.Stat;
            }
        });

        // Stat1S and Inform feed the event metric calculator only; neither of them sends a
        // message.
        addListener(MessageType.Stat1S, new MediaEventListener() {
            @Override
            public void onEvent(MediaEventArgs args, MessageType type) {
                eventMetricCalculator.onEventStart(args);
            }
        });
        addListener(MessageType.Inform, new MediaEventListener() {
            @Override
            public void onEvent(MediaEventArgs args, MessageType type) {
                eventMetricCalculator.onEventEnd(args);
            }
        });
    }

    @Override
    public void open(AnalyticsCallback analyticsCallback, String playerVersion, String pluginVersion, String videoId) {
        super.open(analyticsCallback, playerVersion, pluginVersion, videoId);
        // Timers start after super.open, so each open begins a new one-second and five-minute
        // cycle.
        startTimers();
    }

    private void startTimers() {
        // Marks any earlier pair stopped and drops them before creating new ones, so a repeated
        // open does not keep two sets referenced.
        stopTimers();

        // 1s定时器
        sessionTimer = TimeAlignedScheduler.createEverySecond(new Stat1SListener());
        statTimer = TimeAlignedScheduler.createEveryFiveMinutes(new StatTimerListener());

        // Both schedulers run through the same postTask used for the registration task.
        postTask(sessionTimer);
        postTask(statTimer);
    }

    private void stopTimers() {
        if (sessionTimer != null) {
            // Each timer is flagged stopped and its field set to null, so calling this twice, or
            // before any start, does nothing further.
            sessionTimer.setStopped(true);
            sessionTimer = null;
        }
        if (statTimer != null) {
            statTimer.setStopped(true);
            statTimer = null;
        }
    }

    /**
     * onReady assigns a new DcsSender, so a service set here before onReady is replaced; it takes
     * effect only when set afterwards.
     */
    void setMessageService(TimedValueStore<EventMessage> service) {
        this.messageService = service;
    }

    void setLogService(EventChannel<String> logService) {
        this.logService = logService;
    }

    /**
     * Converts each five-minute tick into a Stat5M MediaEventArgs and feeds it back through
     * onMediaEventHappend, where the Stat5Min listener turns it into a Stat message.
     */
    final class StatTimerListener implements TimeAlignedScheduler.TickListener {
        @Override
        public void onTick(long timestamp) {
            MediaEventArgs eventArgs = new MediaEventArgs();
            eventArgs.setProperty(MediaEventArgType.EventType, MediaEventType.Stat5M);
            // The window runs from the scheduler's previous execution time to its current one; the
            // same two values also form the StatTimeSpan below.
            eventArgs.setProperty(MediaEventArgType.StatStartTime, statTimer.getLastExecTime());
            eventArgs.setProperty(MediaEventArgType.StatEndTime, statTimer.getCurrentExecTime());

            TimeSpan timeSpan = new TimeSpan();
            timeSpan.setLeftBound(statTimer.getLastExecTime());
            timeSpan.setRightBound(statTimer.getCurrentExecTime());

            eventArgs.setProperty(MediaEventArgType.StatTimeSpan, timeSpan);

            onMediaEventHappend(eventArgs);
        }
    }
}
