package com.huawei.analytics.android;

/**
 * Passes buffer-state events unless they are marked as ignored.
 */
final class BufferStateFilter extends BaseEventFilter {

    BufferStateFilter() {
    }

    @Override
    public boolean accepts(MediaStateEvent mediaState) {
        return mediaState.getState().equals(MediaStateType.Buffer)
            && !mediaState.isIgnore();
    }
}
