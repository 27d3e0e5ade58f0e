/*
 * Turns each player notification into a MediaEventArgs holding an EventType and, when open has set
 * a callback, the current position and video size, then hands it to a MediaStateMachine through
 * the synchronized onMediaEventHappend. initialize must run first: it builds the MediaEventQueue
 * and dispatcher, copies init parameters into the shared AppRuntimeRegistry, starts a scheduled
 * pool and then calls the onReady and initializeExtra hooks. close dispatches a Close event and
 * fires APP_EXIT, whose listener shuts the pool down and calls onShutdown. The playEnded flag, set
 * by playEnd and cleared by open, stops Stat1SListener ticks from emitting events.
 */
package com.huawei.analytics;

import android.util.Log;

import com.huawei.analytics.android.AppEventListener;
import com.huawei.analytics.android.AppEventType;
import com.huawei.analytics.android.AppRuntimeRegistry;
import com.huawei.analytics.android.AppRuntimeResourceKey;
import com.huawei.analytics.android.MediaEventArgType;
import com.huawei.analytics.android.MediaEventArgs;
import com.huawei.analytics.android.MediaEventListener;
import com.huawei.analytics.android.MediaEventQueue;
import com.huawei.analytics.android.MediaEventType;
import com.huawei.analytics.android.MediaStateMachine;
import com.huawei.analytics.android.MessageType;
import com.huawei.util.ThreadUtils;

import java.util.Locale;
import java.util.concurrent.ScheduledExecutorService;

/**
 * Base plugin that turns player calls into media events<br>
 */
abstract class BaseAnalyticsPlugin<T> implements IAnalyticsPlugin, IAnalyticsService {

    // dependencies
    /** player callback used to query the playback state */
    protected AnalyticsCallback callback;

    /**
     * Queue handed to the MediaStateMachine in createComponents.
     */
    protected MediaEventQueue eventBuffer;

    /** receives the media events and passes them to the registered listeners */
    protected MediaStateMachine dispatcher;

    /** executor for background tasks */
    protected ScheduledExecutorService scheduler = null;

    /**
     * Captured once at construction, so it is the registry that existed when this plugin was
     * built, even if a newer one is created later.
     */
    protected final AppRuntimeRegistry resources;

    /** indicate that the play has ended */
    private volatile boolean playEnded;

    protected BaseAnalyticsPlugin() {
        resources = AppRuntimeRegistry.getInstance();
        scheduler = null;
    }

    /**
     * The base validateParams accepts everything; a subclass that rejects the parameters leaves
     * the plugin with no dispatcher and no scheduler.
     */
    public void initialize(PluginInitParam initParam) {
        if (!validateParams(initParam)) {
            Log.e("AnalyticsPlugin",
                "Fail to initialize Media Plugin, initParam=" + initParam);
        } else {

            // Components come first so the dispatcher exists before onReady and initializeExtra,
            // which may register listeners through addListener.
            createComponents();

            // MACAddress must be present, since a null value would fail in replace;
            // AnalyticsPlugin checks it before a delegate is reached.
            String macAddr = normalizeMac(initParam.getParam(EnumInitData.MACAddress));
            resources.setProperty(AppRuntimeResourceKey.MACAddress, macAddr);

            // Keys missing from initParam are skipped with a log line, leaving whatever the
            // registry already held.
            copyParam(initParam, AppRuntimeResourceKey.DeviceType, EnumInitData.DeviceType);
            copyParam(initParam, AppRuntimeResourceKey.PlayerName, EnumInitData.PlayerName);
            copyParam(initParam, AppRuntimeResourceKey.PlayerVersion, EnumInitData.PlayerVersion);
            copyParam(initParam, AppRuntimeResourceKey.RegisterAddress,
                EnumInitData.RegisterAddress);
            copyParam(initParam, AppRuntimeResourceKey.STBID, EnumInitData.STBID);
            copyParam(initParam, AppRuntimeResourceKey.ViewerID, EnumInitData.ViewerID);
            copyParam(initParam, AppRuntimeResourceKey.ProbeListenIP, EnumInitData.ProbeListenIP);
            copyParam(initParam, AppRuntimeResourceKey.ProbeListenPort, EnumInitData.ProbeListenPort);
            copyParam(initParam, AppRuntimeResourceKey.PCFListenPort, EnumInitData.PCFListenPort);

            // start the scheduler
            startScheduler();

            // Runs after the scheduler is started, so the hooks may call postTask.
            onReady();

            initializeExtra();

            // shutdown the scheduler when app is closing down
            resources.addEventListener(AppEventType.APP_EXIT, new AppEventListener() {

                @Override
                public void onAppEvent() {
                    // shutdown scheduler service
                    scheduler.shutdown();
                    onShutdown();
                }
            });
        }

    }

