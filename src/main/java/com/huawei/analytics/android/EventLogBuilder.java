/*
 * Visitor that writes each non-hidden event as EventType(time,position) and joins them with
 * commas; result strips the trailing comma. The time uses the pattern below in the default time
 * zone, and the position prints as a Double, for example 12.5.
 */
package com.huawei.analytics.android;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

class EventLogBuilder implements MediaEventQueue.NodeVisitor<String> {
    private StringBuilder log;

    private SimpleDateFormat dateFormat;

    @Override
    public String result() {
        return build();
    }

    public EventLogBuilder(int initialCapacity) {
        // Reserves about ten characters per expected event; the builder grows if entries are
        // longer.
        log = new StringBuilder(initialCapacity * 10);
        dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US);
    }

    @Override
    public boolean accepts(MediaStateEvent mediaState) {
        return !mediaState.isHidden();
    }

    @Override
    public boolean isTerminal(MediaStateEvent mediaState) {
        Date eventTime = new Date(mediaState.getStartTime());
        log.append(String.format("%1$s(%2$s,%3$s)", mediaState.getEventType(),
                                 dateFormat.format(eventTime), Double.valueOf(mediaState.getStartPosition())))
            .append(",");
        return true;
    }

    public String build() {
        // Only one trailing comma is removed; with no events len is -1 and nothing is removed.
        int len = log.length() - 1;
        if (len >= 0 && log.charAt(len) == ',') {
            log.deleteCharAt(len);
        }
        return log.toString();
    }
}
