/*
 * Stand-in for the player SDK's FingerPrintPara (vendor library, not served): the fingerprint's
 * text, how long it shows and the pause between showings (seconds).
 */
package com.huawei.playerinterface.fingerprint;

public class FingerPrintPara {
    private String content = "";
    private int duration = 3;
    private int interval;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getInterval() {
        return interval;
    }

    public void setInterval(int interval) {
        this.interval = interval;
    }
}
