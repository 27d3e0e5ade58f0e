/*
 * Reports media analytics over two paths that share one event pipeline: events added to the event
 * buffer are copied into an expiring cache and dispatched by message type to listeners that feed
 * two metric reporters and build report messages. initializeExtra binds a process-wide MINA
 * acceptor, then queues registration on the dispatcher, trying the probe path first and the MQMC
 * path only if that fails. The path that registers gets its stat listeners, a started sender and
 * the 5-minute timer, while an MQMC failure stops the service, the timers and the dispatcher. The
 * senders must exist before initializeExtra, because registerPrimaryHandlers subscribes on
 * primarySender.
 */
package com.huawei.analytics;

import android.os.Build;
import android.util.Log;

import com.huawei.analytics.android.AppRuntimeRegistry;
import com.huawei.analytics.android.AppRuntimeResourceKey;
import com.huawei.analytics.android.EventMetricCalculator2;
import com.huawei.analytics.android.MediaEventArgType;
import com.huawei.analytics.android.MediaEventArgs;
import com.huawei.analytics.android.MediaEventListener;
import com.huawei.analytics.android.MediaEventQueue;
import com.huawei.analytics.android.MediaEventReporter;
import com.huawei.analytics.android.MediaEventType;
import com.huawei.analytics.android.MediaStateEvent;
import com.huawei.analytics.android.MediaStatsCalculator;
import com.huawei.analytics.android.MessageType;
import com.huawei.analytics.android.TimedValueStore;
import com.huawei.analytics.transport.MqmcRegistrar;
import com.huawei.analytics.transport.PcfMessageSender;
import com.huawei.analytics.transport.ProbeMessageSender;
import com.huawei.analytics.transport.ProbeRegistrar;
import com.huawei.analytics.transport.SessionHandler;
import com.huawei.netom.codec.MessageCodecRegistry;
import com.huawei.netom.handler.ModifyLevelReqHandler;
import com.huawei.netom.handler.RegisterToProbeAckHandler;
import com.huawei.netom.message.AbstractMessage;
import com.huawei.netom.message.mqmc.ModifyLevelReq;
import com.huawei.netom.message.stat.PlaybackCompleteReq;
import com.huawei.netom.message.stat.RealtimeQosReportReq;
import com.huawei.netom.message.stat.StatQosReportReq;
import com.huawei.netom.message.probe.RegisterToProbeAck;
import com.huawei.netom.message.probe.StatQosReportDetailReq;
import com.huawei.util.TimeSpan;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.Iterator;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.buffer.SimpleBufferAllocator;
import org.apache.mina.filter.codec.ProtocolCodecFilter;
import org.apache.mina.transport.socket.SocketAcceptor;
import org.apache.mina.transport.socket.nio.NioSocketAcceptor;

/**
 * Analytics agent base on MQMC protocol.
 * 
 */
class MqmcAnalyticsPlugin extends BaseAnalyticsPlugin<AbstractMessage>
{
	private static final String LOG_TAG = "MQMCAnalyticsPlugin";

	/**
	 * Passed to both senders as their capacity in onReady.
	 */
	private static final int MAX_RETRIES = 3;
	/**
	 * Passed to both senders' removeOlderThan in onReady, as 2000 ms.
	 */
	private static final long RETRY_INTERVAL_MS = 2 * 1000L;
	/**
	 * Static, so the acceptor state is shared by every plugin instance in the process; it is true
	 * only after a successful bind and is reset by stopMqmcService.
	 */
	private static boolean serviceRunning;
	private static SocketAcceptor acceptor;
	/**
	 * Session handler of the bound acceptor; it is null before binding and after stopMqmcService,
	 * which is why both registration callbacks check it before adding handlers.
	 */
	private static SessionHandler mqmcHandler;

	/**
	 * Receives a copy of each event added to eventBuffer; its clear drops only events older than
	 * 30 minutes, so it keeps history across a Visit flush.
	 */
	private MediaEventQueue cache;
	/**
	 * Built in registerPrimaryHandlers from the event buffer and null until then, so FlushHandler
	 * and the forwarders depend on that call having run.
	 */
	private MediaEventReporter statCollector;
	/**
	 * Reads the expiring cache rather than the event buffer, and is published as the
	 * EventMetricCalculator resource for the stat handlers.
	 */
	private MediaEventReporter metricCalculator;
	/**
	 * Each timer is replaced rather than reused: the start methods stop the previous instance
	 * first.
	 */
	private TimeAlignedScheduler stat1sTimer = null;
	private TimeAlignedScheduler stat5MinTimer = null;

