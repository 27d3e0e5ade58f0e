package com.huawei.remoteplayer;

import com.huawei.remoteplayer.RemoteParameter;

/** Player events from the service back to ClientBinder (BinderHandler calls it). */
interface IMediaPlayCallBack {
    void callBack(int key, int msg, in RemoteParameter value);
    boolean isClientAlive();
    boolean onError(int key, int what, int extra, in RemoteParameter remoteParameter);
    boolean onInfo(int key, int what, int extra, in RemoteParameter remoteParameter);
}
