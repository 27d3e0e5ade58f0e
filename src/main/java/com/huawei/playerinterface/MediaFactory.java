package com.huawei.playerinterface;

import android.content.Context;

import com.huawei.clientplayer.DmpClient;

/**
 * Creates players for the app: each is a DmpClient, the proxy of a player in the player service.
 */
public class MediaFactory {
    public static DmpPlayer create(Context context, int playerType, String serialNumber) {
        return new DmpClient(context, playerType, serialNumber);
    }
}
