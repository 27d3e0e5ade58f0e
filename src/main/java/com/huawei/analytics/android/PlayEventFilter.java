/*
 * Matches non-ignored nodes by Play event type, not by Play state.
 */
package com.huawei.analytics.android;

class PlayEventFilter extends BaseEventFilter {
    @Override
    public boolean matches(MediaStateEvent node) {
        return node.getEventType().equals(MediaEventType.Play) && !node.isIgnore();
    }
}