	/**
	 * Sender for the MQMC path, created in onReady or injected by setPrimarySender;
	 * registerSecondaryStatHandlers stops it when the probe path registers.
	 */
	private TimedValueStore<AbstractMessage> primarySender;
	private TimedValueStore<AbstractMessage> secondarySender;

	@Override
	public void initialize(PluginInitParam initParam) {
		// With invalid parameters the base initialize is skipped entirely and only an error is
		// logged.
		if (!validateParams(initParam)) {
			Log.e(LOG_TAG, "Fail to initialize Media Plugin, initParam=" + initParam);
			return;
		}
		super.initialize(initParam);
	}

	@Override
	protected void createComponents() {
		super.createComponents();

		this.cache = new ExpiringEventCache();
		this.metricCalculator = new MediaStatsCalculator(this.cache);
		// Every event added to the buffer is mirrored into the cache, so the metric calculator
		// sees the same events but keeps them longer.
		this.eventBuffer.addListener(new MediaEventQueue.NodeListener()
		{

			@Override
			public void onEventAdded(MediaStateEvent newEvent) {
				cache.add(newEvent);
			}
		});
	}
	
	@Override
	public void open(AnalyticsCallback callback, String viewerId, String streamUrl, String playId) {
	    // The 1-second timer starts on each open, independent of registration; the 5-minute timer
	    // waits for a successful registration.
	    super.open(callback, viewerId, streamUrl, playId);
	    // start 1s timer manually
	    startStat1sTimer();
	}

	@Override
	public void onReady() {
		// Both senders are created but not started; only the registration that succeeds calls
		// start on its own sender.
		primarySender = new PcfMessageSender();
		primarySender.setCapacity(MAX_RETRIES);
		primarySender.removeOlderThan(RETRY_INTERVAL_MS);

		secondarySender = new ProbeMessageSender();
		secondarySender.setCapacity(MAX_RETRIES);
		secondarySender.removeOlderThan(RETRY_INTERVAL_MS);
	}

	@Override
	public void initializeExtra() {
		// The acceptor is bound before the registration tasks are queued, so mqmcHandler is set by
		// the time a registration succeeds and can take the ack or level handler.
		startMqmcService();
		// register stat handlers to event buffer
		registerPrimaryHandlers();
		// submit initialize tasks for dispatcher
		onRelease();
	}

	@Override
	protected void onShutdown() {
		// The null checks cover a shutdown that comes before onReady has created the senders.
		if (primarySender != null) {
			this.primarySender.stop();
		}
		if (secondarySender != null) {
			this.secondarySender.stop();
		}
		stopTimers();
	}

	@Override
	public void onRelease() {
		// Registration runs on the dispatcher: the local probe first; when it fails, the MQMC.
		// Success starts that side's reporting; MQMC failure tears down the local service and the
		// timers.
		postTask(new SecondaryStartTask(new ProbeRegistrar(), new PrimaryStartTask(new MqmcRegistrar())));
	}

	/**
	 * On a Visit message it resets both queues and both reporters; the cache's clear still keeps
	 * events from the last 30 minutes.
	 */
	final class FlushHandler implements MediaEventListener
	{

		@Override
		public void onEvent(MediaEventArgs eventArgs, MessageType messageType) {
			eventBuffer.clear();
			cache.clear();
			statCollector.flush();
			metricCalculator.flush();
		}
	}

	/**
	 * Stat1S messages drive the start hook of both reporters, while Inform messages drive the end
	 * hook through EventEndForwarder.
	 */
	final class EventStartForwarder implements MediaEventListener
	{

		@Override
		public void onEvent(MediaEventArgs eventArgs, MessageType messageType) {
			metricCalculator.onEventStart(eventArgs);
			statCollector.onEventStart(eventArgs);
		}

	}

	final class EventEndForwarder implements MediaEventListener
	{

		@Override
		public void onEvent(MediaEventArgs eventArgs, MessageType messageType) {
			metricCalculator.onEventEnd(eventArgs);
			statCollector.onEventEnd(eventArgs);
		}

	}

	/**
	 * Task for primary register.
	 */
	final class PrimaryStartTask extends CallbackFutureTask
	{

		PrimaryStartTask(Callable<Boolean> registrar) {
			super(registrar);
		}

