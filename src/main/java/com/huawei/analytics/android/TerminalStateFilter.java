/*
 * Matches non-ignored Stop, Close or Error states and remembers the last node examined, matching
 * or not, for getEvent.
 */
package com.huawei.analytics.android;

/**
 * 匹配终止状态的节点。
 */
final class TerminalStateFilter implements MediaEventQueue.NodeMatcher {
    private MediaStateEvent lastEvent;

    @Override
    public boolean matches(MediaStateEvent node) {
        lastEvent = node;
        MediaStateType state = node.getState();
        return (state.equals(MediaStateType.Stop) || state.equals(MediaStateType.Close) || state.equals(MediaStateType.Error)) && !node.isIgnore();
    }

    @Override
    public MediaStateEvent getEvent()
    {
        // With no node examined yet, a new event stamped with the current time is created and kept
        // until matches replaces it.
        if (lastEvent == null) {
            lastEvent = new MediaStateEvent();
            lastEvent.setStartTime(System.currentTimeMillis());
        }
        return lastEvent;
    }
}
