/*
 * Exposes the player version string as a constant and through a static getter.
 */
package com.huawei.playerinterface.version;

public final class PlayerVersion {

    public final static String PLAYER_VERSION = "20.0.10.11";

    public static String getVersion() {
        return PLAYER_VERSION;
    }
}
