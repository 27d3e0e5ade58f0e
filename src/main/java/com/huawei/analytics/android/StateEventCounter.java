/*
 * Visitor that counts non-ignored events whose state equals the given type. Each node reaching
 * isTerminal adds one and returns true, so result is the number of such nodes.
 */
package com.huawei.analytics.android;

class StateEventCounter implements MediaEventQueue.NodeVisitor<Long> {
    private long count = 0;

    private MediaStateType stateType;

    @Override
    public Long result() {
        return getCount();
    }

    public StateEventCounter(MediaStateType type) {
        stateType = type;
    }

    @Override
    public boolean accepts(MediaStateEvent mediaState) {
        return mediaState.getState().equals(stateType)
            && !mediaState.isIgnore();
    }

    @Override
    public boolean isTerminal(MediaStateEvent mediaState) {
        count += 1;
        return true;
    }

    public Long getCount() {
        return count;
    }
}
