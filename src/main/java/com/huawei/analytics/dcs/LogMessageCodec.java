/*
 * Converts LogMessage to and from JSON with the same version, sequence and eventCode header as
 * event messages, and a body array holding the log lines in list order. Errors are logged, not
 * thrown: encoding then returns an empty string, and decoding returns a message with whatever was
 * parsed so far.
 */
package com.huawei.analytics.dcs;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import com.huawei.log.Logger;
import com.huawei.log.LoggerFactory;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class LogMessageCodec implements MessageCodec<String, LogMessage> {
    private static final Logger LOGGER = LoggerFactory.getLogger(LogMessageCodec.class);

    @Override
    public String encode(LogMessage message) {
        return toJson(message);
    }

    @Override
    public LogMessage decode(String encodeMessage) {
        return fromJson(encodeMessage);
    }

    public String toJson(LogMessage message) {
        String result = "";
        try {
            JSONObject object = new JSONObject();
            JSONArray body = new JSONArray();
            object.put("version", String.valueOf(message.getVersion()));
            object.put("sequence", String.valueOf(message.getSequence()));
            object.put("eventCode", message.getEventCode());
            for (Iterator<String> iter = message.eventIterator(); iter.hasNext(); ) {
                // Lines go into the array in the list's order, and fromJson reads them back in the
                // same order.
                body.put(iter.next());
            }
            object.put("body", body);
            result = object.toString();
        } catch (JSONException e) {
            LOGGER.error("fail to encode log message, " + message, e);
        }
        return result;
    }

    public LogMessage fromJson(String message) {
        List<String> events = new ArrayList<String>();
        // The message holds this same list, so lines added below appear in it even though it was
        // built first.
        LogMessage log = new LogMessage(events);
        try {
            JSONObject object = new JSONObject(message);
            int version = object.getInt("version");
            int sequence = object.getInt("sequence");

            String eventCode = object.getString("eventCode");
            // Checked only when JVM assertions are enabled; otherwise any event code is accepted
            // and stored.
            assert "LogEvent".equals(eventCode);

            log.setEventCode(eventCode);
            log.setSequence(sequence);
            log.setVersion(version);

            JSONArray body = object.getJSONArray("body");
            for (int i = 0; i < body.length(); i++) {
                events.add(body.getString(i));
            }
        } catch (JSONException e) {
            LOGGER.error("fail to decode log message, " + message, e);
        }
        return log;
    }
}
