/*
 * Drives the overlay popups for one DmpClient: a fingerprint popup and a subtitle popup drawn over
 * the player's display view, plus periodic statistics for SQMManager. A Handler loop runs every
 * PlayerLogic.getPlayerSysTick() milliseconds while loopRunning is true. The constructor posts the
 * loop's first message and createWindows re-arms it. Each run refreshes the fingerprint, passes
 * the current play position to the subtitle window and adds to tick counters for the reports. The
 * client calls createWindows when it gets a new view, showWindows and hideWindows around playback,
 * addSubtitles on subtitle info events, and release to stop the loop.
 */
package com.huawei.clientplayer;

import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.util.Log;
import android.view.View;

import com.huawei.PEPlayerInterface.PESubtitle;
import com.huawei.playerinterface.DmpFactory;
import com.huawei.playerinterface.PlayerLogic;
import com.huawei.playerinterface.fingerprint.FingerPrintPara;
import com.huawei.playerinterface.fingerprint.HAFingerPrint;
import com.huawei.playerinterface.parameter.HAGetParam;
import com.huawei.playerinterface.parameter.HASetParam;
import com.huawei.playerinterface.popupwindow.HAMessageStyle;
import com.huawei.playerinterface.popupwindow.SubtitlePopupWindow;
import com.huawei.sqm.SQMManager;

public class DisPlayController {
    /**
     * These values are pushed to the player by applyDebugFingerPrint only when the player version
     * string marks a debug or prerelease build.
     */
    private static int FINGER_PRINT_ENABLE_IN_DEBUG_VERSION = 1;
    private static int FINGER_PRINT_DURATION_IN_DEBUG_VERSION = 5;
    private static int FINGER_PRINT_INTERVAL_IN_DEBUG_VERSION = 0;
    private static String DEBUG_VERSION_FINGER_PRINT_CONTENT = "This version is only for debugging!";

    private DmpClient dmpClient = null;

    /**
     * Replaced by each createFingerPrintWindow call and null until the first view arrives, so
     * setFingerPrintProperty and the loop skip it until then.
     */
    private HAFingerPrint fingerPrint = null;
    /**
     * The fingerprint style and parameters are created once and reused on every rebuild, while the
     * subtitle window gets a fresh style and parameter object each time.
     */
    private HAMessageStyle messageStyle;
    private FingerPrintPara fingerPrintPara;

    private static final String TAG = "DisPlayController";

    /**
     * 收集统计信息的周期为1000
     */
    private static final int mSQMParaCycle = 1000;

    /**
     * 字幕模块标志位
     */
    private boolean subtitleEnabled = true;
    /**
     * Off by default; turned on by applyDebugFingerPrint, or by the client passing a FINGER_PRINT
     * value of 1 through setFeatureEnabled.
     */
    private boolean fingerPrintEnabled = false;

    /**
     * 字幕悬浮窗
     */
    private SubtitlePopupWindow subtitleWindow;

    /**
     * 循环显示时触发的事件
     */
    private static final int MSG_LOOP = 1001;
    /**
     * 循环消息是否继续发送
     */
    private boolean loopRunning = false;

    /**
     * 统计播放状态循环计数器
     */
    private int sqmPlayTicks = 0;
    /**
     * 统计播放时间循环计数器
     */
    private int playingTicks = 0;
    /**
     * 统计下载速率循环计数器
     */
    private int downloadTicks = 0;

    /**
     * Checked on each loop run before reportStatistics is called.
     */
    boolean statsEnabled = true;
    enum Feature {
        FINGER_PRINT, SUBTITLE
    }

    /**
     * loopRunning is still false when the first message fires, so that run executes once and does
     * not re-arm unless createWindows has set the flag before it.
     */
    public DisPlayController(DmpClient dmpClient) {
        this.dmpClient = dmpClient;
        // This runs while the client's own displayController field is still unassigned, so these
        // setProperties calls skip the controller branch and go straight to the remote player.
        applyDebugFingerPrint();
        //开启字幕和指纹的循环，100毫秒后开始
        loopHandler.sendEmptyMessageDelayed(MSG_LOOP, 100);
    }

    private void applyDebugFingerPrint() {
        if (isDebugVersion()){
            fingerPrintEnabled = true;
            dmpClient.setProperties(HASetParam.FINGER_PRINT,
                    FINGER_PRINT_ENABLE_IN_DEBUG_VERSION);
            dmpClient.setProperties(HASetParam.FINGER_PRINT_DURATION,
                    FINGER_PRINT_DURATION_IN_DEBUG_VERSION);
            dmpClient.setProperties(HASetParam.FINGER_PRINT_INTERVAL,
                    FINGER_PRINT_INTERVAL_IN_DEBUG_VERSION);
            dmpClient.setProperties(HASetParam.FINGER_PRINT_CONTENT,
                    DEBUG_VERSION_FINGER_PRINT_CONTENT);

        }
    }

