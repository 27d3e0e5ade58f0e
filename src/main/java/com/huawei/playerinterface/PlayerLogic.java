/*
 * Shared base for the player: it routes player events to listener callbacks and runs a periodic
 * clock for subclasses. Events are posted as what/arg1/arg2/obj messages to an EventHandler on its
 * own looper thread. That handler calls the PlayerBase callbacks, and once the first error is out
 * it drops every later message except the -100 quit. A single-thread scheduler ticks every 100 ms
 * to advance play time, count down the TS position, poll proxy event codes and run the optional
 * subclass hooks. startEventThread must run before any send method, and releaseResources ends both
 * threads.
 */
package com.huawei.playerinterface;

import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Surface;

import com.huawei.PEPlayerInterface.PEBWSwitchInfo;
import com.huawei.PEPlayerInterface.PEHttpDownInfo;
import com.huawei.PEPlayerInterface.PESegDownInfo;
import com.huawei.dmpbase.DmpBase;
import com.huawei.dmpbase.DmpLock;
import com.huawei.dmpbase.PlayerLog;
import com.huawei.playerinterface.outputblocking.MediaRouterCallback;
import com.huawei.playerinterface.parameter.HASetParam;
import com.huawei.playerinterface.parameter.LicenseType;
import com.huawei.playerinterface.parameter.PlayerPara;
import com.huawei.so.OTTProxy;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Subclasses supply the per-tick work, the reset after a root error and the position used by
 * message 6.
 */
public abstract class PlayerLogic extends PlayerBase {
    private static final String TAG = "HAPlayer_PlayerLogic";

    public static final int SOFTWARE_OPENGL_DECODE = 0;

    public static final int HARDWARE_DECODE = 1;

    public static final int UNKNOWN_DECODE = -1;

    private Surface surface;

    public Surface getSurface() {
        return surface;
    }

    public void setSurface(Surface surface) {
        this.surface = surface;
    }

    /**
     * Error text passed to onError when isInterrupted() is true; otherwise MEDIA_START_ERROR is
     * used.
     */
    protected static final String MEDIA_INTERRUPTION_ERROR = "Media Interruption";

    protected static final String MEDIA_START_ERROR = "Media Start Error";

    /**
     * Replaces obj on any message whose arg1 is 107 in sendMessage and sendMessageAtPeriod, and is
     * the onError text for arg1 107.
     */
    protected static final String DRM_ERROR = "DRM Error";

    protected Context context;

    protected Rect rect = null;

    protected NetMedia netMedia = NetMedia.HLS;

    protected PlayerPara playerPara = new PlayerPara();

    /**
     * When null, handleProxyEvent turns reporting off, so the tick stops polling the proxy.
     */
    protected PlayerProxy playerProxy = null;

    /**
     * getEventCount reports 0 instead of this value while playerPara holds no media info.
     */
    private int eventCount = 0;

    private MediaRouterCallback routerCallback = null;

    /**
     * Read and written only through the lock-guarded accessors; it picks which error text message
     * 100 carries.
     */
    protected boolean interrupted = false;

    /**
     * True from construction until releaseResources; checkPlayerActive and EventHandler refuse
     * work once it is false.
     */
    protected boolean active = false;

    /**
     * Guards only the interrupted flag.
     */
    private DmpLock lock = new DmpLock();

    private boolean debugCheckEnabled = true;

    /**
     * Starts at 100, so the first checkDebug call (count 101) already checks; after that it checks
     * once per 100 ticks, about every 10 s.
     */
    private int debugTickCount = 100;

    /**
     * Assigned on the event thread once its looper is prepared; until then every send method logs
     * and drops the message.
     */
    private Handler eventHandler = null;

    /**
     * Milliseconds accumulated by tickPlayTime; reset to 0 when the tick starts or stops.
     */
    private long playTime = 0;

    /**
     * Non-null while the tick runs; startPlayTimeTick does nothing while it is set.
     */
    private ScheduledExecutorService tickExecutor = null;

