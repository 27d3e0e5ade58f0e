/*
 * Matches non-ignored nodes in the Play state, unlike PlayEventFilter's event-type test.
 */
package com.huawei.analytics.android;

class PlayStateFilter extends BaseEventFilter {
    @Override
    public boolean matches(MediaStateEvent node) {
        return node.getState().equals(MediaStateType.Play)
                && !node.isIgnore();
    }
}