    /**
     * Matches by substring, so any version string that contains "debug" or "prerelease" anywhere
     * counts.
     */
    private boolean isDebugVersion() {
        String version = DmpFactory.getHAPlayerVersion();
        if (version.contains("debug") || version.contains("prerelease")){
            return true;
        }
        return false;
    }

    /**
     * The flags are only read by the loop, so a change takes effect on its next run, not
     * immediately.
     */
    public void setFeatureEnabled(Feature feature, boolean enable) {
        switch (feature) {
            case FINGER_PRINT:
                fingerPrintEnabled = enable;
                break;
            case SUBTITLE:
                subtitleEnabled = enable;
                break;
            default:
                break;
        }
    }

    /**
     * The client forwards every key here, not only fingerprint keys; until createFingerPrintWindow
     * has built the popup this does nothing, so earlier values reach only the player.
     */
    public void setFingerPrintProperty(HASetParam key, Object value) {
        Log.i(TAG, "setFingerPrintsetProperties:" + fingerPrint);
        if (fingerPrint != null) {
            fingerPrint.setProperty(key, value);
        }
    }

    /**
     * The old window is hidden and dropped first, so only one subtitle window is attached at a
     * time. The closing showWindows also shows the fingerprint popup that createWindows built just
     * before.
     */
    protected void createSubtitleWindow(View view) {
        /**
         * 重新创建显示对象，销毁前一次创建的对象
         */
        if (null != subtitleWindow) {
            subtitleWindow.hide();
            subtitleWindow = null;
        }
        HAMessageStyle style = new HAMessageStyle();
        FingerPrintPara para = new FingerPrintPara();
        /**
         * 设置初始化宽高为-2（自适应内容）
         */
        style.setWidth(-2);
        style.setHeight(-2);
        subtitleWindow = new SubtitlePopupWindow(view.getContext(), view, style, para);
        showWindows();
    }

    /**
     * Builds the popup but does not show it; it becomes visible through the showWindows call at
     * the end of createSubtitleWindow, which createWindows runs next.
     */
    protected void createFingerPrintWindow(View view) {
        if (fingerPrint != null) {
            fingerPrint.hide();
            fingerPrint = null;
        }

        if (messageStyle == null) {
            messageStyle = new HAMessageStyle();
            /**
             * 设置初始化宽高为-2（自适应内容）
             */
            messageStyle.setWidth(-2);
            messageStyle.setHeight(-2);
        }
        if (fingerPrintPara == null) {
            fingerPrintPara = new FingerPrintPara();
        }
        fingerPrint = new HAFingerPrint(view.getContext(), view, messageStyle, fingerPrintPara);
        fingerPrint.createPopupWindow();
        Log.i(TAG, "createFingerPrintPopupWindow :" + fingerPrint);

    }

    /**
     * The null checks let this be called before any view is set, as the client does right after
     * construction.
     */
    public void showWindows() {
        if (null != fingerPrint) {
            fingerPrint.show();
        }
        if (null != subtitleWindow) {
            subtitleWindow.show();
        }
    }

    /**
     * Only the fingerprint popup is hidden; the subtitle window stays as it is until showWindows
     * brings the fingerprint back.
     */
    public void hideWindows() {
        if (null != fingerPrint) {
            fingerPrint.hide();
        }
    }


    /**
     * Clearing the flag and removing the pending message stops the loop; the popups themselves are
     * neither hidden nor destroyed here.
     */
    public void release() {
        Log.i(TAG, "release");
        loopRunning = false;
        loopHandler.removeMessages(MSG_LOOP);
    }

    /**
     * A null view changes nothing, including the loop state. Otherwise the loop is posted only
     * when no message is already queued, so repeated calls do not start a second message chain.
     */
    public void createWindows(View view) {
        Log.i(TAG, "createWindow");
        if (null == view) {
            Log.e(TAG, "createWindow failed .because view is null");
        } else {
            loopRunning = true;
            if (!loopHandler.hasMessages(MSG_LOOP)) {
                loopHandler.sendEmptyMessageDelayed(MSG_LOOP, 100);
            }
            createFingerPrintWindow(view);
            createSubtitleWindow(view);
        }
    }

