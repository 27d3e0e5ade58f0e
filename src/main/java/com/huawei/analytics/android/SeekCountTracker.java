/*
 * Counts seeks while visiting queue nodes: accepts picks non-ignored Seek states, and isTerminal
 * keeps a seeking flag and adds one per SeekStart.
 */
package com.huawei.analytics.android;

class SeekCountTracker implements MediaEventQueue.NodeVisitor<Long> {
    boolean seeking = false;
    private long seekCount = 0L;


    @Override
    public Long result() {
        return getSeekCount();
    }

    @Override
    public boolean accepts(MediaStateEvent event) {
        return event.getState().equals(MediaStateType.Seek) && !event.isIgnore();
    }

    @Override
    public boolean isTerminal(MediaStateEvent event) {
        // A SeekStart counts even while already seeking, so two starts before one SeekComplete
        // give 2; the method returns true for every event.
        if (seeking && event.getEventType().equals(MediaEventType.SeekComplete)) {
            seeking = false;
        } else if (event.getEventType().equals(MediaEventType.SeekStart)) {
            seeking = true;
            assert (event.getEventType().equals(MediaEventType.SeekStart));
            ++seekCount;
        }
        return true;
    }

    public Long getSeekCount() {
        return seekCount;
    }
}
