/*
 * Stand-in for the player SDK's DmpFactory (vendor library, not served): builds the engine the
 * player service drives (a PowerPlayer) and reports the player version.
 */
package com.huawei.playerinterface;

import android.content.Context;

import com.huawei.playerinterface.version.PlayerVersion;

public class DmpFactory {
    public static DmpPlayer createInner(Context context, int playerType, String serialNumber) {
        return new PowerPlayer(context);
    }

    public static String getHAPlayerVersion() {
        return PlayerVersion.getVersion();
    }
}
