/*
 * Visitor that counts buffering episodes. It accepts Buffer states that are not ignored and adds
 * one for each BufferStart event it visits.
 */
package com.huawei.analytics.android;

class BufferCounter implements MediaEventQueue.NodeVisitor<Long> {
    /**
     * Tracks whether a BufferEnd is awaited, but counting does not depend on it: Start, Start, End
     * counts 2.
     */
    boolean buffering = false;

    private long bufferCount = 0;

    BufferCounter() {
    }

    @Override
    public Long result() {
        return getBufferCount();
    }

    @Override
    public boolean accepts(MediaStateEvent mediaState) {
        return mediaState.getState().equals(MediaStateType.Buffer)
            && !mediaState.isIgnore();
    }

    @Override
    public boolean isTerminal(MediaStateEvent mediaState) {
        if (buffering && mediaState.getEventType().equals(MediaEventType.BufferEnd)) {
            buffering = false;
        } else if (mediaState.getEventType().equals(MediaEventType.BufferStart)) {
            buffering = true;
            assert mediaState.getEventType().equals(MediaEventType.BufferStart);
            bufferCount += 1;
        }
        // Every visited node returns true.
        return true;
    }

    public Long getBufferCount() {
        return bufferCount;
    }
}