		/**
		 * Runs after the MQMC registrar succeeds: it attaches the ModifyLevelReq handler if the
		 * acceptor is still bound, adds the stat listeners, then starts the sender and the
		 * 5-minute timer.
		 */
		@Override
		protected void onSuccess() {
			if (mqmcHandler != null) {
				mqmcHandler.registerHandler(ModifyLevelReq.class, new ModifyLevelReqHandler());
			}
			registerPrimaryStatHandlers();
			primarySender.start();
			startStat5MinTimer();
		}

		/**
		 * The service is unbound and both timers are stopped before the dispatcher is detached.
		 */
		@Override
		protected void onFailure() {
			// 0. stop local mqmc service
			stopMqmcService();
			// 1. stop stat timers
			stopTimers();
			// 2. detach local dispatcher
			detachDispatcher();
		}

	}

	/**
	 * Task for secondary register.
	 * 
	 *
	 */
	final class SecondaryStartTask extends CallbackFutureTask
	{

		/**
		 * The MQMC registration task, posted only when the probe registration fails.
		 */
		private final FutureTask<Boolean> task;

		SecondaryStartTask(Callable<Boolean> registrar, FutureTask<Boolean> task) {
			super(registrar);
			this.task = task;
		}

		/**
		 * On probe success the RegisterToProbeAck handler is attached only if the acceptor is
		 * bound; registerSecondaryStatHandlers then stops primarySender, so the MQMC sender stays
		 * idle.
		 */
		@Override
		protected void onSuccess() {
			if (mqmcHandler != null) {
				mqmcHandler.registerHandler(RegisterToProbeAck.class, new RegisterToProbeAckHandler());
			}
			registerSecondaryStatHandlers();
			secondarySender.start();
			startStat5MinTimer();
		}

		@Override
		protected void onFailure() {
			postTask(task);
		}

	}

	/**
	 * Overrides clear to age events out rather than empty the queue: an event is removed only when
	 * it started more than 1,800,000 ms ago. For example, with now at 2,000,000, an event started
	 * at 100,000 (elapsed 1,900,000) is dropped and one started at 300,000 (elapsed 1,700,000)
	 * stays.
	 */
	final class ExpiringEventCache extends MediaEventQueue
	{
		@Override
		public synchronized void clear() {
			// One timestamp for the whole pass, so every event is judged against the same instant.
			final long now = System.currentTimeMillis();
			Iterator<MediaStateEvent> iterator = events.iterator();
			while (iterator.hasNext()) {
				long elapsed = now - iterator.next().getStartTime();
				if (elapsed > 1800000L) { // 30min
					iterator.remove();
				}
			}
		}
	}

	/**
	 * Turns each 5-minute tick into a Stat5M event that carries the raw start and end times plus a
	 * TimeSpan floored to interval boundaries.
	 */
	final class StatTimerCallback implements TimeAlignedScheduler.TickListener
	{

		@Override
		public void onTick(long ts) {
			MediaEventArgs calculateArgs = new MediaEventArgs();
			calculateArgs.setProperty(MediaEventArgType.EventType, MediaEventType.Stat5M);
			calculateArgs.setProperty(MediaEventArgType.StatStartTime, stat5MinTimer.getLastExecTime());
			calculateArgs.setProperty(MediaEventArgType.StatEndTime, stat5MinTimer.getCurrentExecTime());
			TimeSpan timeSpan = new TimeSpan();
			// Integer division floors to the interval: with a 300,000 ms interval, 1,000,123,456
			// divides to 3,333, which gives a left bound of 999,900,000.
			timeSpan.setLeftBound((stat5MinTimer.getLastExecTime() / stat5MinTimer.getIntervalMillis()) * stat5MinTimer.getIntervalMillis());
			timeSpan.setRightBound((stat5MinTimer.getCurrentExecTime() / stat5MinTimer.getIntervalMillis()) * stat5MinTimer.getIntervalMillis());
			calculateArgs.setProperty(MediaEventArgType.StatTimeSpan, timeSpan);
			// Feeds the args into the base class's event dispatch like any player event.
			onMediaEventHappend(calculateArgs);
		}
	}

