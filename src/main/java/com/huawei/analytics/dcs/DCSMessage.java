/*
 * Base for messages sent to DCS, carrying a format version that is 2 unless changed, a
 * process-wide sequence number and an event code; equality and hashing cover these three fields.
 */
package com.huawei.analytics.dcs;

abstract class DCSMessage {
    /**
     * Shared by every subclass, so event and log messages draw from one sequence.
     */
    private static int sequenceCounter = 0;

    private static Object lock = new Object();

    private int version = 2;
    /**
     * Runs for every instance, including messages the codecs then overwrite with setSequence, so
     * each decode still uses up a number.
     */
    private int sequence = nextSequence();
    private String eventCode;

    protected DCSMessage() {
    }

    /**
     * Pre-increment makes the first number 1; past Integer.MAX_VALUE the counter wraps to
     * Integer.MIN_VALUE.
     */
    protected static int nextSequence() {
        synchronized (lock) {
            return ++sequenceCounter;
        }
    }

    protected void setVersion(int version) {
        this.version = version;
    }

    public void setEventCode(String eventCode) {
        this.eventCode = eventCode;
    }

    public boolean canEqual(Object o) {
        return o instanceof DCSMessage;
    }

    public int getVersion() {
        return version;
    }

    protected void setSequence(int sequence) {
        this.sequence = sequence;
    }

    public int getSequence() {
        return sequence;
    }

    public String getEventCode() {
        return eventCode;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof DCSMessage)) {
            return false;
        }
        DCSMessage other = (DCSMessage) o;
        if (!other.canEqual(this)) {
            return false;
        }
        if (getVersion() != other.getVersion()) {
            return false;
        }
        if (getSequence() != other.getSequence()) {
            return false;
        }
        String thisCode = getEventCode();
        String otherCode = other.getEventCode();
        return thisCode == null ? otherCode == null : thisCode.equals(otherCode);
    }

    @Override
    public int hashCode() {
        int result = (getVersion() + 31) * 31 + getSequence();
        String code = getEventCode();
        return result * 31 + (code == null ? 0 : code.hashCode());
    }

    @Override
    public String toString() {
        return "DCSMessage(version=" + getVersion() + ", sequence=" + getSequence() + ", eventCode=" + getEventCode() + ")";
    }
}
