/*
 * Event message whose payload is a map of named attributes, encoded by EventMessageCodec as the
 * JSON body; equality adds this map to DCSMessage's version, sequence and event code.
 */
package com.huawei.analytics.dcs;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class EventMessage extends DCSMessage {
    /**
     * A second put with the same name replaces the value. HashMap iteration order is unspecified,
     * so the key order in the encoded body can vary.
     */
    private Map<String, Object> attributes = new HashMap<>();

    public void put(String name, Object value) {
        attributes.put(name, value);
    }

    public Iterator<Map.Entry<String, Object>> entryIterator() {
        return attributes.entrySet().iterator();
    }

    public boolean containsKey(String key) {
        return attributes.containsKey(key);
    }

    public int size() {
        return attributes.size();
    }

    /**
     * Stores the caller's map itself, so the caller's later changes show up in this message.
     */
    public void setAttributes(Map<String, Object> attributes) {
        this.attributes = attributes;
    }

    @Override
    public boolean canEqual(Object o) {
        return o instanceof EventMessage;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof EventMessage)) {
            return false;
        }
        EventMessage other = (EventMessage) o;
        if (!other.canEqual(this)) {
            return false;
        }
        // Two messages with equal attributes but different sequence numbers are therefore unequal.
        if (!super.equals(o)) {
            return false;
        }
        Map<String, Object> thisAttributes = getAttributes();
        Map<String, Object> otherAttributes = other.getAttributes();
        return thisAttributes == null ? otherAttributes == null : thisAttributes.equals(otherAttributes);
    }

    public Map<String, Object> getAttributes() {
        return attributes;
    }

    @Override
    public int hashCode() {
        int result = super.hashCode() + 31;
        Map<String, Object> thisAttributes = getAttributes();
        return result * 31 + (thisAttributes == null ? 0 : thisAttributes.hashCode());
    }

    @Override
    public String toString() {
        return "EventMessage(super=" + super.toString() + ", indices=" + getAttributes() + ")";
    }
}
