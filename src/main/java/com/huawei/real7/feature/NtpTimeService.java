package com.huawei.real7.feature;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.huawei.so.OTTCache;

/**
 * Asks the NTP server at ntpServerAddress for the time, through the ntp library, on a thread of
 * its own each time it is started, and keeps the difference to the device clock, so that
 * queryNtpTime can be called on the UI thread.
 */
public class NtpTimeService extends Service {

    public static volatile String ntpServerAddress = null;

    /** NTP time minus device time in ms, valid once synced is set. */
    private static volatile long offset = 0;

    private static volatile boolean synced = false;

    /**
     * The current NTP time in ms since 1970, or 0 while no server has answered.
     */
    public static long queryNtpTime() {
        return synced ? System.currentTimeMillis() + offset : 0;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        final String server = ntpServerAddress;
        if (server != null) {
            new Thread(new Runnable() {
                public void run() {
                    long ntp = OTTCache.native_do_ntp(server);
                    DmpLoggerFeature.i(DmpLoggerFeature.NATIVE, "ntp " + server + " = " + ntp);
                    if (ntp > 0) {
                        offset = ntp - System.currentTimeMillis();
                        synced = true;
                    }
                }
            }, "ntp").start();
        }
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
