/*
 * Client-side player that forwards each playback call over a binder to a remote media player,
 * identified by the handle that createPlayer returns, and relays the remote player's callbacks to
 * listeners the app registers. It owns a DisPlayController for the subtitle and fingerprint popups
 * and an optional one-key popup, and it rebinds both whenever setDisplay or setTextureView
 * supplies a new view. A one-key popup can only be built after a view is set. Playback events are
 * also reported to SQMManager. Remote failures are caught and printed, so the getters fall back to
 * 0, false or null.
 */
package com.huawei.clientplayer;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Parcelable;
import android.os.RemoteException;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;

import com.huawei.oneKey.OneKeyPopWindow;
import com.huawei.playerinterface.DmpPlayer;
import com.huawei.playerinterface.parameter.HAGetParam;
import com.huawei.playerinterface.parameter.HASetParam;
import com.huawei.remoteplayer.RemoteParameter;
import com.huawei.sqm.SQMManager;

public class DmpClient implements DmpListener, DmpPlayer {
    private static final String TAG = "Haplayer_DmpClient";
    /**
     * 最近一次通过 ONE_KEY_SWITCH 设置的值
     */
    private int oneKeyState = -1;

    /**
     * Returned by binder.createPlayer and passed with every remote call; it stays 0 if creation
     * threw.
     */
    private int playerHandle = 0;
    private ClientBinder binder = null;
    private SurfaceView surfaceView = null;
    private TextureView textureView = null;
    private SurfaceHolder surfaceHolder = null;
    protected OneKeyPopWindow oneKeyPopWindow;

    /**
     * Created in the constructor and set to null by release, which is why every use is
     * null-checked.
     */
    private DisPlayController displayController = null;
    private boolean initialized = true;
    OnInfoListener infoListener = null;
    OnErrorListener errorListener = null;
    OnVideoSizeChangedListener videoSizeListener = null;
    OnSeekListener seekListener = null;
    OnBufferingUpdateListener bufferingListener = null;
    OnCompletionListener completionListener = null;
    OnPreparedListener preparedListener = null;

    /**
     * Set by start and cleared by pause and suspend; stop and resume leave it as it is. isStarted
     * exposes it to the statistics loop, and onBufferingUpdate reads it.
     */
    boolean playing = false;