    private boolean playTimeEnabled = false;

    /**
     * Kept at 0 or above by setTsPlayPosition; counts down in play mode 2.
     */
    private int tsPlayPosition = 0;

    /**
     * Both the scheduler period in milliseconds and the amount added to playTime or taken from
     * tsPlayPosition per tick.
     */
    private static final int TICK = 100;

    /**
     * Gates onUpdate on each tick.
     */
    private boolean updateEnabled = false;

    private boolean reportEnabled = false;

    /**
     * Gates onCheck on each tick.
     */
    private boolean checkEnabled = false;

    /**
     * Gates runInParent on each tick.
     */
    private boolean blackOutReport = false;

    private boolean defaultEnabled = true;

    /**
     * Last network error code taken from the proxy; -1 until one arrives.
     */
    protected int lastErrorCode = -1;

    public PlayerLogic() {
        active = true;
    }

    /**
     * Both accessors hold the lock, so the scheduler and event threads see a consistent flag.
     */
    protected boolean isInterrupted() {
        synchronized (lock) {
            return interrupted;
        }
    }

    protected void setInterrupted(boolean interrupted) {
        synchronized (lock) {
            this.interrupted = interrupted;
        }
    }

    /**
     * <br>
     * 功能简述: 对URL后面的追加内容进行处理, 去除'|'之后的内容
     */
    protected String stripUrlSuffix(String urlSrc) {
        String url = urlSrc;
        if (urlSrc.indexOf('|') != -1) {
            url = urlSrc.substring(0, urlSrc.indexOf('|'));
            PlayerLog.i(TAG, "deal url_src:" + urlSrc + " dest_url:" + url);
        }
        return url;
    }

    /**
     * Callers abort when this returns false; on a released player it also posts error 100 with
     * arg1 1 and writes a diagnostic trace.
     */
    protected boolean checkPlayerActive(String tag, String msg) {
        PlayerLog.d(tag, msg);
        if (!active) {
            PlayerLog.e(tag, msg + " : PlayerLogic is released");
            sendMessage(100, 1, 0, null);
            DmpBase.writeDiagTrace(1113, "|");
            return false;
        }
        return true;
    }

    /**
     * Description: 设置播放器属性接口
     * 
     * @param command 属性key
     * @param value 属性对应的value
     */
    @Override
    public int setProperties(HASetParam command, Object value) {
        // Only a routerCallback result other than 1 is passed back; with no callback, or a result
        // of 1, the answer is 1.
        PlayerLog.d(TAG, "super setProperties() : key = " + command + ",value :" + value);

        if (routerCallback != null) {
            PlayerLog.i(TAG, "routerCallback  is not null");
            int ret = routerCallback.setProperties(command, value);
            if (ret != 1) {
                return ret;
            }
        }
        return 1;
    }

    /**
     * Builds the callback once; later calls keep the first instance.
     */
    protected void initRouterCallback(Context context, Handler handler) {
        if (null == routerCallback) {
            routerCallback = new MediaRouterCallback(context, handler);
        } else {
            PlayerLog.i(TAG, "the  MediaRouterCallback dont is null");
        }
    }

    /**
     * The looper must be prepared on the new thread before the handler is built, so the handler
     * binds to it. loop() blocks until message -100 quits it. eventHandler is set asynchronously,
     * so a send right after this call can still find it null.
     */
    protected void startEventThread() {
        // 启动一个单独的线程用它来发送事件
        new Thread(new Runnable() {
            @Override
            public void run() {
                Looper.prepare();
                eventHandler = new EventHandler();
                Looper.loop();
            }
        }).start();
    }

    protected void startPlayback() {
        // 启动时钟
        startPlayTimeTick();
    }

    protected void onStart() {
    }

    protected void onStop() {
    }

    protected void onRelease() {
    }

    /**
     * active goes false first so the handler ignores pending work. The tick stops before the
     * onRelease hook, and -100 is posted last; it passes even after an error and quits the event
     * looper.
     */
    protected void releaseResources() {
        active = false;
        super.release();
        stopPlayTimeTick();
        onRelease();
        sendMessage(-100, 0, 0, null);
    }