    /**
     * Each call creates a new queue and dispatcher, dropping any listeners that were added to the
     * previous dispatcher.
     */
    protected void createComponents() {
        eventBuffer = new MediaEventQueue();
        dispatcher = new MediaStateMachine(eventBuffer);
    }

    private String normalizeMac(String mac) {
        // Example: "AA-BB-CC-DD-EE-FF" becomes "aa:bb:cc:dd:ee:ff"; Locale.US keeps lower-casing
        // free of locale-specific letter mappings.
        return mac.replace("-", ":").toLowerCase(Locale.US);
    }

    /** start the scheduler */
    protected void startScheduler() {

        // Pool of four threads created through ThreadUtils under the given name.
        scheduler = ThreadUtils.newScheduledPool(4, "HuaweiMediaAnalytics");
    }

    protected void postTask(Runnable runnable) {
        // Requires startScheduler to have run; the returned Future is discarded, so an exception
        // thrown by the runnable stays in it and is not seen here.
        scheduler.submit(runnable);
    }

    /** all the items have been initialized and ready for work */
    public void onReady() {
    }

    /** called after the component is shutdown */
    protected void onShutdown() {
    }

    /** check init parameters */
    protected boolean validateParams(PluginInitParam initParam) {
        // Base rule: any parameter set is accepted; subclasses override this to require their own
        // keys.
        return true;
    }

    /**
     * Copies one init value into the registry under the matching resource key; the value is stored
     * as given, even when it is empty.
     */
    protected void copyParam(PluginInitParam initParam, AppRuntimeResourceKey key,
        EnumInitData param) {

        if (initParam.containsKey(param)) {
            String val = initParam.getParam(param);
            resources.setProperty(key, val);

            Log.d("AnalyticsPlugin", "set init parameter, resource key(" + key
                + ") = value(" + val + ")");

        } else {
            Log.i("AnalyticsPlugin", "fail to set init parameter, resource key(" + key
                + ")");
        }
    }

    /**
     * Hook run after onReady, still before the APP_EXIT listener is registered.
     */
    public void initializeExtra() {        
    }

    /** hook for subclasses */
    public void onRelease() {
    }

    /**
     * Positions are cast from double to long, dropping the fraction, e.g. 12.9 becomes 12; without
     * a callback, only the event type is sent.
     */
    @Override
    public void bufferStart() {

        MediaEventArgs eventArgs = new MediaEventArgs();
        eventArgs.setProperty(MediaEventArgType.EventType, MediaEventType.BufferStart);
        if (callback != null) {
            long currentPosition = (long) this.callback.getCurrentPosition();
            String videoSize = callback.getVideoSize();

            eventArgs.setProperty(MediaEventArgType.CurrentStreamTime, currentPosition);
            eventArgs.setProperty(MediaEventArgType.VideoSize, videoSize);
        }

        onMediaEventHappend(eventArgs);
    }

    @Override
    public void bufferEnd() {

        MediaEventArgs eventArgs = new MediaEventArgs();
        eventArgs.setProperty(MediaEventArgType.EventType, MediaEventType.BufferEnd);
        if (callback != null) {
            long currentPosition = (long) this.callback.getCurrentPosition();
            String videoSize = callback.getVideoSize();

            eventArgs.setProperty(MediaEventArgType.CurrentStreamTime, currentPosition);
            eventArgs.setProperty(MediaEventArgType.VideoSize, videoSize);
        }

        onMediaEventHappend(eventArgs);
    }

