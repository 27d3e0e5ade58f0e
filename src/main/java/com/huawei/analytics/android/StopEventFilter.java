/*
 * Matches events whose type is Close, PlayEnd or Error, regardless of their state or ignore flag.
 */
package com.huawei.analytics.android;

final class StopEventFilter extends BaseEventFilter {

    StopEventFilter() {
    }

    @Override
    public boolean matches(MediaStateEvent mediaState) {

        MediaEventType eventType = mediaState.getEventType();
        return eventType.equals(MediaEventType.Close)
            || eventType.equals(MediaEventType.PlayEnd)
            || eventType.equals(MediaEventType.Error);
    }
}
