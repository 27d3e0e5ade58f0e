/*
 * Stand-in for the player SDK's PlayerProxy (vendor library, not served): the local stream proxy's
 * state the engine reads; it keeps the quick-seek distance (seconds) it is given.
 */
package com.huawei.playerinterface;

public class PlayerProxy {
    private int newQuickSeek;

    public int getNewQuickSeek() {
        return newQuickSeek;
    }

    public void setNewQuickSeek(int seconds) {
        newQuickSeek = seconds;
    }
}
