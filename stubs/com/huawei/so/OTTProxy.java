/*
 * Stand-in for the player SDK's OTTProxy (vendor native library, not served): the SQM and stream
 * statistics side the player service calls. It keeps the options it is set and hands them back,
 * counts the reports it is sent, buckets the stall and download-chunk figures into six-bucket
 * histograms, and counts the segments the engine (PowerPlayer) fetches.
 */
package com.huawei.so;

import com.huawei.playerinterface.PowerPlayer;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class OTTProxy {
    private static final int SQM_INIT_OK = 8;
    private static final int NODATA_HISTOGRAM = 32;
    private static final int MOS_AVERAGE = 39;
    /** chunk histogram codes (SQMGetParam 19..22) by the sign SQMManager sends: 0 received, 1 aborted, 2 none available, 3 expected */
    private static final int[] CHUNK_CODES = {19, 21, 22, 20};

    private static final Map<Integer, Integer> intOpts = new HashMap<Integer, Integer>();
    private static final Map<Integer, String> charOpts = new HashMap<Integer, String>();
    private static final Map<String, Integer> reports = new HashMap<String, Integer>();
    private static final Map<Long, String> uvmosServices = new HashMap<Long, String>();
    private static double mosSum;
    private static int mosCount;
    private static long uvmosSequence;
    private static int tsRequests;
    private static int tsReceived;
    private static int httpFailed;
    private static long receivedBytes;
    private static String lastTsUrl = "";
    private static PowerPlayer.Playlist playlist;

    public static synchronized void native_proxy_init() {
        tsRequests = tsReceived = httpFailed = 0;
        receivedBytes = 0;
    }

    /** Called by the engine for every segment it fetches. */
    public static synchronized void segmentLoaded(String url, long bytes, boolean ok) {
        tsRequests++;
        lastTsUrl = url;
        if (ok) {
            tsReceived++;
            receivedBytes += bytes;
        } else {
            httpFailed++;
        }
    }

    public static synchronized void native_proxy_tsOpen(String url, int a, int b, float c) {
        try {
            playlist = PowerPlayer.Playlist.open(url);
        } catch (Exception e) {
            playlist = null;
        }
    }

    public static synchronized int native_proxy_get_resolution_height(int bitrate) {
        return playlist == null ? 0 : playlist.height(bitrate);
    }

    public static synchronized int native_proxy_get_resolution_width(int bitrate) {
        return playlist == null ? 0 : playlist.width(bitrate);
    }

    public static long native_proxy_get_event_code(int eventId) {
        // this engine runs no local stream proxy, so no proxy event is ever pending
        return 0;
    }

    /** Starts SQM; it needs a server to report to. */
    public static synchronized int native_proxy_sqm_init(String initData, String serverUrl) {
        charOpts.put(0, initData);
        boolean ok = serverUrl != null && serverUrl.length() > 0;
        intOpts.put(SQM_INIT_OK, ok ? 1 : 0);
        return ok ? 0 : -1;
    }

    public static synchronized void native_eop_sqm_init() {
        count("eopInit");
    }

    public static synchronized void native_proxy_sqm_release() {
        intOpts.put(SQM_INIT_OK, 0);
    }

    public static synchronized void native_proxy_sqm_release_getpot() {
        count("releaseGetpot");
    }

    public static synchronized int native_proxy_sqm_upload_crash(String log) {
        return count("crash");
    }

    public static synchronized int native_proxy_sqm_upload_error(String log) {
        return count("error");
    }

    public static synchronized int native_proxy_sqm_upload_parameter(String log) {
        return count("parameter");
    }

    public static synchronized int native_proxy_sqm_upload_report(String log) {
        return count("report");
    }

    /** The number of reports of one kind so far. */
    public static synchronized int reportCount(String kind) {
        Integer n = reports.get(kind);
        return n == null ? 0 : n;
    }

    private static int count(String kind) {
        int n = reportCount(kind) + 1;
        reports.put(kind, n);
        return n;
    }

    /** One stall of the given seconds, bucketed <1, <2, <5, <10, <30, 30 and more. */
    public static synchronized void native_proxy_sqm_set_nodata_buffer_time(int seconds) {
        count("stall");
        addToHistogram(NODATA_HISTOGRAM, bucket(seconds, 1, 2, 5, 10, 30), 1);
    }

    public static synchronized void native_proxy_sqm_set_opt_int(int key, int value) {
        intOpts.put(key, value);
    }

    public static synchronized void native_proxy_sqm_set_opt_string(int key, String value) {
        charOpts.put(key, value);
    }

    /** Download chunks of one bitrate (bit/s), bucketed <0.5, <1, <2, <4, <8, 8 Mbit/s and more. */
    public static synchronized void native_proxy_sqm_set_ts_info(int bitrate, int number, int sign) {
        addToHistogram(CHUNK_CODES[sign], bucket(bitrate / 1000, 500, 1000, 2000, 4000, 8000), number);
    }

    public static synchronized void native_proxy_sqm_set_media_change_delay_time(int ms) {
        count("changeDelay");
        intOpts.put(10002, ms);
    }

    /** A bitrate (kbit/s) and the buffering ms of one cycle. */
    public static synchronized void native_proxy_sqm_set_mos_para(int bitrate, int bufferMs) {
        count("mosPara");
        intOpts.put(10003, bufferMs);
    }

    public static synchronized void native_proxy_sqm_set_vmos_para(String json) {
        count("vmos");
        charOpts.put(10004, json);
    }

    /** A bitrate (kbit/s) and the played seconds of one cycle: each adds a MOS of 1 to 5 by bitrate. */
    public static synchronized void native_proxy_sqm_set_playout_time(int bitrate, int playSeconds) {
        count("playout");
        mosSum += 1 + 4.0 * Math.min(bitrate, 4000) / 4000;
        mosCount++;
    }

    public static synchronized int native_proxy_sqm_get_opt_int32(int key) {
        Integer v = intOpts.get(key);
        return v == null ? 0 : v;
    }

    /** Histograms are handed back once: each read gives what came in since the last one. */
    public static synchronized String native_proxy_sqm_get_opt_char(int key) {
        boolean histogram = key == NODATA_HISTOGRAM || (key >= 19 && key <= 22);
        String v = histogram ? charOpts.remove(key) : charOpts.get(key);
        return v == null ? "" : v;
    }

    public static synchronized double native_proxy_sqm_get_opt_double(int key) {
        if (key == MOS_AVERAGE) {
            double avg = mosCount == 0 ? 0 : mosSum / mosCount;
            mosSum = 0;
            mosCount = 0;
            return avg;
        }
        return native_proxy_sqm_get_opt_int32(key);
    }

    public static synchronized String native_proxy_get_playlist_content() {
        return playlist == null ? "" : playlist.text;
    }

    public static synchronized int native_proxy_get_ts_request_ok_num() {
        return tsReceived;
    }

    public static synchronized int native_proxy_get_ts_request_num() {
        return tsRequests;
    }

    public static synchronized String native_proxy_get_ts_request_url() {
        return lastTsUrl;
    }

    public static synchronized int native_proxy_get_http_request_failed_num() {
        return httpFailed;
    }

    public static synchronized long native_proxy_get_http_received_bytes() {
        return receivedBytes;
    }

    public static synchronized int native_proxy_get_redirect_num() {
        return native_proxy_sqm_get_opt_int32(10000);
    }

    public static synchronized String native_proxy_get_stream_info(String name, int index) {
        try {
            return new JSONObject().put("requests", tsRequests).put("received", tsReceived)
                    .put("bytes", receivedBytes).put("url", lastTsUrl).toString();
        } catch (JSONException e) {
            return "";
        }
    }

    public static synchronized long native_proxy_uvmos_register(String mediaInfo) {
        uvmosServices.put(++uvmosSequence, mediaInfo);
        return uvmosSequence;
    }

    public static synchronized int native_proxy_uvmos_unregister(int service) {
        return uvmosServices.remove((long) service) == null ? -1 : 0;
    }

    public static synchronized String native_proxy_uvmos_calc_segment(long service, String statistics) {
        return uvmosServices.containsKey(service) ? String.valueOf(native_proxy_sqm_get_opt_double(MOS_AVERAGE)) : "-1";
    }

    public static synchronized String native_proxy_uvmos_calc_network_plan(String mediaInfo, String statistics) {
        return String.valueOf(native_proxy_sqm_get_opt_double(MOS_AVERAGE));
    }

    private static int bucket(int value, int... limits) {
        int i = 0;
        while (i < limits.length && value >= limits[i]) {
            i++;
        }
        return i;
    }

    private static void addToHistogram(int key, int bucket, int n) {
        String old = charOpts.get(key);
        String[] parts = (old == null || old.isEmpty() ? "0,0,0,0,0,0" : old).split(",");
        parts[bucket] = String.valueOf(Integer.parseInt(parts[bucket]) + n);
        charOpts.put(key, String.join(",", parts));
    }
}
