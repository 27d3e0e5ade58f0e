package com.huawei.remoteplayer;

import android.graphics.Rect;
import android.view.Surface;
import com.huawei.remoteplayer.IMediaPlayCallBack;
import com.huawei.remoteplayer.RemoteParameter;

/** The player service's interface: ClientBinder calls it, ServiceBinder implements it. */
interface IRegistMediaPlay {
    int createMediaPlayer(String libPath, int playerType, String serialNumber);
    int registCallBack(int handler, IMediaPlayCallBack callBack);
    void setMediaUrl(int handler, String url);
    int setParameter(int handler, int parameter, in RemoteParameter value);
    RemoteParameter getParameter(int handler, int parameter);
    void start(int handler);
    void seek(int handler, int pos, int seekType);
    void pause(int handler);
    void stop(int handler);
    void release(int handler);
    void prepare(int handler);
    void suspend(int handler);
    void resume(int handler, int seekWay);
    int getVideoHeightByBitrate(int handler, int bitrate);
    int getVideoWidthByBitrate(int handler, int bitrate);
    void redrawSurface(int handler, in Rect rect);
    void setSurfaceSize(int handler, in Surface surface, in Rect rect);
    String downloadExecute(int what, int int1, String str1, String str2);
    String sqmExecute(int what, int int1, String param1, String param2);
    void log(int aid, String bid, String cid, int logLevel, String log);
}
