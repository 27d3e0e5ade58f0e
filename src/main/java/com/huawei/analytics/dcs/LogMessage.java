/*
 * Message carrying log lines under the fixed code LogEvent; eventIterator needs the list
 * constructor, since the other leaves the list null.
 */
package com.huawei.analytics.dcs;

import java.util.Iterator;
import java.util.List;

public class LogMessage extends DCSMessage {
    private List<String> events;

    public LogMessage() {
        super();
        setEventCode("LogEvent");
    }

    public LogMessage(List<String> eventList) {
        this();
        this.events = eventList;
    }

    public Iterator<String> eventIterator() {
        return events.iterator();
    }
}