    /**
     * Each element is cast to PESubtitle, but only the first is handed to the subtitle window; an
     * empty array only logs. The client calls this for info code 805.
     */
    public void addSubtitles(Parcelable[] rawPbj) {
        if (null != subtitleWindow) {
            PESubtitle[] schedules = new PESubtitle[rawPbj.length];
            for (int i = 0; i < rawPbj.length; i++) {
                schedules[i] = (PESubtitle) rawPbj[i];
            }
            if (schedules.length > 0) {
                PESubtitle schedule = schedules[0];
                Log.i(TAG, "onInfo add subtitle:" + schedule.subtitle);
                subtitleWindow.addSubtitle(schedule);
            } else {
                Log.i(TAG, "onPEPlayerSubtitle: 0 ");
            }
        } else {
            Log.i(TAG, "onPEPlayerSubtitle: subtitlewindow is null ");
        }
    }

    /**
     * Each run re-posts itself after getPlayerSysTick() while loopRunning holds, so that same tick
     * is the step that reportStatistics adds to its counters on every run.
     */
    Handler loopHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_LOOP:
                    if (fingerPrintEnabled && null != fingerPrint) {
                        fingerPrint.update();
                    }
                    Log.i(TAG, "Loop 1");
                    if (subtitleEnabled) {
                        updateSubtitle2();
                    }
                    if (statsEnabled){
                        reportStatistics();
                    }
                    if (loopRunning) {
                        loopHandler.sendEmptyMessageDelayed(MSG_LOOP, PlayerLogic.getPlayerSysTick());
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /* 通过dmpclient访问player,取位置信息*/
    protected void updateSubtitle2() {
        Log.i(TAG, "updateSubtitle()!");
        if (null == subtitleWindow || dmpClient == null) {
            return;
        }
        // When the play type cannot be read the update is skipped. Type 0 uses the relative
        // position from getCurrentPosition; any other type reads PLAYING_ABSOLUTE_TIME as a Long.
        Integer playType = (Integer) dmpClient.getProperties(HAGetParam.PLAY_TYPE);
        if (null == playType) {
            Log.e(TAG, "get PLAY_TYPE failed ,got param object is null");
            return;
        }
        Long current;
        if (playType == 0) {
            current = Long.valueOf(dmpClient.getCurrentPosition());
        } else {
            current = (Long) dmpClient.getProperties(HAGetParam.PLAYING_ABSOLUTE_TIME);
        }
        Log.i(TAG, "updateSubtitle() 1!");
        subtitleWindow.onPosition(current);
    }

    /**
     * 周期调用此接口上报信息
     */
    protected void reportStatistics() {
        // sqmPlayTicks and downloadTicks grow on every run, even when the state read below fails;
        // playingTicks grows only in state 3 while the client is started.
        sqmPlayTicks += PlayerLogic.getPlayerSysTick();
        downloadTicks += PlayerLogic.getPlayerSysTick();
        Integer state = (Integer) dmpClient.getProperties(HAGetParam.PRESENT_STATE);
        if (state == null) {
            return;
        }
        if (3 == state
                && dmpClient.isStarted()) {
            playingTicks += PlayerLogic.getPlayerSysTick();
        }
        // Exact equality, so the sum must land on 1000. With a 100 ms tick this fires on the tenth
        // run; 700 playing ticks then report 0 seconds after integer division, and in state 4 the
        // remaining 300 ticks are passed as the third argument.
        if (sqmPlayTicks == mSQMParaCycle) {
            Integer bitrate = (Integer) dmpClient.getProperties(HAGetParam.PLAY_BITRATE);
            if (bitrate != null) {
                // The cycle's playing time in seconds; in state 4 the rest of the cycle was
                // buffering.
                SQMManager.notifyPlayStatus(bitrate,
                        playingTicks / 1000,
                        4 == state ? sqmPlayTicks - playingTicks : 0);
            }
            // Both counters reset even when the bitrate read failed, so a skipped report is not
            // retried.
            sqmPlayTicks = 0;
            playingTicks = 0;
        }
        // Reported every 10000 accumulated ticks, e.g. every 100 runs at a 100 ms tick, again by
        // exact equality; the counter resets whether or not the speed read succeeded.
        if (downloadTicks == 10000) {
            Integer downloadSpeed = (Integer) dmpClient.getProperties(HAGetParam.DOWNLOAD_SPEED);
            if (downloadSpeed != null) {
                SQMManager.updataDownloadSpeed(downloadSpeed);
            }
            downloadTicks = 0;
        }
    }
}
