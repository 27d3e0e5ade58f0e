package com.huawei.analytics;

/**
 * Client must implement this interface to allow Analytics component to retrieve some info<br>
 */
public interface AnalyticsCallback {

    /** true if the media is a live media */
    boolean isLive();

    /** return player current position */
    double getCurrentPosition();

    /** return the media stream length */
    double getStreamLength();

    /** return true if the player is playing media*/
    boolean isPlaying();

    /** return percentage of media content has been buffered */
    int getBufferPercentage();

    /** return the size of downloaded video data */
    long getBytesDownloaded();

    /** return the framerate of the video */
    double getFramesPerSecond();

    /** return the size of the view area used to display the current video */
    String getViewSize();

    /** return the dropped frame count of the video */
    int getDroppedFrames();

    /** return the size of the current video stream */
    String getVideoSize();

    /** return current playback rate */
    double getPlayBackRate();

}