    /**
     * Unlike most events, Play also records the stream length from the callback.
     */
    @Override
    public void playStart() {
        MediaEventArgs eventArgs = new MediaEventArgs();

        eventArgs.setProperty(MediaEventArgType.EventType, MediaEventType.Play);
        if (callback != null) {
            long streamLength = (long) callback.getStreamLength();
            long currentPosition = (long) callback.getCurrentPosition();
            String videoSize = callback.getVideoSize();

            eventArgs.setProperty(MediaEventArgType.StreamLength, streamLength);
            eventArgs.setProperty(MediaEventArgType.CurrentStreamTime, currentPosition);
            eventArgs.setProperty(MediaEventArgType.VideoSize, videoSize);
        }

        onMediaEventHappend(eventArgs);
    }

    public void pause() {

        MediaEventArgs eventArgs = new MediaEventArgs();
        eventArgs.setProperty(MediaEventArgType.EventType, MediaEventType.Pause);
        if (callback != null) {
            long currentPosition = (long) this.callback.getCurrentPosition();
            String videoSize = callback.getVideoSize();

            eventArgs.setProperty(MediaEventArgType.CurrentStreamTime, currentPosition);
            eventArgs.setProperty(MediaEventArgType.VideoSize, videoSize);
        }

        onMediaEventHappend(eventArgs);
    }

    @Override
    public void resume() {
        MediaEventArgs eventArgs = new MediaEventArgs();
        eventArgs.setProperty(MediaEventArgType.EventType, MediaEventType.Resume);
        if (callback != null) {
            long currentPosition = (long) this.callback.getCurrentPosition();
            String videoSize = callback.getVideoSize();

            eventArgs.setProperty(MediaEventArgType.CurrentStreamTime, currentPosition);
            eventArgs.setProperty(MediaEventArgType.VideoSize, videoSize);
        }

        onMediaEventHappend(eventArgs);
    }

    @Override
    public void playEnd(String reason) {

        // Set before the event is dispatched, so a tick arriving on a scheduler thread from now on
        // emits no Stat1S event; open clears it.
        this.playEnded = true;

        MediaEventArgs eventArgs = new MediaEventArgs();

        eventArgs.setProperty(MediaEventArgType.EventType, MediaEventType.PlayEnd);
        if (callback != null) {
            long streamLength = (long) callback.getStreamLength();
            long currentPosition = (long) callback.getCurrentPosition();
            String videoSize = callback.getVideoSize();

            eventArgs.setProperty(MediaEventArgType.StreamLength, streamLength);
            eventArgs.setProperty(MediaEventArgType.CurrentStreamTime, currentPosition);
            eventArgs.setProperty(MediaEventArgType.VideoSize, videoSize);
        }

        // The reason is wrapped in parentheses, e.g. "eof" becomes "(eof)" and null becomes
        // "(null)".
        eventArgs.setProperty(MediaEventArgType.ErrorCode, "(" + reason + ")");

        this.onMediaEventHappend(eventArgs);
    }

    /**
     * The event carries the callback's position at the time of the call; the argument is not put
     * into the event.
     */
    public void seekStart(double currentPosition) {
        MediaEventArgs eventArgs = new MediaEventArgs();

        eventArgs.setProperty(MediaEventArgType.EventType, MediaEventType.SeekStart);
        if (callback != null) {
            long lastPosition = (long) this.callback.getCurrentPosition();
            String videoSize = callback.getVideoSize();

            eventArgs.setProperty(MediaEventArgType.CurrentStreamTime, lastPosition);
            eventArgs.setProperty(MediaEventArgType.VideoSize, videoSize);
        }

        this.onMediaEventHappend(eventArgs);
    }