    /**
     * The controller is created after createPlayer, so its debug fingerprint settings are sent
     * with a real handle. showWindows does nothing yet because no view has been set.
     */
    public DmpClient(Context context, int playerHandle, String strPlayerId) {
        binder = ClientBinder.getInstance(context);
        try {
            this.playerHandle = binder.createPlayer(this, playerHandle, strPlayerId);
            SQMManager.notifyCreate();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        displayController = new DisPlayController(this);
        displayController.showWindows();
        Log.i(TAG, "DmpClient new Instance:" + this.playerHandle);
    }

    /**
     * Prefers the SurfaceView when both views are set.
     */
    private View getDisplayView() {
        return (surfaceView != null) ? surfaceView : textureView;
    }

    /**
     * Initialize the display used by PE player.
     * User must pass a valid SurfaceView, otherwise a RuntimeException is thrown.
     */
    @Override
    public void setDisplay(SurfaceView surface) {
        Log.d(TAG, "setDisplay:" + surface);
        surfaceView = surface;
        // Rebinding runs before the null check, so a null surface first makes the controller log a
        // failed createWindows and then throws; by then the field has already been overwritten.
        rebindViews(textureView, surfaceView);

        if (null == surfaceView) {
            throw new RuntimeException("setDisplay  surfaceView is null!!!");
        }
        // The remote surface size comes from the holder's current surface frame.
        surfaceHolder = surfaceView.getHolder();
        try {
            binder.getMediaPlay().setSurfaceSize(
                    playerHandle, surfaceHolder.getSurface(),
                    surfaceHolder.getSurfaceFrame());
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Initialize the textureview display used by PE player.
     * User must pass a valid TextureView and Surface, otherwise a RuntimeException is thrown.
     */
    @Override
    public void setTextureView(TextureView tv, Surface surface) {
        Log.d(TAG, "setTextureView:" + tv);
        textureView = tv;
        // As in setDisplay, the popups are rebound before the arguments are checked.
        rebindViews(surfaceView, textureView);
        if (null == textureView || null == surface) {
            throw new RuntimeException("setTextureView  textureView  or surface is null!!!");
        }
        try {
            // The bounds come from the view's current size, so a view that has not been laid out
            // yet gives a 0x0 rectangle.
            Rect bounds = new Rect(0, 0, textureView.getWidth(),
                    textureView.getHeight());
            binder.getMediaPlay().setSurfaceSize(playerHandle, surface, bounds);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public Object getProperties(HAGetParam key) {
        try {
            // Returns the unwrapped remote value, or null when the remote returns nothing or the
            // call throws; callers cast the result and must handle null.
            RemoteParameter get = binder.getMediaPlay().getParameter(playerHandle, key.getValue());
            if (get != null) {
                Log.i(TAG, "getProperties:" + key + " value:" + get.getValue());
                return get.getValue();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public int setProperties(HASetParam key, Object value) {
        Log.d(TAG, "setProperties:" + key + " value:" + value);
        RemoteParameter set = new RemoteParameter(value);
        if (displayController != null) {
            displayController.setFingerPrintProperty(key, value);
            switch (key) {
                case FINGER_PRINT:
                    displayController.setFeatureEnabled(DisPlayController.Feature.FINGER_PRINT,
                            value.equals(Integer.valueOf(1)));
                     Log.d(TAG, "set FingerPrint switch");
                    return 0;
                case ONE_KEY_SWITCH:
                    if (value instanceof Integer) {
                        oneKeyState = (int)value;
                        createOneKeyPop(oneKeyState);
                    } else {
                        releaseOneKeyPop();
                        Log.e(TAG, "value not instance of Boolean");
                    }
                    break;
                default:
                    break;
            }
        }
        try {
            binder.getMediaPlay().setParameter(playerHandle, key.getValue(), set);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * The field is cleared after hide and dismiss so that createOneKeyPop can build a new popup
     * later.
     */
    private void releaseOneKeyPop() {
        if (oneKeyPopWindow != null) {
            oneKeyPopWindow.hide();
            oneKeyPopWindow.dismiss();
            oneKeyPopWindow = null;
        }
    }

    /**
     * Synchronized so that concurrent calls cannot build two popups. An existing popup is kept and
     * the new state is ignored; with no view set it only logs.
     */
    public synchronized void createOneKeyPop(int state) {
        Log.d(TAG, "createOneKeyPop 1");
        if (oneKeyPopWindow == null) {
            if (surfaceView != null) {
                oneKeyPopWindow = new OneKeyPopWindow(surfaceView.getContext(), surfaceView, binder, playerHandle, state);
            } else if (textureView != null) {
                oneKeyPopWindow = new OneKeyPopWindow(textureView.getContext(), textureView, binder, playerHandle, state);
            } else {
                Log.e(TAG, "canvas view is null");
                return;
            }
            Log.d(TAG, "createOneKeyPop 2");
        }
    }

    @Override
    public void prepare() {
        try {
            Log.d(TAG, "prepare:");
            binder.getMediaPlay().prepare(playerHandle);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void start() {
        // The flag is raised before the remote call, so it stays true even if start throws.
        playing = true;
        if (displayController != null) {
            displayController.showWindows();
        }
        try {
            Log.d(TAG, "start:");
            binder.getMediaPlay().start(playerHandle);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void pause() {
        playing = false;
        try {
            Log.d(TAG, "pause:");
            binder.getMediaPlay().pause(playerHandle);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void seekTo(int msec, int mode) {
        try {
            Log.d(TAG, "seekTo:");
            binder.getMediaPlay().seek(playerHandle, msec, mode);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void suspend() {
        playing = false;
        // Only the fingerprint popup is hidden; see hideWindows.
        if (displayController != null) {
            displayController.hideWindows();
        }
        try {
            Log.d(TAG, "suspend:");
            binder.getMediaPlay().suspend(playerHandle);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void resume(int timeshift) {
        // playing is not set here, so after suspend then resume isStarted stays false until start
        // is called again.
        if (displayController != null) {
            displayController.showWindows();
        }
        try {
            Log.d(TAG, "resume:");
            binder.getMediaPlay().resume(playerHandle, timeshift);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void stop() {
        // As with suspend, only the fingerprint popup is hidden.
        if (displayController != null) {
            displayController.hideWindows();
        }
        try {
            Log.d(TAG, "stop:");
            binder.getMediaPlay().stop(playerHandle);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void release() {
        // The controller loop and the popup are torn down after releasePlayer, even when it
        // throws a RemoteException.
        SQMManager.notifyRelease();
        try {
            Log.d(TAG, "release:");
            binder.releasePlayer(playerHandle);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        Log.d(TAG, "remove surface's callback(" + this + ")");
        if (surfaceHolder != null) {
            surfaceHolder = null;
        }

        // Stopping the controller loop ends its periodic remote reads on this released handle.
        if (displayController != null) {
            displayController.release();
            displayController = null;
        }
        releaseOneKeyPop();
    }

    @Override
    public int getVideoHeight() {
        // The remote value is unboxed as int; 0 stands both for a missing value and for a failed
        // call.
        try {
            Log.d(TAG, "getVideoHeight:");
            RemoteParameter get = binder.getMediaPlay().getParameter(playerHandle,
                    HAGetParam.MEDIA_HEIGHT.getValue());
            if (get != null) {
                return (int) get.getValue();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return 0;
    }

    @Override
    public int getVideoWidth() {
        // Same fallback as getVideoHeight: 0 when the value is missing or the call fails.
        try {
            Log.d(TAG, "getVideoWidth:");
            RemoteParameter get = binder.getMediaPlay().getParameter(playerHandle,
                    HAGetParam.MEDIA_WIDTH.getValue());
            if (get != null) {
                return (int) get.getValue();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return 0;
    }

    @Override
    public int getDuration() {
        // Returns 0 when the duration is unavailable or the call throws.
        try {
            RemoteParameter get = binder.getMediaPlay().getParameter(playerHandle,
                    HAGetParam.MEDIA_DURATION.getValue());
            if (get != null) {
                int duration = (int) get.getValue();
                Log.d(TAG, "getDuration:" + duration);
                return duration;
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return 0;
    }

    @Override
    public int getCurrentPosition() {
        // 0 on failure; updateSubtitle2 then passes that 0 to the subtitle window as the position
        // for play type 0.
        try {
            RemoteParameter get = binder.getMediaPlay().getParameter(playerHandle,
                    HAGetParam.CURRENT_POSITION.getValue());
            if (get != null) {
                int current = (int) get.getValue();
                Log.d(TAG, "getCurrentPosition:" + current);
                return current;
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return 0;
    }

    @Override
    public boolean isPlaying() {
        // Asks the remote player instead of reading the local playing flag, so the result can
        // differ from isStarted.
        try {
            Log.d(TAG, "isPlaying:");
            RemoteParameter get = binder.getMediaPlay().getParameter(playerHandle,
                    HAGetParam.IS_PLAYING.getValue());
            if (get != null) {
                return (boolean) get.getValue();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public void setOnPreparedListener(OnPreparedListener listener) {
        // Each listener setter stores one listener; a later call replaces it, and null turns that
        // forwarding off.
        preparedListener = listener;
    }

    @Override
    public void setOnCompletionListener(OnCompletionListener listener) {
        completionListener = listener;
    }

    @Override
    public void setOnBufferingUpdateListener(OnBufferingUpdateListener onBufferingUpdateListener) {
        bufferingListener = onBufferingUpdateListener;
    }

    @Override
    public void setOnSeekListener(OnSeekListener onSeekListener) {
        seekListener = onSeekListener;
    }

    /**
     * 设置分辨率变化监测监听者
     */
    @Override
    public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener) {
        videoSizeListener = listener;
    }

    @Override
    public void setOnErrorListener(OnErrorListener onErrorListener) {
        errorListener = onErrorListener;
    }

    @Override
    public void setOnInfoListener(OnInfoListener onInfoListener) {
        infoListener = onInfoListener;
    }

    @Override
    public int getVideoHeightByBitrate(int bitrate) {
        try {
            Log.i(TAG, "getVideoHeightByBitrate:");
            // Returns 0 when the remote call throws.
            return binder.getMediaPlay().getVideoHeightByBitrate(playerHandle, bitrate);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return 0;
    }

    @Override
    public int getVideoWidthByBitrate(int bitrate) {
        try {
            Log.d(TAG, "getVideoWidthByBitrate:");
            return binder.getMediaPlay().getVideoWidthByBitrate(playerHandle, bitrate);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return 0;
    }

    @Override
    public void setDataSource(String url) {
        // The start of play is reported to SQM before the URL is sent, even if sending fails.
        SQMManager.notifyStartPlay();
        try {
            binder.getMediaPlay().setMediaUrl(playerHandle, url);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * 调节视频窗口尺寸
     */
    @Override
    public void setSurfaceSize(Surface surface, Rect bounds) {
        try {
            Log.d(TAG, "setSurfaceSize surface:" + surface + " rect:" + bounds);
            // Unlike setDisplay, this sends the given surface and bounds without rebinding any
            // popup.
            binder.getMediaPlay().setSurfaceSize(playerHandle, surface, bounds);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onInfo(DmpPlayer mp, int what, int extra, Object obj) {
        Log.d(TAG, "onInfo what:" + what);
        boolean result = false;
        if (null != infoListener) {
            if (what == 805) {
                displayController.addSubtitles((Parcelable[]) obj);
            } else if (what == 1100) {
                SQMManager.notifyBufferFinish();
            } else if (820 == what) {
                View displayView = getDisplayView();
                if (null != displayView) {
                    if (extra == 1) {
                        Log.d(TAG, "handleMessage black out ");
                        displayView.setBackgroundColor(Color.BLACK);
                    } else if (extra == 0) {
                        Log.d(TAG, "handleMessage black in ");
                        displayView.setBackgroundColor(Color.TRANSPARENT);
                    }
                }
                SQMManager.notifyBufferFinish();
            } else {
                result = infoListener.onInfo(mp, what, extra, obj);
            }
        }
        return result;
    }

    @Override
    public boolean onError(DmpPlayer mp, int what, int extra, Object obj) {
        Log.d(TAG, "onError:");
        // Every error is reported to SQM; false is returned when no listener is set.
        SQMManager.notifyError();
        return (null != errorListener) ? errorListener.onError(mp, what, extra, obj) : false;
    }

    @Override
    public void onVideoSizeChanged(DmpPlayer mp, int width, int height) {
        Log.d(TAG, "onVideoSizeChanged:");
        if (null != videoSizeListener) {
            videoSizeListener.onVideoSizeChanged(mp, width, height);
        }
    }

    @Override
    public void onSeekComplete(DmpPlayer mp) {
        Log.d(TAG, "onSeekComplete:");
        if (null != seekListener) {
            seekListener.onSeekComplete(mp);
        }
    }

    @Override
    public void onSeekStart(DmpPlayer mp) {
        Log.d(TAG, "onSeekStart:");
        if (null != seekListener) {
            seekListener.onSeekStart(mp);
        }
    }

    public boolean isStarted() {
        return playing;
    }

    @Override
    public void onBufferingUpdate(DmpPlayer mp, int percent) {
        Log.d(TAG, "onBufferingUpdate:");
        if (null != bufferingListener) {
            // Buffering start reaches SQM only with a listener set, below 100 percent and while
            // playing; e.g. 40 percent after pause reports nothing.
            if (percent < 100 && playing) {
                SQMManager.notifyStartBuffer();
            }
            bufferingListener.onBufferingUpdate(mp, percent);
        }
    }

    @Override
    public void onStartPlaying(DmpPlayer mp) {
        Log.d(TAG, "onStartPlaying:");
        // SQM is told playback started even when no listener is set; the buffering listener also
        // receives this event.
        SQMManager.notifyPlay();
        if (null != bufferingListener) {
            bufferingListener.onStartPlaying(mp);
        }
    }

    @Override
    public void onCompletion(DmpPlayer mp) {
        Log.d(TAG, "onCompletion:");
        // Completion is reported to SQM before the listener, and without one as well.
        SQMManager.notifyComplete();
        if (null != completionListener) {
            completionListener.onCompletion(mp);
        }
    }

    @Override
    public void onPrepared(DmpPlayer mp) {
        Log.d(TAG, "onPrepared:");
        if (null != preparedListener) {
            preparedListener.onPrepared(mp);
        }
    }

    @Override
    public DmpPlayer getDmpPlayer() {
        Log.d(TAG, "getDmpPlayer:");
        // The client is itself the DmpPlayer it returns.
        return this;
    }

    //把字幕、指纹和一键弹窗重新绑定到新的view上
    private void rebindViews(View oldView, View newView) {
        if (null != displayController) {
            displayController.createWindows(newView);
            displayController.showWindows();
        }
        if (null != oneKeyPopWindow) {
            oneKeyPopWindow.dismiss();
            oneKeyPopWindow = null;
            createOneKeyPop(oneKeyState);
            if (oneKeyPopWindow != null && oneKeyPopWindow.isShowing()) {
                oneKeyPopWindow.show();
            }
        }
    }
}
