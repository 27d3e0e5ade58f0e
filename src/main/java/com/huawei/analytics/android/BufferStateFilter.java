/*
 * Matches events in the Buffer state unless they are marked ignored.
 */
package com.huawei.analytics.android;

final class BufferStateFilter extends BaseEventFilter {

    BufferStateFilter() {
    }

    @Override
    public boolean matches(MediaStateEvent mediaState) {
        return mediaState.getState().equals(MediaStateType.Buffer)
            && !mediaState.isIgnore();
    }
}
