/*
 * Stand-in for the player SDK's PlayerBase (vendor library, not served): the engine's base that
 * keeps the listeners and hands each event to its listener (PlayerLogic extends it).
 */
package com.huawei.playerinterface;

public abstract class PlayerBase implements DmpPlayer {
    private OnPreparedListener preparedListener;
    private OnCompletionListener completionListener;
    private OnBufferingUpdateListener bufferingListener;
    private OnSeekListener seekListener;
    private OnVideoSizeChangedListener videoSizeListener;
    private OnErrorListener errorListener;
    private OnInfoListener infoListener;

    @Override
    public void setOnPreparedListener(OnPreparedListener listener) {
        preparedListener = listener;
    }

    @Override
    public void setOnCompletionListener(OnCompletionListener listener) {
        completionListener = listener;
    }

    @Override
    public void setOnBufferingUpdateListener(OnBufferingUpdateListener listener) {
        bufferingListener = listener;
    }

    @Override
    public void setOnSeekListener(OnSeekListener listener) {
        seekListener = listener;
    }

    @Override
    public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener) {
        videoSizeListener = listener;
    }

    @Override
    public void setOnErrorListener(OnErrorListener listener) {
        errorListener = listener;
    }

    @Override
    public void setOnInfoListener(OnInfoListener listener) {
        infoListener = listener;
    }

    /** Drops the listeners, so no event reaches the caller after release. */
    @Override
    public void release() {
        preparedListener = null;
        completionListener = null;
        bufferingListener = null;
        seekListener = null;
        videoSizeListener = null;
        errorListener = null;
        infoListener = null;
    }

    protected void onPrepared(DmpPlayer mp) {
        if (preparedListener != null) {
            preparedListener.onPrepared(mp);
        }
    }

    protected void onCompletion(DmpPlayer mp) {
        if (completionListener != null) {
            completionListener.onCompletion(mp);
        }
    }

    protected void onBufferingUpdate(DmpPlayer mp, int percent) {
        if (bufferingListener != null) {
            bufferingListener.onBufferingUpdate(mp, percent);
        }
    }

    protected void onStartPlaying(DmpPlayer mp) {
        if (bufferingListener != null) {
            bufferingListener.onStartPlaying(mp);
        }
    }

    protected void onSeekStart(DmpPlayer mp) {
        if (seekListener != null) {
            seekListener.onSeekStart(mp);
        }
    }

    protected void onSeekComplete(DmpPlayer mp) {
        if (seekListener != null) {
            seekListener.onSeekComplete(mp);
        }
    }

    protected void onVideoSizeChanged(DmpPlayer mp, int width, int height) {
        if (videoSizeListener != null) {
            videoSizeListener.onVideoSizeChanged(mp, width, height);
        }
    }

    protected boolean onError(DmpPlayer mp, int what, int extra, Object obj) {
        return errorListener != null && errorListener.onError(mp, what, extra, obj);
    }

    protected boolean onInfo(DmpPlayer mp, int what, int extra, Object obj) {
        return infoListener != null && infoListener.onInfo(mp, what, extra, obj);
    }
}
