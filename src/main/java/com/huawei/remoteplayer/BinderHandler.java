/*
 * Adapts one DmpPlayer's listener events into calls on an IMediaPlayCallBack, tagging each call
 * with the player ID given at construction so the receiver can tell players apart. Until
 * setMediaCallback supplies a callback, every event is dropped, and onError and onInfo return
 * false. Plain events go through callBack with a numeric event code and a RemoteParameter carrying
 * the payload. Errors and info go to dedicated methods whose boolean answer becomes the listener's
 * return value. A RemoteException from the callback is printed and swallowed, so it never
 * propagates back into the player.
 */
package com.huawei.remoteplayer;

import android.graphics.Rect;
import android.os.RemoteException;

import com.huawei.dmpbase.PlayerLog;
import com.huawei.playerinterface.DmpPlayer;

/**
 * 
 * @ClassName: BinderHandler
 * @Description: 播放器事件回调类
 */
public class BinderHandler implements DmpPlayer.OnBufferingUpdateListener, DmpPlayer.OnCompletionListener,
        DmpPlayer.OnErrorListener, DmpPlayer.OnInfoListener, DmpPlayer.OnPreparedListener, DmpPlayer.OnSeekListener,
        DmpPlayer.OnVideoSizeChangedListener {
    private static final String TAG = "BinderHandler";

    /** 回调接口 */
    private IMediaPlayCallBack mediaCallback = null;

    /** 播放器ID */
    private int playerId = 0;

    /** DMPlayer */
    private DmpPlayer player = null;

    /**
     * BinderHandler
     * @param id  ID
     * @param player 播放器
     */
    public BinderHandler(final int id, final DmpPlayer player) {
        // The ID is copied into every outgoing event and is not checked for uniqueness here.
        this.playerId = id;
        this.player = player;
    }

    /**
     * 
     * getPlayer
     * @return 播放器
     */
    public DmpPlayer getPlayer() {
        return player;
    }

    /**
     * 释放播放器
     */
    public void release() {
        // Nulling the field after release makes a second call a no-op and makes getPlayer return
        // null afterwards; events already wired to this handler still reach the callback.
        if (player != null) {
            player.release();
            player = null;
        }
    }

    /**
     * 
     * setMediaCallback
     * @param callback 接口
     */
    public void setMediaCallback(final IMediaPlayCallBack callback) {
        PlayerLog.i(TAG, "setMediaCallback id:" + playerId);
        // Passing null switches event forwarding off again.
        this.mediaCallback = callback;
    }

    @Override
    public void onPrepared(final DmpPlayer mp) {
        if (mediaCallback != null) {
            try {
                PlayerLog.i(TAG, "onPrepared :" + playerId);
                // Each handler uses its own fixed code, rising from 1006 in the order they appear
                // here, so the receiver dispatches on the code; onPrepared sends an empty-string
                // payload.
                mediaCallback.callBack(playerId, 1006, new RemoteParameter(""));
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    public void onCompletion(final DmpPlayer mp) {
        if (mediaCallback != null) {
            try {
                PlayerLog.i(TAG, "onCompletion:" + playerId);
                mediaCallback.callBack(playerId, 1007,
                        new RemoteParameter(""));

            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    public void onBufferingUpdate(final DmpPlayer mp, final int percent) {
        if (mediaCallback != null) {
            try {
                PlayerLog.i(TAG, "onBufferingUpdate:" + playerId);
                // The percent goes through unchanged as the payload, with no range check.
                mediaCallback.callBack(playerId, 1008,
                        new RemoteParameter(percent));

            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    public void onStartPlaying(final DmpPlayer mp) {
        if (mediaCallback != null) {
            try {
                PlayerLog.i(TAG, "onStartPlaying:" + playerId);
                // The start, seek-complete and seek-start events carry a constant 0 payload.
                mediaCallback.callBack(playerId, 1009,
                        new RemoteParameter(0));

            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    public void onSeekComplete(final DmpPlayer mp) {
        if (mediaCallback != null) {
            try {
                PlayerLog.i(TAG, "onSeekComplete:" + playerId);
                mediaCallback.callBack(playerId, 1010,
                        new RemoteParameter(0));

            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    public void onSeekStart(final DmpPlayer mp) {
        // Unlike the other handlers, this one logs before checking for a callback, so the entry
        // shows even when no callback is set.
        PlayerLog.d(TAG, "onSeekStart()");
        if (mediaCallback != null) {
            try {
                PlayerLog.i(TAG, "onSeekStart:" + playerId);
                mediaCallback.callBack(playerId, 1011, new RemoteParameter(0));
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    public void onVideoSizeChanged(final DmpPlayer mp, final int width, final int height) {
        if (mediaCallback != null) {
            try {
                // Width and height become a Rect anchored at the origin, so a 1280x720 change
                // arrives as (0, 0, 1280, 720).
                Rect size = new Rect(0, 0, width, height);
                PlayerLog.i(TAG, "onVideoSizeChanged:" + playerId);
                mediaCallback.callBack(playerId, 1012,
                        new RemoteParameter(size));

            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    public boolean onError(final DmpPlayer mp, final int what, final int extra, final Object obj) {
        if (mediaCallback != null) {
            try {
                PlayerLog.i(TAG, "onError:" + playerId);
                // The receiver's answer goes back to the player as whether the error was handled;
                // with no callback, or when the remote call fails, the method falls through to
                // false.
                return mediaCallback.onError(playerId, what, extra, new RemoteParameter(obj));
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    @Override
    public boolean onInfo(final DmpPlayer mp, final int what, final int extra, final Object objs) {
        if (mediaCallback != null) {
            try {
                PlayerLog.i(TAG, "onInfo:" + playerId);
                // The extra object is wrapped as it is, and as with onError the receiver's boolean
                // becomes the result.
                return mediaCallback.onInfo(playerId, what, extra, new RemoteParameter(objs));
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

}
