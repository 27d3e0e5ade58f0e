/*
 * Converts EventMessage to and from a JSON object with version, sequence and eventCode at the top
 * level and the attributes as a nested body object. Errors are logged, not thrown: encoding then
 * returns an empty string, and decoding returns a partly filled message.
 */
package com.huawei.analytics.dcs;

import java.util.Iterator;
import java.util.Map;

import com.huawei.log.Logger;
import com.huawei.log.LoggerFactory;
import com.huawei.util.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

class EventMessageCodec implements MessageCodec<String, EventMessage> {
    private static final Logger LOGGER = LoggerFactory.getLogger(EventMessageCodec.class);

    @Override
    public String encode(EventMessage message) {
        return toJson(message);
    }

    @Override
    public EventMessage decode(String encodeMessage) {
        return fromJson(encodeMessage);
    }

    public String toJson(EventMessage message) {
        String result = "";
        try {
            JSONObject object = new JSONObject();
            JSONObject body = new JSONObject();
            // Version and sequence are written as strings; fromJson reads them back with getInt,
            // which org.json also accepts for numeric strings.
            object.put("version", String.valueOf(message.getVersion()));
            object.put("sequence", String.valueOf(message.getSequence()));
            object.put("eventCode", message.getEventCode());

            for (Iterator<Map.Entry<String, Object>> iter = message.entryIterator(); iter.hasNext(); ) {
                Map.Entry<String, Object> entry = iter.next();
                // Every value is turned into a string, so a decoded message holds strings rather
                // than the original value types.
                body.put(entry.getKey(), StringUtils.toStringOrEmpty(entry.getValue()));
            }

            object.put("body", body);
            result = object.toString();
        } catch (JSONException e) {
            LOGGER.error("fail to encode event message, " + message, e);
        }
        return result;
    }

    public EventMessage fromJson(String message) {
        // Construction draws a fresh sequence number, which stays unless parsing reaches
        // setSequence.
        EventMessage event = new EventMessage();
        try {
            JSONObject object = new JSONObject(message);
            int version = object.getInt("version");
            int sequence = object.getInt("sequence");
            String eventCode = object.getString("eventCode");
            // The setters run only after all three header fields are read, so a missing header
            // field leaves all three at their defaults. A missing body leaves the header set and
            // no attributes.
            event.setEventCode(eventCode);
            event.setSequence(sequence);
            event.setVersion(version);

            JSONObject body = object.getJSONObject("body");
            for (Iterator<String> iter = body.keys(); iter.hasNext(); ) {
                String key = iter.next();
                event.put(key, body.get(key));
            }
        } catch (JSONException e) {
            LOGGER.error("fail to decode event message, " + message, e);
        }
        return event;
    }
}
