/*
 * Pairs a MediaStateType with a MediaEventType as a value key: equals and hashCode compare both
 * fields, treat two nulls as equal, and use canEqual so a subclass can refuse equality with this
 * class.
 */
package com.huawei.analytics.android;

class StateForwardKey {
    private MediaStateType state;
    private MediaEventType eventType;

    public StateForwardKey(MediaStateType state, MediaEventType eventType) {
        this.state = state;
        this.eventType = eventType;
    }

    public MediaStateType getState() {
        return state;
    }

    /**
     * Both setters change hashCode, so a key mutated while stored in a hash-based collection can
     * no longer be found there.
     */
    public void setEventType(MediaEventType eventType) {
        this.eventType = eventType;
    }

    public void setState(MediaStateType state) {
        this.state = state;
    }

    public boolean canEqual(Object other) {
        return other instanceof StateForwardKey;
    }

    public MediaEventType getEventType() {
        return eventType;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof StateForwardKey)) return false;
        StateForwardKey other = (StateForwardKey) o;
        if (!other.canEqual(this)) return false;
        Object this$state = this.getState();
        Object other$state = other.getState();
        if (this$state == null ? other$state != null : !this$state.equals(other$state)) return false;
        Object this$eventType = this.getEventType();
        Object other$eventType = other.getEventType();
        if (this$eventType == null ? other$eventType == null : this$eventType.equals(other$eventType)) return true;
        return false;
    }

    @Override
    public int hashCode() {
        // E.g. with both fields null: 1*31+0 = 31, then 31*31+0 = 961.
        int result = 1;
        Object $state = this.getState();
        result = result * 31 + ($state == null ? 0 : $state.hashCode());
        Object $eventType = this.getEventType();
        result = result * 31 + ($eventType == null ? 0 : $eventType.hashCode());
        return result;
    }

    @Override
    public String toString() {
        // The state is printed under the label current.
        return "StateForwardKey(current=" + this.getState() + ", eventType=" + this.getEventType() + ")";
    }
}
