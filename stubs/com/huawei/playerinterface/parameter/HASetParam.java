/*
 * Stand-in for the player SDK's HASetParam (vendor library, not served): the keys the app sets on
 * a player, each with the code the player service passes.
 */
package com.huawei.playerinterface.parameter;

public enum HASetParam {
    DRM(1), PROXY_ON(2), VIDEO_TYPE(3), TSTV_LENGTH(4), MAX_BITRATE(5), TIME_DIFF_UTC(6),
    HISTORY_PLAY_POINT(7), SET_BLACK_SWITCH(8), DEFAULT_BITRATE(9), DESIGNATED_BITRATE(10),
    SWITCH_AUDIO_TRACK(11), SWITCH_SUBTITLES_TRACK(12), PLAY_RATE(13), SCALE_MODE(14),
    FINGER_PRINT(15), FINGER_PRINT_DURATION(16), FINGER_PRINT_INTERVAL(17), FINGER_PRINT_CONTENT(18),
    ONE_KEY_SWITCH(19);

    private final int value;

    HASetParam(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