    /**
     * As in seekStart, CurrentStreamTime comes from the callback and the argument is not stored.
     */
    public void seekEnd(double destPosition) {
        MediaEventArgs eventArgs = new MediaEventArgs();

        eventArgs.setProperty(MediaEventArgType.EventType, MediaEventType.SeekComplete);
        if (callback != null) {
            long currentPosition = (long) this.callback.getCurrentPosition();
            String videoSize = callback.getVideoSize();

            eventArgs.setProperty(MediaEventArgType.CurrentStreamTime, currentPosition);
            eventArgs.setProperty(MediaEventArgType.VideoSize, videoSize);
        }

        this.onMediaEventHappend(eventArgs);
    }

    public void error(String reason) {
        MediaEventArgs eventArgs = new MediaEventArgs();

        eventArgs.setProperty(MediaEventArgType.EventType, MediaEventType.Error);
        if (callback != null) {
            long currentPosition = (long) this.callback.getCurrentPosition();
            String videoSize = callback.getVideoSize();

            eventArgs.setProperty(MediaEventArgType.CurrentStreamTime, currentPosition);
            eventArgs.setProperty(MediaEventArgType.VideoSize, videoSize);
        }

        // Same wrapping as in playEnd, e.g. "404" becomes "(404)".
        eventArgs.setProperty(MediaEventArgType.ErrorCode, "(" + reason + ")");

        this.onMediaEventHappend(eventArgs);
    }

    /** handle media event in sync mode */
    public final synchronized void onMediaEventHappend(MediaEventArgs mediaEvent) {
        // Synchronized on this plugin, so player-thread events and scheduler ticks reach the
        // dispatcher one at a time; events are dropped while the dispatcher is null, before
        // initialize or after detachDispatcher.
        if (dispatcher != null) {
            dispatcher.onMediaEvent(mediaEvent);
        }
    }

    /**
     * Once detached, every later event is silently dropped and addListener would fail on the null
     * dispatcher.
     */
    protected final void detachDispatcher() {
        dispatcher = null;
    }

    public void enterBackground() {
        MediaEventArgs eventArgs = new MediaEventArgs();
        eventArgs.setProperty(MediaEventArgType.EventType, MediaEventType.EnterBackground);
        if (callback != null) {
            long lastPosition = (long) this.callback.getCurrentPosition();
            String videoSize = callback.getVideoSize();

            eventArgs.setProperty(MediaEventArgType.CurrentStreamTime, lastPosition);
            eventArgs.setProperty(MediaEventArgType.VideoSize, videoSize);
        }

        this.onMediaEventHappend(eventArgs);
    }

    public void exitBackground() {
        MediaEventArgs eventArgs = new MediaEventArgs();
        eventArgs.setProperty(MediaEventArgType.EventType, MediaEventType.ExitBackground);
        if (callback != null) {
            long currentPosition = (long) this.callback.getCurrentPosition();
            String videoSize = callback.getVideoSize();

            eventArgs.setProperty(MediaEventArgType.CurrentStreamTime, currentPosition);
            eventArgs.setProperty(MediaEventArgType.VideoSize, videoSize);
        }

        this.onMediaEventHappend(eventArgs);
    }

    /** close the player when player is destroyed */
    public void close() {
        MediaEventArgs e = new MediaEventArgs();
        e.setProperty(MediaEventArgType.EventType, MediaEventType.Close);
        if (callback != null) {
            long currentPosition = (long) this.callback.getCurrentPosition();
            String videoSize = callback.getVideoSize();

            e.setProperty(MediaEventArgType.CurrentStreamTime, currentPosition);
            e.setProperty(MediaEventArgType.VideoSize, videoSize);
        }

        // The Close event is dispatched before APP_EXIT is fired, so it is handled while the
        // scheduler is still running.
        this.onMediaEventHappend(e);

        // fire application exit event
        resources.fireEvent(AppEventType.APP_EXIT);
    }

    /**
     * Needs createComponents to have run, otherwise the dispatcher is null.
     */
    protected void addListener(MessageType messageType, MediaEventListener listener) {
        dispatcher.addListener(messageType, listener);
    }

