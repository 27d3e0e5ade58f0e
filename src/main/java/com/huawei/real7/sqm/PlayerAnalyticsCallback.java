/*
 * Answers the analytics plugin's queries about the current playback by reading the player core,
 * the on-screen views and the shared SqmOperate. Each call reads the live value at that moment and
 * logs what it found. Most getters return a neutral default (0, 0.0, an empty string or false)
 * when the object they guard is null. Buffer percentage and live status come from SqmOperate, so
 * they only reflect what was last passed to its setPercent and setVideoType. The other metrics
 * come from DmpPlayer properties or from the sizes of the SurfaceView and WebView.
 */
package com.huawei.real7.sqm;

import android.view.SurfaceView;
import android.webkit.WebView;

import com.huawei.analytics.AnalyticsCallback;
import com.huawei.dmpbase.DmpLog;
import com.huawei.playerinterface.DmpPlayer;
import com.huawei.playerinterface.parameter.HAGetParam;

/**
 * 
 * @ClassName: PlayerAnalyticsCallback
 * @Description: SQM回调获取内核数据
 */
public final class PlayerAnalyticsCallback implements AnalyticsCallback {
    /** TAG */
    private static final String TAG = "PlayerAnalyticsCallback";

    /** 内核播放器对象 */
    private DmpPlayer haPlayer = null;

    /** SQM操作类 */
    private SqmOperate sqmOperate = null;

    /** 图层 */
    private WebView webView = null;

    /** 视频画面 */
    private SurfaceView surfaceView;

    /**
     * 构造函数
     * @param haPlayer
     * @param surfaceView
     * @param sqmOperate
     * @param webView
     */
    public PlayerAnalyticsCallback(final DmpPlayer haPlayer, final SurfaceView surfaceView,
            final SqmOperate sqmOperate, final WebView webView) {
        // Stores references only and reads nothing yet, so views that are resized after
        // construction report their later size when the plugin asks.
        super();
        this.haPlayer = haPlayer;
        this.surfaceView = surfaceView;
        this.sqmOperate = sqmOperate;
        this.webView = webView;
    }

    @Override
    public int getBufferPercentage() {
        // Returns whatever was last passed to SqmOperate.setPercent, which is 0 until then; the
        // player itself is not queried.
        return sqmOperate.getPercent();
    }

    @Override
    public long getBytesDownloaded() {
        long bytes = 0;
        if (null != haPlayer) {
            // The property comes back as an Object, and a non-null value is cast to Long, so the
            // player must report this size boxed as a Long or the cast throws ClassCastException.
            Object object = haPlayer.getProperties(HAGetParam.DOWNLOADED_SIZE);
            if (object != null) {
                bytes = (Long) object;

            }
            DmpLog.i(TAG, "getBytesDownloaded() = " + bytes);
        }
        return bytes;
    }

    @Override
    public double getCurrentPosition() {
        double currentPosition = 0;
        if (null != haPlayer) {
            // The position is read twice, once for the log and once for the result, so the logged
            // and returned values come from separate calls.
            DmpLog.i(TAG, "getCurrentPosition() = " + haPlayer.getCurrentPosition());
            currentPosition = haPlayer.getCurrentPosition();
        }
        return currentPosition;
    }

    @Override
    public int getDroppedFrames() {
        int vlueDroppedFrames = 0;
        if (null != haPlayer) {
            Object object = haPlayer.getProperties(HAGetParam.VIDEO_DROPPED_FRAMES);
            DmpLog.i(TAG, "getDroppedFrames() = " + object);
            if (object != null) {
                // Cast to Integer, so the property must be an Integer when present; a null
                // property leaves the count at 0.
                vlueDroppedFrames = (Integer) object;
            }
        }
        return vlueDroppedFrames;
    }

    @Override
    public double getFramesPerSecond() {
        double fps = 0.0;
        if (null != haPlayer) {
            Object object = haPlayer.getProperties(HAGetParam.VIDOE_FPS);
            DmpLog.i(TAG, "getFramesPerSecond() = " + object);
            if (object != null) {
                // Parsed from toString rather than cast, so any value whose text is a valid double
                // works, while non-numeric text throws NumberFormatException.
                fps = Double.parseDouble(object.toString());
            }
        }
        return fps;
    }

    @Override
    public double getPlayBackRate() {
        double rate = 0.0;
        if (haPlayer != null) {
            Object object = haPlayer.getProperties(HAGetParam.PLAY_BITRATE);
            if (object != null) {
                rate = Double.parseDouble(object.toString());
            }
            DmpLog.i(TAG, "getPlayBackRate() = " + rate);
        }
        // The raw bitrate is divided by 1000 before returning, so a property of 2500000 gives
        // 2500.0; with no player or a null property the result is 0.0.
        return rate / 1000;
    }

    @Override
    public double getStreamLength() {
        double vlueStreamLength = 0;
        if (null != haPlayer) {
            DmpLog.i(TAG, "getStreamLength() = " + haPlayer.getDuration());
            // The duration is returned as the player reports it, widened to double, with no unit
            // conversion here.
            vlueStreamLength = haPlayer.getDuration();

        }
        return vlueStreamLength;
    }

    @Override
    public String getVideoSize() {
        String size = "";
        if (haPlayer != null) {
            // Formats the surface as width*height in pixels, for example 1920*1080.
            size =  surfaceView.getWidth() + "*" + surfaceView.getHeight();
            DmpLog.i(TAG, "getVideoSize() = " + size);

        }
        return String.valueOf(size);
    }

    @Override
    public String getViewSize() {
        DmpLog.i(TAG, "getViewSize()");
        String screenSize = "";
        if (webView != null) {
            // Uses the same width*height format as getVideoSize but measures the WebView overlay;
            // a null WebView gives an empty string.
            screenSize = webView.getWidth() + "*" + webView.getHeight();
            DmpLog.i(TAG, "getViewSize() = " + screenSize);
        }
        return String.valueOf(screenSize);
    }

    /**
     * Reads the video type from SqmOperate on every call, so a later setVideoType changes the
     * answer without rebuilding this callback.
     */
    @Override
    public boolean isLive() {
        DmpLog.i(TAG, "isLive()");
        // Video types 0 (live) and 2 (live with timeshift) count as live, 1 (VOD) does not.
        return ((sqmOperate.getVideoType() == 0) || (sqmOperate.getVideoType() == 2));
    }

    @Override
    public boolean isPlaying() {
        boolean stats = false;
        if (haPlayer != null) {
            DmpLog.i(TAG, "isPlaying() = " + haPlayer.isPlaying());
            stats = haPlayer.isPlaying();
        }
        return stats;
    }

}
