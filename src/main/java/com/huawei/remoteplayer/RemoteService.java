package com.huawei.remoteplayer;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.huawei.dmpbase.PlayerLog;

/**
 * The player service (process ":player"): ClientBinder binds it with
 * ClientBinder.ACTION_BIND_MEDIASERVICE and talks to ServiceBinder's stub.
 */
public class RemoteService extends Service {
    private static final String TAG = "RemoteService";

    private ServiceBinder binder;

    @Override
    public void onCreate() {
        super.onCreate();
        binder = new ServiceBinder(this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        PlayerLog.i(TAG, "onBind:" + intent);
        return binder.getStub();
    }

    @Override
    public void onDestroy() {
        binder.releaseHandlers();
        super.onDestroy();
    }
}