    protected void initRouter(Context context) {
        // The router callback is set up only on API level 17 and above. It receives eventHandler,
        // which is still null if the event thread has not run yet.
        int currentapiVersion = Build.VERSION.SDK_INT;
        if (currentapiVersion >= 17) {
            initRouterCallback(context, eventHandler);
        } else {
            PlayerLog.i(TAG, "the sdk version small to 17,the sdk version code is :" + currentapiVersion);
        }
    }

    public static int getPlayerSysTick() {
        return TICK;
    }

    protected void setPlayTimeEnabled(boolean enabled) {
        this.playTimeEnabled = enabled;
    }

    public int getTsPlayPosition() {
        return tsPlayPosition;
    }

    /**
     * Negative values clamp to 0, e.g. -50 stores 0.
     */
    public void setTsPlayPosition(int ts) {
        PlayerLog.d(TAG, "setTsPlayPosition :" + ts);
        if (ts < 0) {
            this.tsPlayPosition = 0;
        } else {
            this.tsPlayPosition = ts;
        }
    }

    /**
     * Adds 100 ms per tick. In play mode 2, while playing or seeking, the TS position drops by 100
     * per tick and stops at 0: 250 → 150 → 50 → 0.
     */
    protected void tickPlayTime() {
        playTime += TICK;
        if ((playerPara.getPlayMode() == 2) && (!playerPara.isPaused() || playerPara.isSeeking())) {
            setTsPlayPosition(tsPlayPosition - TICK);
        }
    }

    /**
     * Called on the scheduler thread every tick, after the play-time step.
     */
    protected abstract void onPlayerTick();

    /**
     * Called after stop() when a root error is acted on.
     */
    protected abstract void onPlayerReset();

    protected void onUpdate() {
    }

    protected void setReportEnabled(boolean enabled) {
        this.reportEnabled = enabled;
    }

    protected void setBlackOutReport(boolean blackOutReport) {
        PlayerLog.i(TAG, "set report black out switch stat is :" + blackOutReport);
        this.blackOutReport = blackOutReport;
    }

    protected void onCheck() {
    }

