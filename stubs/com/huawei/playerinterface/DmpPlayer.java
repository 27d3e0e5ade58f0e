/*
 * Stand-in for the player SDK's DmpPlayer (vendor library, not served): the player interface the
 * app and the player service call, with its listener interfaces.
 */
package com.huawei.playerinterface;

import android.graphics.Rect;
import android.view.Surface;
import android.view.SurfaceView;
import android.view.TextureView;

import com.huawei.playerinterface.parameter.HAGetParam;
import com.huawei.playerinterface.parameter.HASetParam;

public interface DmpPlayer {
    interface OnBufferingUpdateListener {
        void onBufferingUpdate(DmpPlayer mp, int percent);

        void onStartPlaying(DmpPlayer mp);
    }

    interface OnCompletionListener {
        void onCompletion(DmpPlayer mp);
    }

    interface OnErrorListener {
        boolean onError(DmpPlayer mp, int what, int extra, Object obj);
    }

    interface OnInfoListener {
        boolean onInfo(DmpPlayer mp, int what, int extra, Object obj);
    }

    interface OnPreparedListener {
        void onPrepared(DmpPlayer mp);
    }

    interface OnSeekListener {
        void onSeekStart(DmpPlayer mp);

        void onSeekComplete(DmpPlayer mp);
    }

    interface OnVideoSizeChangedListener {
        void onVideoSizeChanged(DmpPlayer mp, int width, int height);
    }

    void setDisplay(SurfaceView surface);

    void setTextureView(TextureView tv, Surface surface);

    void setSurfaceSize(Surface surface, Rect bounds);

    void setDataSource(String url);

    Object getProperties(HAGetParam key);

    int setProperties(HASetParam key, Object value);

    void prepare();

    void start();

    void pause();

    void seekTo(int msec, int mode);

    void suspend();

    void resume(int timeshift);

    void stop();

    void release();

    int getVideoHeight();

    int getVideoWidth();

    int getDuration();

    int getCurrentPosition();

    boolean isPlaying();

    int getVideoHeightByBitrate(int bitrate);

    int getVideoWidthByBitrate(int bitrate);

    void setOnPreparedListener(OnPreparedListener listener);

    void setOnCompletionListener(OnCompletionListener listener);

    void setOnBufferingUpdateListener(OnBufferingUpdateListener listener);

    void setOnSeekListener(OnSeekListener listener);

    void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener);

    void setOnErrorListener(OnErrorListener listener);

    void setOnInfoListener(OnInfoListener listener);
}