	/**
	 * Needs primarySender to be non-null. It wires the listeners common to both paths, including
	 * the playback-complete report, which always goes through primarySender.
	 */
	void registerPrimaryHandlers() {
		statCollector = new EventMetricCalculator2(this.eventBuffer);

		// register event handlers
		primarySender.subscribe(PlaybackCompleteReq.class.getName(), new ReportErrorCallback());
		addListener(MessageType.Complete, new PlaybackMessageListener(this.eventBuffer, statCollector, primarySender));
		addListener(MessageType.Visit, new FlushHandler());
		addListener(MessageType.Stat1S, new EventStartForwarder());
		addListener(MessageType.Inform, new EventEndForwarder());
	}

	/**
	 * must register after primary started successfully.
	 */
	void registerPrimaryStatHandlers() {
		// Must be published before the handlers below are built, because their constructors read
		// EventMetricCalculator from the resources.
		this.resources.setProperty(AppRuntimeResourceKey.EventMetricCalculator, this.metricCalculator);
		primarySender.subscribe(RealtimeQosReportReq.class.getName(), new MonitorLevelFilter());
		// dispatch 5 minutes timers and 1 seconds timer
		addListener(MessageType.Stat1S, new Stat1SMessageHandler(this.eventBuffer, primarySender) {
            @Override
            public void onEvent(MediaEventArgs eventArgs, MessageType messageType) {
                // 1-second reports go out only while the player reports that it is playing, tagged
                // with the live flag.
                if (callback != null && callback.isPlaying()) {
                    boolean isLive = callback.isLive();
                    eventArgs.setProperty(MediaEventArgType.IsLive, isLive);
                    super.onEvent(eventArgs, messageType);
                }
            }
		});

		primarySender.subscribe(StatQosReportReq.class.getName(), new MonitorLevelCallback());
		addListener(MessageType.Stat5Min, new Stat5MinMessageHandler(this.eventBuffer, primarySender) {
            @Override
            public void onEvent(MediaEventArgs eventArgs, MessageType messageType) {
                // 5-minute reports go out whenever a callback exists, carrying both the live and
                // playing flags, so idle windows are reported too.
                if (callback != null) {
                    boolean isPlaying = callback.isPlaying();
                    boolean isLive = callback.isLive();
                    eventArgs.setProperty(MediaEventArgType.IsLive, isLive);
                    eventArgs.setProperty(MediaEventArgType.IsPlaying, isPlaying);
                    super.onEvent(eventArgs, messageType);
                }
            }
		});
	}

	/**
	 * must register after secondary started successfully.
	 */
	void registerSecondaryStatHandlers() {
		// Once the probe path is registered the MQMC sender is stopped, so listeners on it that
		// check isStopped, such as the playback-complete listener, skip sending.
		primarySender.stop();

		// register 1 seconds timer
		this.resources.setProperty(AppRuntimeResourceKey.EventMetricCalculator, this.metricCalculator);
		// Same gating as the primary 1-second listener, but it reports through secondarySender.
		addListener(MessageType.Stat1S, new ProgramMetricReporter(this.eventBuffer, secondarySender) {
            @Override
            public void onEvent(MediaEventArgs eventArgs, MessageType messageType) {
                if (callback != null && callback.isPlaying()) {
                    boolean isLive = callback.isLive();
                    eventArgs.setProperty(MediaEventArgType.IsLive, isLive);
                    super.onEvent(eventArgs, messageType);
                }
            }
		});

		// register 5 minutes timer
		secondarySender.subscribe(com.huawei.netom.message.probe.RealtimeQosReportReq.class.getName(), new MonitorLevelFilter());
		// Same gating as the primary 5-minute listener; replies to detail reports are judged by
		// ReportErrorCallback.
		addListener(MessageType.Stat5Min, new StbInfoReporter(this.eventBuffer, secondarySender) {
            @Override
            public void onEvent(MediaEventArgs eventArgs, MessageType messageType) {
                if (callback != null) {
                    boolean isPlaying = callback.isPlaying();
                    boolean isLive = callback.isLive();
                    eventArgs.setProperty(MediaEventArgType.IsLive, isLive);
                    eventArgs.setProperty(MediaEventArgType.IsPlaying, isPlaying);
                    super.onEvent(eventArgs, messageType);
                }
            }
		});
		secondarySender.subscribe(StatQosReportDetailReq.class.getName(), new ReportErrorCallback());
	}