    /** Bit rate switch start */
    public void switchStart(double targetBitrate) {
        MediaEventArgs eventArgs = new MediaEventArgs();
        // The bitrate is stored as the given double, without the long cast used for positions.
        eventArgs.setProperty(MediaEventArgType.TargetBitrate, targetBitrate);
        eventArgs.setProperty(MediaEventArgType.EventType, MediaEventType.BitrateSwitchStart);
        if (callback != null) {
            long currentPosition = (long) this.callback.getCurrentPosition();
            String videoSize = callback.getVideoSize();

            eventArgs.setProperty(MediaEventArgType.CurrentStreamTime, currentPosition);
            eventArgs.setProperty(MediaEventArgType.VideoSize, videoSize);
        }

        this.onMediaEventHappend(eventArgs);
    }

    /** Bit rate switch finish */
    public void switchEnd(double targetBitrate) {
        MediaEventArgs eventArgs = new MediaEventArgs();
        eventArgs.setProperty(MediaEventArgType.TargetBitrate, targetBitrate);
        eventArgs.setProperty(MediaEventArgType.EventType, MediaEventType.BitrateSwitchEnd);
        if (callback != null) {
            long currentPosition = (long) this.callback.getCurrentPosition();
            String videoSize = callback.getVideoSize();

            eventArgs.setProperty(MediaEventArgType.CurrentStreamTime, currentPosition);
            eventArgs.setProperty(MediaEventArgType.VideoSize, videoSize);
        }

        this.onMediaEventHappend(eventArgs);
    }
    
    /**
     * Resets playEnded so ticks resume, and replaces any earlier callback; a null callback is
     * accepted here and leaves later events without position or video size.
     */
    public void open(AnalyticsCallback cb, String mediaCategory, String mediaTitle, String mediaUrl) {
        this.playEnded = false;
        this.callback = cb;

        MediaEventArgs eventArgs = new MediaEventArgs();

        eventArgs.setProperty(MediaEventArgType.MediaTitle, mediaTitle);
        eventArgs.setProperty(MediaEventArgType.MediaUrl, mediaUrl);
        eventArgs.setProperty(MediaEventArgType.MediaCategory, mediaCategory);

        // The media fields also go into the registry so components that read the registry rather
        // than events can see the current media.
        resources.setProperty(AppRuntimeResourceKey.MediaTitle, mediaTitle);
        resources.setProperty(AppRuntimeResourceKey.MediaUrl, mediaUrl);
        resources.setProperty(AppRuntimeResourceKey.MediaCategory, mediaCategory);

        if (this.callback != null) {
            long lastPosition = (long) this.callback.getCurrentPosition();
            String videoSize = this.callback.getVideoSize();

            eventArgs.setProperty(MediaEventArgType.CurrentStreamTime, lastPosition);
            eventArgs.setProperty(MediaEventArgType.VideoSize, videoSize);
        }

        // The event type is set last, after all media fields, and the Open event goes through the
        // same synchronized path as every other event.
        eventArgs.setProperty(MediaEventArgType.EventType, MediaEventType.Open);

        onMediaEventHappend(eventArgs);
    }

    /** time aligned event sender */
    final class Stat1SListener implements TimeAlignedScheduler.TickListener {

        /** a new tick time is reached */
        @Override
        public void onTick(long currentTime) {
            // send a 1s event
            if (!playEnded) {
                // Emitted on each tick only while playEnded is false; currentTime is passed in by
                // the scheduler rather than read here.
                MediaEventArgs e = new MediaEventArgs();

                e.setProperty(MediaEventArgType.EventType, MediaEventType.Stat1S);
                e.setProperty(MediaEventArgType.CurrentTime1MS, currentTime);

                if (callback != null) {
                    // The playback rate is stored under the TargetBitrate key, the same key that
                    // switchStart and switchEnd use for bitrates.
                    double bitrate = callback.getPlayBackRate();
                    e.setProperty(MediaEventArgType.TargetBitrate, bitrate);
                    long bytes = callback.getBytesDownloaded();
                    e.setProperty(MediaEventArgType.BytesDownloaded, bytes);
                }
                // Shares the synchronized entry point with player calls, so a tick never
                // interleaves with a player event.
                onMediaEventHappend(e);
            }
        }

    }

}
