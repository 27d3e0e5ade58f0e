/*
 * Stand-in for the player SDK's OTTEop (vendor native library, not served): the offline-download
 * engine the player service drives. It keeps a task list (id, url, state) and options in memory,
 * hands them back as JSON, and reports the aborted downloads as its SQM info. Nothing is fetched.
 */
package com.huawei.ott.eop;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OTTEop {
    private static final Map<String, JSONObject> tasks = new LinkedHashMap<String, JSONObject>();
    private static final Map<String, String> options = new HashMap<String, String>();
    private static int sequence;
    private static int aborted;
    private static int caRefreshes;

    public static synchronized void eopInit() {
    }

    public static synchronized String eopStartDownload(String json) throws JSONException {
        JSONObject task = new JSONObject(json);
        String id = String.valueOf(++sequence);
        task.put("id", id).put("state", "downloading");
        tasks.put(id, task);
        return id;
    }

    public static synchronized String eopGetTasklist() {
        return new JSONArray(tasks.values()).toString();
    }

    /** The tasks whose state is the filter's "state". */
    public static synchronized String eopGetTaskListByFilter(String filter) throws JSONException {
        String state = new JSONObject(filter).optString("state");
        JSONArray list = new JSONArray();
        for (JSONObject t : tasks.values()) {
            if (state.equals(t.optString("state"))) {
                list.put(t);
            }
        }
        return list.toString();
    }

    public static synchronized void eopPauseDownload(String id) throws JSONException {
        setState(id, "paused");
    }

    public static synchronized void eopResumeDownload(String id) throws JSONException {
        setState(id, "downloading");
    }

    public static synchronized void eopDeleteContent(String id) {
        JSONObject t = tasks.remove(id);
        if (t != null && !"complete".equals(t.optString("state"))) {
            aborted++;
        }
    }

    public static synchronized String eopGetPlayUrl(String id) {
        JSONObject t = tasks.get(id);
        return t == null ? "" : t.optString("url");
    }

    public static synchronized void eopSetOpt(int key, String value) {
        options.put(String.valueOf(key), value);
    }

    public static synchronized String eopGetOpt(int key, String ignored) {
        String v = options.get(String.valueOf(key));
        return v == null ? "" : v;
    }

    public static synchronized void eopRelease() {
        tasks.clear();
        options.clear();
    }

    public static synchronized void refreshCa() {
        caRefreshes++;
    }

    public static synchronized void refreshCa(String para) {
        caRefreshes++;
        options.put("ca", para);
    }

    public static synchronized int initEopSqm() {
        aborted = 0;
        return 0;
    }

    /** The chunk maps (bitrate to count) and, last, the aborted download count. */
    public static synchronized String getEopSqmInfo() throws JSONException {
        JSONObject play = new JSONObject();
        JSONObject none = new JSONObject();
        play.put("ChunkNonavailable", none).put("ChunksAborted", new JSONObject())
                .put("ChunksExpected", new JSONObject()).put("ChunksReceived", new JSONObject());
        String s = new JSONObject().put("DownloadPlay", play).toString();
        return s.substring(0, s.length() - 2) + ",\"DownloadAborted\":" + aborted + "}}";
    }

    public static synchronized String getEopMultiPara(String key, String value) {
        return tasks.size() + "|" + caRefreshes + "|" + eopGetOpt(parse(key), value);
    }

    private static int parse(String key) {
        try {
            return Integer.parseInt(key);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private static void setState(String id, String state) throws JSONException {
        JSONObject t = tasks.get(id);
        if (t != null) {
            t.put("state", state);
        }
    }
}
