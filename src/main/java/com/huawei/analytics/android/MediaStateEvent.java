/*
 * Holds one media state interval: state and event type, start and end times in epoch milliseconds,
 * start and end playback positions, event arguments, and ignore and hidden flags. MediaEventQueue
 * stores these, matches them by state and clips copies of them to time windows. Equality and
 * hashing cover all nine fields, so two instances are equal only when every field agrees.
 */
package com.huawei.analytics.android;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class MediaStateEvent {
    private MediaStateType state;
    private MediaEventType eventType;
    private long startTime;
    /**
     * MediaEventQueue.eventsBetween treats 0 here as an interval that is still open.
     */
    private long endTime;
    private double startPosition;
    private double endPosition;
    private MediaEventArgs eventArgs;
    private boolean ignore;
    private boolean hidden;

    /**
     * Copies seven fields only: the copy has null eventArgs and hidden false. It therefore equals
     * its source only when the source has no arguments and is not hidden.
     */
    public MediaStateEvent copy() {
        MediaStateEvent event = new MediaStateEvent();
        event.ignore = ignore;
        event.endPosition = endPosition;
        event.endTime = endTime;
        event.startPosition = startPosition;
        event.startTime = startTime;
        event.state = state;
        event.eventType = eventType;
        return event;
    }

    @Override
    public String toString() {
        // A new SimpleDateFormat per call, since instances of that class must not be shared
        // between threads. Times print in the JVM default time zone, an end time of 0 prints as
        // the epoch instant, and hidden is left out of the text.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US);
        return "MediaStateEvent(state=" + getState()
                + ", event=" + getEventType()
                + ", startTime=" + format.format(new Date(getStartTime()))
                + ", endTime=" + format.format(new Date(getEndTime()))
                + ", startPosition=" + getStartPosition()
                + ", endPosition=" + getEndPosition()
                + ", eventArgs=" + getEventArgs()
                + ", ignore=" + isIgnore()
                + ")";
    }

    public void setStartPosition(double startPosition) {
        this.startPosition = startPosition;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setEventArgs(MediaEventArgs eventArgs) {
        this.eventArgs = eventArgs;
    }

    public void setEventType(MediaEventType eventType) {
        this.eventType = eventType;
    }

    public void setState(MediaStateType state) {
        this.state = state;
    }

    public void setIgnore(boolean ignore) {
        this.ignore = ignore;
    }

    /**
     * If a subclass overrides this to demand its own type, equals returns false in both directions
     * against a plain instance.
     */
    public boolean canEqual(Object o) {
        return o instanceof MediaStateEvent;
    }

    public MediaStateType getState() {
        return state;
    }

    public void setEndPosition(double endPosition) {
        this.endPosition = endPosition;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    public MediaEventType getEventType() {
        return eventType;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof MediaStateEvent)) {
            return false;
        }
        MediaStateEvent other = (MediaStateEvent) o;
        if (!other.canEqual(this)) {
            return false;
        }
        MediaStateType thisState = getState();
        MediaStateType otherState = other.getState();
        if (thisState == null ? otherState != null : !thisState.equals(otherState)) {
            return false;
        }
        MediaEventType thisEventType = getEventType();
        MediaEventType otherEventType = other.getEventType();
        if (thisEventType == null ? otherEventType != null : !thisEventType.equals(otherEventType)) {
            return false;
        }
        if (getStartTime() != other.getStartTime()) {
            return false;
        }
        if (getEndTime() != other.getEndTime()) {
            return false;
        }
        // Double.compare treats NaN as equal to NaN and 0.0 as different from -0.0, which matches
        // hashCode's use of doubleToLongBits.
        if (Double.compare(getStartPosition(), other.getStartPosition()) != 0) {
            return false;
        }
        if (Double.compare(getEndPosition(), other.getEndPosition()) != 0) {
            return false;
        }
        MediaEventArgs thisArgs = getEventArgs();
        MediaEventArgs otherArgs = other.getEventArgs();
        if (thisArgs == null ? otherArgs != null : !thisArgs.equals(otherArgs)) {
            return false;
        }
        if (isIgnore() != other.isIgnore()) {
            return false;
        }
        return isHidden() == other.isHidden();
    }

    public double getStartPosition() {
        return startPosition;
    }

    public double getEndPosition() {
        return endPosition;
    }

    public MediaEventArgs getEventArgs() {
        return eventArgs;
    }

    @Override
    public int hashCode() {
        int result = 1;
        MediaStateType thisState = getState();
        result = result * 31 + (thisState == null ? 0 : thisState.hashCode());
        MediaEventType thisEventType = getEventType();
        result = result * 31 + (thisEventType == null ? 0 : thisEventType.hashCode());
        long start = getStartTime();
        // Each long is folded by XOR of its high and low 32 bits, as Long.hashCode does; the flags
        // use 1231 and 1237, as Boolean.hashCode does.
        result = result * 31 + (int) (start ^ (start >>> 32));
        long end = getEndTime();
        result = result * 31 + (int) (end ^ (end >>> 32));
        long startBits = Double.doubleToLongBits(getStartPosition());
        result = result * 31 + (int) (startBits ^ (startBits >>> 32));
        long endBits = Double.doubleToLongBits(getEndPosition());
        result = result * 31 + (int) (endBits ^ (endBits >>> 32));
        MediaEventArgs thisArgs = getEventArgs();
        result = result * 31 + (thisArgs == null ? 0 : thisArgs.hashCode());
        result = result * 31 + (isIgnore() ? 1231 : 1237);
        result = result * 31 + (isHidden() ? 1231 : 1237);
        return result;
    }

    public boolean isIgnore() {
        return ignore;
    }

    public boolean isHidden() {
        return hidden;
    }
}
