/*
 * Stand-in for the player SDK's PlayerPara (vendor library, not served): one engine's playback
 * state (play mode 0 live, 1 VOD, 2 timeshift; paused, seeking, prepared, errors, position).
 */
package com.huawei.playerinterface.parameter;

public class PlayerPara {
    private int playMode = 1;
    private boolean paused = true;
    private boolean seeking;
    private boolean prepared;
    private boolean internalState;
    private boolean caFailed;
    private boolean debugCheckEnabled;
    private int errorCount;
    private int playPosition;
    private String mediaInfo;

    public int getPlayMode() {
        return playMode;
    }

    public void setPlayMode(int playMode) {
        this.playMode = playMode;
    }

    public boolean isPaused() {
        return paused;
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    public boolean isSeeking() {
        return seeking;
    }

    public void setSeeking(boolean seeking) {
        this.seeking = seeking;
    }

    public boolean isPrepared() {
        return prepared;
    }

    public void setPrepared(boolean prepared) {
        this.prepared = prepared;
    }

    public boolean isInternalState() {
        return internalState;
    }

    public boolean isCaFailed() {
        return caFailed;
    }

    public void setCaFailed(boolean caFailed) {
        this.caFailed = caFailed;
    }

    public boolean isDebugCheckEnabled() {
        return debugCheckEnabled;
    }

    public int getErrorCount() {
        return errorCount;
    }

    public void setErrorCount(int errorCount) {
        this.errorCount = errorCount;
    }

    public int getPlayPosition() {
        return playPosition;
    }

    public void setPlayPosition(int playPosition) {
        this.playPosition = playPosition;
    }

    public String getMediaInfo() {
        return mediaInfo;
    }

    public void setMediaInfo(String mediaInfo) {
        this.mediaInfo = mediaInfo;
    }
}
