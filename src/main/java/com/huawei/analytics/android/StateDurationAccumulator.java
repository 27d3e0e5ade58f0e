/*
 * Visitor that sums end time minus start time over non-ignored events in one given state;
 * stateType is protected so subclasses can read it.
 */
package com.huawei.analytics.android;

class StateDurationAccumulator implements MediaEventQueue.NodeVisitor<Long> {
    private long totalDuration = 0;
    protected MediaStateType stateType;

    @Override
    public Long result() {
        return getTotalDuration();
    }

    public StateDurationAccumulator(MediaStateType mediaState) {
        this.stateType = mediaState;
    }

    @Override
    public boolean accepts(MediaStateEvent mediaState) {
        return mediaState.getState().equals(stateType)
            && !mediaState.isIgnore();
    }

    @Override
    public boolean isTerminal(MediaStateEvent mediaState) {
        // Example: events spanning 100 to 400 and 500 to 650 add 300 and 150, for 450; every
        // visited node returns true.
        totalDuration += mediaState.getEndTime() - mediaState.getStartTime();
        return true;
    }

    public Long getTotalDuration() {
        return totalDuration;
    }
}