	/**
	 * Static and synchronized so concurrent plugin instances bind at most one acceptor; the port
	 * comes from LocalBindPort and defaults to 37001.
	 */
	private static synchronized void startMqmcService() {
		final AppRuntimeRegistry resources = AppRuntimeRegistry.getInstance();
		final int localPort = resources.getIntOrDefault(AppRuntimeResourceKey.LocalBindPort, 37001);
		// Only one bind per process; later calls hand the bound port to the new registry and return.
		if (serviceRunning) {
			// Publishes the port actually bound, which differs from localPort when the first bind
			// used port 0.
			resources.setProperty(AppRuntimeResourceKey.LocalBindPort, Integer.valueOf(acceptor.getLocalAddress().getPort()));
			Log.e(LOG_TAG, "MQMC mode, local service has already bean binded to " + localPort);
			return;
		}
		
		// On SDK levels below 9, the JVM is told to prefer IPv4 before any socket is opened.
		if (android.os.Build.VERSION.SDK_INT < 9) {
			System.setProperty("java.net.preferIPv4Stack", "true");
			System.setProperty("java.net.preferIPv6Addresses", "false");
		}

		// Heap buffers from a simple allocator are set globally for MINA before the acceptor is
		// built.
		IoBuffer.setUseDirectBuffer(false);
		IoBuffer.setAllocator(new SimpleBufferAllocator());
		acceptor = new org.apache.mina.transport.socket.nio.NioSocketAcceptor();
		acceptor.setReuseAddress(true);
		// Every session decodes and encodes through the message codec registry.
		acceptor.getFilterChain().addLast("codec", new ProtocolCodecFilter(new MessageCodecRegistry()));
		final InetSocketAddress isa = new InetSocketAddress("", localPort);
		acceptor.setDefaultLocalAddress(isa);

		mqmcHandler = new SessionHandler();
		acceptor.setHandler(mqmcHandler);

		try {
			acceptor.bind();
			// Port 0 lets the system choose; the chosen port is written back so others can read it
			// from LocalBindPort.
			if (localPort == 0) {
				final InetSocketAddress localAddress = acceptor.getLocalAddress();
				resources.setProperty(AppRuntimeResourceKey.LocalBindPort, Integer.valueOf(localAddress.getPort()));
			}
			serviceRunning = true;
			Log.e(LOG_TAG, "MQMC mode, succeed to bind local service to " + localPort);
		} catch (IOException e) {
			Log.e(LOG_TAG, "fail to init mqmc mode", e);
			// A failed bind resets all static state, so a later call retries the bind from
			// scratch.
			stopMqmcService();
		} catch (Exception e) {
			Log.e(LOG_TAG, "fail to init mqmc mode", e);
			stopMqmcService();
		}
	}

	/**
	 * Handles the never-bound case, where acceptor is null; the handler and the running flag are
	 * reset either way.
	 */
	static private synchronized void stopMqmcService() {
		if (acceptor != null) {
			acceptor.unbind();
			acceptor.dispose();
			acceptor = null;
		}
		mqmcHandler = null;
		serviceRunning = false;
	}

	private void startStat1sTimer() {
		stopStat1sTimer();
		// Ticks go to the base class's Stat1SListener, and the timer is handed to the dispatcher
		// with postTask.
		stat1sTimer = TimeAlignedScheduler.createEverySecond(new BaseAnalyticsPlugin.Stat1SListener());
		postTask(stat1sTimer);
	}

	private void startStat5MinTimer() {
		stopStat5MinTimer();
		stat5MinTimer = TimeAlignedScheduler.createEveryFiveMinutes(new StatTimerCallback());
		// Fires one tick synchronously before scheduling, so a Stat5M event is dispatched right
		// away rather than after the first interval.
		stat5MinTimer.getListener().onTick(System.currentTimeMillis());
		postTask(stat5MinTimer);
	}

	private void stopTimers() {
		stopStat1sTimer();
		stopStat5MinTimer();
	}

	private void stopStat5MinTimer() {
		if (stat5MinTimer != null) {
			// Stopping sets a flag on the timer and drops the reference; the posted task is not
			// removed here.
			stat5MinTimer.setStopped(true);
			stat5MinTimer = null;
		}
	}

	private void stopStat1sTimer() {
		if (stat1sTimer != null) {
			stat1sTimer.setStopped(true);
			stat1sTimer = null;
		}
	}

	/**
	 * Replaces the sender; if onReady runs afterwards, it overwrites the injected one.
	 */
	void setPrimarySender(TimedValueStore<AbstractMessage> primarySender) {
		this.primarySender = primarySender;
	}

	void setSecondarySender(TimedValueStore<AbstractMessage> secondarySender) {
		this.secondarySender = secondarySender;
	}
}