    /**
     * Resets playTime and schedules the tick with a 100 ms first delay and a 100 ms period. A
     * second call while running keeps the existing schedule.
     */
    protected void startPlayTimeTick() {
        PlayerLog.i(TAG, "player start time tick");
        if (tickExecutor == null) {
            playTime = 0;
            PlayerLog.d("PlayerPara", "startPlayTime:" + 0);
            tickExecutor = Executors.newSingleThreadScheduledExecutor();

            if (null == tickExecutor) {
                PlayerLog.e(TAG, "startPlayTime fail: mExecutorService is null");
            }

            tickExecutor.scheduleAtFixedRate(new Runnable() {
                @Override
                public void run() {
                    // An exception escaping a fixed-rate task would cancel all later runs, so it
                    // is caught and the tick continues.
                    try {
                        if (playTimeEnabled) {
                            tickPlayTime();
                        }
                        onPlayerTick();
                        // Polls four proxy event ids in this fixed order on every tick while
                        // reporting is on.
                        if (reportEnabled) {
                            handleProxyEvent(1);
                            handleProxyEvent(11);
                            handleProxyEvent(2);
                            handleProxyEvent(20);
                        }

                        if (updateEnabled) {
                            onUpdate();
                        }

                        if (checkEnabled) {
                            onCheck();
                        }
                        if (blackOutReport) {
                            runInParent();
                        }
                        if (debugCheckEnabled) {
                            checkDebug();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, TICK, TICK, TimeUnit.MILLISECONDS);
        }
    }

    /**
     * Counts ticks and checks once the count reaches 100. If a debugger is detected and playerPara
     * enables the check, it posts error 100 with arg1 111, taking the same path as a rooted
     * device.
     */
    private void checkDebug() {
        debugTickCount++;
        if (debugTickCount >= 100) {
            debugTickCount = 0;
            if (DmpBase.isUnderDebug()) {
                if (playerPara.isDebugCheckEnabled()) {
                    PlayerLog.i(TAG, "DmpBase.isUnderDebug():" + DmpBase.isUnderDebug());

                    sendMessage(100, 111, 0, null);
                }
            }
        }
    }

    /**
     * Default only logs; subclasses override it for the black-out report.
     */
    protected void runInParent() {
        PlayerLog.i(TAG, "run int parent");
    }

    /**
     * shutdown() stops further runs, while a tick already running finishes. Clearing the field
     * lets startPlayTimeTick schedule again.
     */
    protected void stopPlayTimeTick() {
        if (tickExecutor != null) {
            PlayerLog.i(TAG, "stop time tick");
            tickExecutor.shutdown();
            tickExecutor = null;
            playTime = 0;

            PlayerLog.d("PlayerPara", "stopPlayTime:" + 0);
        }
    }

    /**
     * Read by message 6; only a positive value is stored as the play position.
     */
    protected abstract int getPlaybackPosition();

    /**
     * <br>
     * 功能简述: 发送消息事件
     * 
     * @param what 消息类型
     * @param arg1 附加参数
     * @param arg2 附加参数
     * @param obj 附加参数
     * @param delay 发送信息延迟时间
     */
    protected void sendMessageAtPeriod(int what, int arg1, int arg2, Object obj, int delay) {
        // delay is in milliseconds. If a message with the same what is already queued, this one is
        // dropped, so repeated calls do not stack; two what-6 calls within the delay give one
        // message.
        if (eventHandler == null) {
            PlayerLog.e(TAG, "sendMessageAtPeriod fail eventHandler is null");
        } else {
            Message msg = eventHandler.obtainMessage(what, arg1, arg2, obj);
            if (msg.arg1 == 107) {
                msg.obj = DRM_ERROR;
            }
            if (!eventHandler.hasMessages(what)) {
                eventHandler.sendMessageDelayed(msg, delay);
            }
        }
    }

    /**
     * <br>
     * 功能简述: 发消息给事件线程，事件线程则根据what类型做不同的处理，目前what包括有：错误信息、提示信息、收尾信息
     * 
     * @param what 消息类型
     * @param arg1 附加参数
     * @param arg2 附加参数
     * @param obj 附加参数
     */
    protected void sendMessage(int what, int arg1, int arg2, Object obj) {
        // Unlike sendMessageAtPeriod this does not deduplicate; each call queues a message.
        if (eventHandler == null) {
            PlayerLog.e(TAG, "handleSendMessage fail eventHandler is null");
        } else {
            Message msg = eventHandler.obtainMessage(what, arg1, arg2, obj);
            if (msg.arg1 == 107) {
                msg.obj = DRM_ERROR;
            }
            eventHandler.sendMessage(msg);
        }
    }

    protected void sendMessageWhat(int what, Object obj) {
        if (eventHandler == null) {
            PlayerLog.e(TAG, "handleSendMessage fail eventHandler is null");
        } else {
            // arg1 and arg2 stay 0 here, so the 107 DRM substitution never applies.
            Message msg = eventHandler.obtainMessage();
            msg.what = what;
            msg.obj = obj;
            eventHandler.sendMessage(msg);
        }
    }

    /**
     * <br>
     * 功能简述: 发通知消息给事件线程，事件线程则根据arg1类型做不同的处理
     * 
     * @param arg1 附加参数
     */
    protected void sendInfoMessage(int arg1) {
        // Reaches onInfo as (arg1, 0, null) through message 200.
        sendMessage(200, arg1, 0, null);
    }

    /**
     * Default for message 13; subclasses override it and get the message's arg1.
     */
    protected void processPEPlayerEvent(int what) {
        PlayerLog.e(TAG, "processPEPlayerEvent: it should not go to here");
    }

    protected void handleProxyEvent(int eventId) {
        // With no proxy, reporting turns off, so later ticks stop calling this.
        if (playerProxy == null) {
            setReportEnabled(false);
        } else {
            // Fetches the native proxy's pending code for eventId; the long result is narrowed to
            // int.
            int ret = (int) OTTProxy.native_proxy_get_event_code(eventId);
            switch (ret) {
                case 0:
                    PlayerLog.i(TAG, "getProxyCodeThread rcv code 0will return");
                    break;
                case 1:
                case 2:
                case 3:
                case 4:
                case 5:
                case 6:
                case 7:
                case 9:
                case 203:
                    // These network codes are only stored in lastErrorCode; nothing is posted to
                    // listeners.
                    PlayerLog.d(TAG, "getProxyCodeThread rcv code " + ret + " is network error,only remember");
                    lastErrorCode = ret;
                    break;
                case 10:
                case 23:
                    PlayerLog.w(TAG, "getProxyCodeThread Ca:" + ret);
                    // A CA failure is always recorded; only on a rooted device does it also post
                    // the root error 111.
                    playerPara.setCaFailed(true);
                    if (DmpBase.isRooted()) {
                        sendMessage(100, 111, 0, null);
                        DmpBase.writeDiagTrace(1117, "|");
                    }
                    break;

                case 17:
                    PlayerLog.d(TAG, "getProxyCodeThread rcv code EVENT_SEEK_FINSH , proxyGetNewQuickSeek = "
                            + playerProxy.getNewQuickSeek());
                    // Seek finished: the TS position becomes duration minus the quick-seek value
                    // times 1000, e.g. 3600000 - 60 * 1000 = 3540000.
                    setTsPlayPosition(getDuration() - playerProxy.getNewQuickSeek() * 1000);
                    break;

                case 200:
                    PlayerLog.d(TAG, "KPI Info : = CONNECTION_DNS_OK");
                    // Codes 200, 201 and 202 become info messages 901, 902 and 903.
                    sendMessage(200, 901, 0, null);
                    break;
                case 201:
                    PlayerLog.d(TAG, "KPI Info : = CONNECTION_REDIRECT_OK");
                    sendMessage(200, 902, 0, null);
                    break;
                case 202:
                    PlayerLog.d(TAG, "KPI Info : = CONNECTION_RECEIVED_HMS_DATA_OK");
                    sendMessage(200, 903, 0, null);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Keeps the first copy of each equal string in its original order, e.g. {"a","b","a"} gives
     * {"a","b"}; null input returns null. The result is a String[] typed as Object, so callers
     * cast it.
     */
    protected Object removeDuplicates(String[] args) {
        List list = new ArrayList();
        list.clear();
        if (args != null) {
            for (int i = 0; i < args.length; i++) {
                if (list.contains(args[i])) {
                    continue;
                }
                list.add(args[i]);
            }
            args = (String[]) list.toArray(new String[list.size()]);
        }
        return args;
    }

    protected String encodeUrl(String url) {
        // Null becomes an empty string.
        if (url == null) {
            url = "";
        }

        // If the string contains '|', encode it and use $ to mark the head
        // and tail of the string
        if (url.contains("|")) {
            try {
                // UTF-8 is always available, so the catch only logs. Either way the value is
                // wrapped in '$', e.g. "a|b" becomes "$a%7Cb$".
                url = URLEncoder.encode(url, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                PlayerLog.e(TAG, "UnsupportedEncodingException : " + e.getMessage());
            }
            url = "$" + url + "$";
        }
        return url;
    }

    public int getEventCount() {
        // Reports 0 while no media info is set, whatever count is stored.
        if (playerPara.getMediaInfo() == null) {
            return 0;
        }
        return eventCount;
    }

    public void setEventCount(int eventCount) {
        this.eventCount = eventCount;
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * Runs on the looper thread from startEventThread, so every listener callback below is called
     * on that thread.
     */
    class EventHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            // This check comes before any other handling. Once an error has set the count above
            // zero, every later message but the -100 quit is dropped, so listeners only ever see
            // the first error and the looper still ends on release.
            if (playerPara != null) {
                if (playerPara.getErrorCount() > 0 && msg.what != -100) {
                    PlayerLog.i(TAG, "handleMessage but errcnt > 0 so needn't send msg.what:" + msg.what + " arg1:"
                            + msg.arg1 + "arg2: " + msg.arg2);
                    return;
                }
            }
            // Quitting ends the looper, and the event thread exits after this message.
            if (msg.what == -100) {
                Looper.myLooper().quit();
                return;
            }

            // After release, everything except the quit is ignored.
            if (!active) {
                return;
            }

            switch (msg.what) {
                case 1:
                    // Prepared is forwarded only outside internal state, and the prepared flag is
                    // set after the callback returns.
                    if (playerPara != null && !playerPara.isInternalState()) {
                        PlayerLog.d(TAG, "handleMessage HAInternalMessage.HA_MESSAGE_PREPARED");
                        onPrepared(PlayerLogic.this);
                        playerPara.setPrepared(true);
                    } else {
                        PlayerLog.d(TAG, "handleMessage HAInternalMessage.HA_MESSAGE_PREPARED but internal state,"
                                + " needn't send msg");
                    }
                    break;
                case 2:
                    onCompletion(PlayerLogic.this);
                    PlayerLog.d(TAG, "handleMessage HAInternalMessage.HA_MESSAGE_PLAYBACK_COMPLETE");
                    break;
                case 3:
                    PlayerLog.i(TAG, "handleMessage HAInternalMessage.HA_MESSAGE_BUFFERING_UPDATE, buffering:"
                            + msg.arg1);
                    onBufferingUpdate(PlayerLogic.this, msg.arg1);
                    break;
                case 4:
                    onSeekComplete(PlayerLogic.this);
                    PlayerLog.d(TAG, "handleMessage seek complete");
                    break;

                case 5:
                    PlayerLog.d(TAG, "videoSizeChange width = " + msg.arg1 + ", height = "
                            + msg.arg2);
                    onVideoSizeChanged(PlayerLogic.this, msg.arg1, msg.arg2);
                    break;
                case 6:
                    int ts = getPlaybackPosition();

                    // A position of 0 or below leaves the previous play position in place.
                    if (ts > 0) {
                        playerPara.setPlayPosition(ts);
                    }
                    break;

                case 7:
                    PlayerLog.d(TAG, "handleMessage HAInternalMessage.HA_MESSAGE_PLAYBACK_COMPLETE before");
                    // Messages 7, 8 and 9 become info types 808, 810 and 809; obj must be the
                    // matching download or switch info type, or the cast throws.
                    onInfo(PlayerLogic.this, 808, msg.arg2, (PEHttpDownInfo) msg.obj);
                    PlayerLog.d(TAG, "handleMessage HAInternalMessage.HA_MESSAGE_PLAYBACK_COMPLETE end");
                    break;
                case 8:
                    PlayerLog.d(TAG, "handleMessage HAInternalMessage.HA_MESSAGE_BWSWITCH_INFO before");
                    onInfo(PlayerLogic.this, 810, msg.arg2, (PEBWSwitchInfo) msg.obj);
                    PlayerLog.d(TAG, "handleMessage HAInternalMessage.HA_MESSAGE_BWSWITCH_INFO end");
                    break;
                case 9:
                    PlayerLog.d(TAG, "handleMessage HAInternalMessage.HA_MESSAGE_SEGMENT_DOWN_INFO before");
                    onInfo(PlayerLogic.this, 809, msg.arg2, (PESegDownInfo) msg.obj);
                    PlayerLog.d(TAG, "handleMessage HAInternalMessage.HA_MESSAGE_SEGMENT_DOWN_INFO end");
                    break;
                case 13:
                    processPEPlayerEvent(msg.arg1);
                    break;
                case 14:
                    // Re-queued as info 805 with the same obj, so it goes through the error check
                    // again.
                    PlayerLogic.this.sendMessage(200, 805, 0, msg.obj);
                    break;
                case 100:
                    // Only the first error is handled; setting the count to 1 then silences all
                    // later messages except the quit.
                    if (playerPara.getErrorCount() == 0) {
                        DmpBase.writeDiagTrace(1105, "|");
                        String errMsg = "";
                        if (isInterrupted()) {
                            errMsg = MEDIA_INTERRUPTION_ERROR;
                        } else {
                            errMsg = MEDIA_START_ERROR;
                        }
                        // errCnt is 0 at this point, because the count is set only afterwards.
                        reportError(msg.arg1, msg.arg2, playerPara.getErrorCount(), errMsg);
                        switch (msg.arg1) {
                            case 107:
                                playerPara.setErrorCount(1);
                                onError(PlayerLogic.this, msg.arg1, msg.arg2, DRM_ERROR);
                                break;
                            case 111:
                                // Acted on only when the root-check license allows it, which it
                                // does by default. Otherwise the count stays 0 and later errors
                                // are still reported.
                                if (DmpBase.getLicenseBool(LicenseType.ROOT_CHECK.getValue(), true)) {
                                    // Playback stops and the subclass resets before listeners hear
                                    // the error.
                                    stop();
                                    onPlayerReset();
                                    playerPara.setErrorCount(1);
                                    onError(PlayerLogic.this, msg.arg1, msg.arg2, errMsg);
                                }
                                break;
                            default:
                                playerPara.setErrorCount(1);
                                onError(PlayerLogic.this, msg.arg1, msg.arg2, errMsg);
                                break;
                        }
                    }
                    break;

                case 200:
                    PlayerLog.d(TAG, "handleMessage HAInternalMessage.HA_MESSAGE_INFO, InfoType = " + msg.arg1
                            + ", InfoCode = " + msg.arg2);
                    onInfo(PlayerLogic.this, msg.arg1, msg.arg2, msg.obj);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Only logs. The type code picks a description; an unknown type logs "Unknown error". A
     * non-null info adds a second line with its text, and from message 100 that is always the
     * error string.
     */
    private void reportError(int type, int errCode, int errCnt, Object info) {
        String typeInfo = "";
        String errInfo = "Error type is:" + type + ", error code is:" + errCode + " ,report number is:" + errCnt
                + " ,The cause of the error is :";
        switch (type) {
            case 1:
                typeInfo = "Media unknown error";
                break;
            case 108:
                typeInfo = "Player internal error";
                break;
            case 101:
                typeInfo = "Do not support coding format";
                break;
            case 102:
                typeInfo = "File package format not supported";
                break;
            case 103:
                typeInfo = "Open the media failure, is to take the initiative to close the end";
                break;
            case 104:
                typeInfo = "Open the media timeout";
                break;
            case 105:
                typeInfo = "Received standard protocol error, such as network 404,500";
                break;
            case 106:
                typeInfo = "File parsing failure, such as a HLS player, m3u8 file content do not meet standards,"
                        + " will report this error";
                break;
            case 107:
                typeInfo = "CA failed to play. Possible reasons: CA failed to register, get the key decryption"
                        + " failure failure, etc...";
                break;
            case 112:
                typeInfo = "Dont support bitrate";
                break;
            case 110:
                typeInfo = "Limit video output";
                break;
            case 109:
                typeInfo = "The other players external error";
                break;
            case 111:
                typeInfo = "The equipment has been ROOt";
                break;
            case 100:
                typeInfo = "Broadcast service is terminated, at this time the client must release players and"
                        + " re create the ability to use";
                break;
            default:
                break;
        }

        if (typeInfo.equals("")) {
            PlayerLog.e(TAG, "Unknown error");
        } else {
            PlayerLog.e(TAG, errInfo + typeInfo);
        }

        if (info != null) {
            PlayerLog.e(TAG, errInfo + typeInfo + ",error type is :" + info.toString());
        }

    }
}
