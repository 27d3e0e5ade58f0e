/*
 * Stand-in for the player SDK's HAGetParam (vendor library, not served): the keys the app reads
 * from a player, each with the code the player service passes.
 */
package com.huawei.playerinterface.parameter;

public enum HAGetParam {
    IS_PLAYING(1), CURRENT_POSITION(2), MEDIA_DURATION(3), MEDIA_WIDTH(4), MEDIA_HEIGHT(5),
    PLAY_TYPE(6), PLAYING_ABSOLUTE_TIME(7), PRESENT_STATE(8), PLAY_BITRATE(9), DOWNLOAD_SPEED(10),
    MEDIA_BITRATES(11), AUDIO_TRACK_INFO(12), SUBTITLES_TRACK_INFO(13), I_FRAME_NUM(14),
    DOWNLOADED_SIZE(15), VIDEO_DROPPED_FRAMES(16), VIDOE_FPS(17);

    private final int value;

    HAGetParam(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
