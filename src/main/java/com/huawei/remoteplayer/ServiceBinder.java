/*
 * Lets remote clients drive media players and native download and quality-monitoring functions
 * through a binder stub. A client calls createMediaPlayer to get an integer id and passes that id
 * to every other player call. The stub looks up the BinderHandler stored under that id in a
 * concurrent map and forwards the call to its DmpPlayer. The handler is also registered as every
 * player listener and relays events through the callback set by registCallBack. downloadExecute
 * and sqmExecute dispatch on an action code to static native calls, and stub methods print and
 * swallow exceptions, so callers get 0, null or an empty string on failure.
 */
package com.huawei.remoteplayer;

import android.content.Context;
import android.graphics.Rect;
import android.os.RemoteException;
import android.view.Surface;

import com.huawei.dmpbase.DmpBase;
import com.huawei.dmpbase.PlayerLog;
import com.huawei.ott.eop.OTTEop;
import com.huawei.playerinterface.DmpFactory;
import com.huawei.playerinterface.DmpPlayer;
import com.huawei.playerinterface.PowerPlayer;
import com.huawei.playerinterface.parameter.HAGetParam;
import com.huawei.playerinterface.parameter.HASetParam;
import com.huawei.so.OTTProxy;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ServiceBinder {
    private static final String TAG = "ServiceBinder";

    public static final int CALLBACK_TYPE_PREPARE = 1006;

    public static final int CALLBACK_TYPE_COMPLETION = 1007;

    public static final int CALLBACK_TYPE_BUFFER = 1008;

    public static final int CALLBACK_TYPE_STARTING = 1009;

    public static final int CALLBACK_TYPE_SEEK_COMPLETION = 1010;

    public static final int CALLBACK_TYPE_SEEK_START = 1011;

    public static final int CALLBACK_TYPE_SIZE_CHANGE = 1012;

    /**
     * Next player id handed out by createMediaPlayer: the first is 10000, then 10001, and so on.
     * It is static, so all ServiceBinder instances share it, and releaseHandlers sets it back to
     * 10000.
     */
    private static int sequence = 10000;

    /*-----------lock object, synchronize between threads-------------*/
    private Object lock = new Object(); // lock object for handling events.

    /**
     * Maps each id returned by createMediaPlayer to its handler. Entries are removed one by one by
     * release(int), or all at once by releaseHandlers.
     */
    private Map<Integer, BinderHandler> handlers = new ConcurrentHashMap<Integer, BinderHandler>();

    /**
     * Passed to DmpFactory.createInner for every player created through the stub.
     */
    private Context context = null;

    public ServiceBinder(Context context) {
        this.context = context;
        PlayerLog.i(TAG, "new BinderConnector");
    }

    /**
     * Set once initNative has run both native init calls, and cleared by download action 110 so
     * that the next downloadExecute initializes again.
     */
    boolean initialized = false;

    /**
     * Doing the check and the set under the lock means concurrent downloadExecute calls run
     * native_proxy_init and eopInit only once between releases, and always in that order.
     */
    private void initNative() {
        synchronized (lock) {
            if (initialized == false) {
                OTTProxy.native_proxy_init();
                OTTEop.eopInit();
                initialized = true;
            }
        }
    }

    /**
     * release the handlers in the binder and reset the handler sequence.
     */
    public void releaseHandlers() {
        PlayerLog.d(TAG, "releaseBinder");
        // Once this runs, ids restart at 10000, so ids issued before the reset can be issued again
        // to new players.
        synchronized (lock) {
            sequence = 10000;
            Iterator<BinderHandler> it = handlers.values().iterator();
            while (it.hasNext()) {
                BinderHandler next = it.next();
                // Each handler is released before the map is cleared, so no player is dropped from
                // the map while still holding its resources.
                next.release();
            }
            handlers.clear();
        }
    }

    /**
     * Return the binder remote interface stub.
     * 
     * @return the stub
     */
    IRegistMediaPlay.Stub getStub() {
        return stub;
    }

    /**
     * One anonymous stub per ServiceBinder, and every remote call lands here. Since the map is
     * concurrent, player calls for different ids need no shared lock.
     */
    IRegistMediaPlay.Stub stub = new IRegistMediaPlay.Stub() {

        /**
         * create a DMP Player.<br>
         * the return value would be passed to the server when invoking other operates.
         * the DMP player would be put into the handlers.<br>
         * also, register event listeners for the DMP player, and the listeners
         * would handle the player events and pass the event and information through the binder
         * callbackHandler.<br>
         * 
         * @param sentence
         *            library path, only logged
         * @return the DMP player handler.
         */
        public int createMediaPlayer(String sentence, int playerType, String ignore) throws RemoteException {

            // Reading sequence, storing the handler and incrementing all happen under the lock, so
            // two concurrent creations never share an id.
            synchronized (lock) {
                PlayerLog.d(TAG, "createMediaPlayer  libPath=" + sentence);
                DmpPlayer player = null;

                player = DmpFactory.createInner(context, playerType, ignore);
                // The handler is built with the same id it is stored under, so events it relays
                // carry the id the client holds.
                BinderHandler handler = new BinderHandler(sequence, player);
                // One handler serves as all seven listeners, so every kind of player event reaches
                // the same client callback.
                player.setOnBufferingUpdateListener(handler);
                player.setOnCompletionListener(handler);
                player.setOnErrorListener(handler);
                player.setOnInfoListener(handler);
                player.setOnPreparedListener(handler);
                player.setOnSeekListener(handler);
                player.setOnVideoSizeChangedListener(handler);
				PlayerLog.i(TAG,"DmpPlayer created:" + player);
                handlers.put(sequence, handler);
                // Post-increment returns the id just stored. Example: with sequence at 10000, the
                // handler goes in under 10000, the call returns 10000 and sequence becomes 10001.
                return sequence++;
            }
        }

        @Override
        public int registCallBack(int handler, IMediaPlayCallBack mVer) throws RemoteException {
            PlayerLog.d(TAG, "registCallBack---------:" + handler);
            try {
                BinderHandler bindHandler = handlers.get(handler);
                if (bindHandler != null) {
                    bindHandler.setMediaCallback(mVer);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return 0;
        }

        // Returns null for an id that was never issued or has been released. Every player method
        // below treats that as a no-op.
        private DmpPlayer findPlayer(int handler) {
            DmpPlayer ret = null;
            BinderHandler bindHandler = handlers.get(handler);
            if (bindHandler != null) {
                ret = bindHandler.getPlayer();
            }
            PlayerLog.d(TAG, "findPlayer:" + handler + " ret:" + ret);
            return ret;
        }

        @Override
        public void setMediaUrl(int handler, String url) throws RemoteException {
            PlayerLog.d(TAG, "setMediaUrl id:" + handler + " url:" + url);
            try {
                DmpPlayer player = findPlayer(handler);
                if (player != null) {
                    player.setDataSource(url);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        @Override
        public int setParameter(int handler, int parameter, RemoteParameter ignore) throws RemoteException {
            PlayerLog.d(TAG, "getParameter id:" + handler + " key:" + parameter + " value:" + ignore);
            try {
                DmpPlayer player = findPlayer(handler);
                if (player != null) {
                    int keys = parameter;

                    for (HASetParam ha : HASetParam.values()) {
                        if (ha.getValue() == keys) {
                            player.setProperties(ha, ignore.getValue());
                            break;
                        }
                    }

                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return 0;
        }

        @Override
        public RemoteParameter getParameter(int handler, int parameter) throws RemoteException {
            RemoteParameter ret = null;
            try {
                DmpPlayer player = findPlayer(handler);
                if (player != null) {
                    int keys = parameter;
                    if (keys == HAGetParam.IS_PLAYING.getValue()) {
                        ret = new RemoteParameter(player.isPlaying());
                    } else if (keys == HAGetParam.CURRENT_POSITION.getValue()) {
                        ret = new RemoteParameter(player.getCurrentPosition());
                    } else if (keys == HAGetParam.MEDIA_DURATION.getValue()) {
                        ret = new RemoteParameter(player.getDuration());
                    } else if (keys == HAGetParam.MEDIA_WIDTH.getValue()) {
                        ret = new RemoteParameter(player.getVideoWidth());
                    } else if (keys == HAGetParam.MEDIA_HEIGHT.getValue()) {
                        ret = new RemoteParameter(player.getVideoHeight());
                    } else {

                        for (HAGetParam ha : HAGetParam.values()) {
                            if (ha.getValue() == keys) {
                                ret = new RemoteParameter(player.getProperties(ha));
                                break;
                            }
                        }
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            PlayerLog.d(TAG, "getParameter id:" + handler + " key:" + parameter + " ret:" + ret);
            return ret;
        }

        @Override
        public void start(int handler) throws RemoteException {
            PlayerLog.d(TAG, "start id:" + handler);
            try {
                DmpPlayer player = findPlayer(handler);
                if (player != null) {
                    player.start();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        @Override
        public void seek(int handler, int pos, int seekType) throws RemoteException {
            PlayerLog.d(TAG, "seek id:" + handler + " time:" + pos + " play:" + seekType);
            try {
                DmpPlayer player = findPlayer(handler);
                if (player != null) {
                    PlayerLog.d(TAG, "seek---------:" + handler);
                    player.seekTo(pos, seekType);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        @Override
        public void pause(int handler) {
            PlayerLog.d(TAG, "pause id:" + handler);
            try {
                DmpPlayer player = findPlayer(handler);
                if (player != null) {
                    player.pause();
                    PlayerLog.d(TAG, "pause:" + handler);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        @Override
        public void stop(int handler) {
            PlayerLog.d(TAG, "stop id:" + handler);
            try {
                DmpPlayer player = findPlayer(handler);
                if (player != null) {
                    player.stop();
                    PlayerLog.d(TAG, "stop---------:" + handler);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        @Override
        public void release(int handler) throws RemoteException {
            PlayerLog.d(TAG, "release id:" + handler);
            try {
                // The entry is removed before release is called, so the id stops resolving even if
                // release throws. A repeated release of the same id finds nothing and does
                // nothing.
                BinderHandler removeHandler = handlers.remove(handler);
                if (removeHandler != null) {
                    removeHandler.release();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        @Override
        public void prepare(int handler) throws RemoteException {
            PlayerLog.d(TAG, "prepare id:" + handler);
            try {
                DmpPlayer player = findPlayer(handler);
                if (player != null) {
                    player.prepare();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }

        }

        @Override
        public void suspend(int handle) throws RemoteException {
            PlayerLog.d(TAG, "suspend id:" + handle);
            try {
                DmpPlayer player = findPlayer(handle);
                if (player != null) {
                    player.suspend();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        @Override
        public void resume(int handle, int seekWay) throws RemoteException {
            PlayerLog.d(TAG, "resume id:" + handle + " play:" + seekWay);
            try {
                DmpPlayer player = findPlayer(handle);
                if (player != null) {
                    player.resume(seekWay);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        @Override
        public int getVideoHeightByBitrate(int handle, int bitrate) throws RemoteException {
            PlayerLog.d(TAG, "getVideoHeightByBitrate id:" + handle + " bitrate:" + bitrate);
            try {
                DmpPlayer player = findPlayer(handle);
                if (player != null) {
                    return player.getVideoHeightByBitrate(bitrate);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return 0;
        }

        @Override
        public int getVideoWidthByBitrate(int handle, int bitrate) throws RemoteException {
            PlayerLog.d(TAG, "getVideoWidthByBitrate id:" + handle + " bitrate:" + bitrate);
            try {
                DmpPlayer player = findPlayer(handle);
                if (player != null) {
                    return player.getVideoWidthByBitrate(bitrate);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return 0;
        }

        @Override
        public void redrawSurface(int handle, Rect rect) throws RemoteException {
            PlayerLog.d(TAG, "redrawSurface id:" + handle + " rect:" + rect);
            try {
                DmpPlayer player = findPlayer(handle);
                if (player != null) {
                    ((PowerPlayer) player).redrawSurface(rect);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }

        }

        @Override
        public void setSurfaceSize(int handle, Surface surface, Rect rect) throws RemoteException {
            PlayerLog.d(TAG, "setSurfaceSize id:" + handle + " surface is :" + surface + " rect:" + rect);
            try {
                DmpPlayer player = findPlayer(handle);
                if (player != null) {
                    player.setSurfaceSize(surface, rect);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        @Override
        public String downloadExecute(int what, int int1, String str1, String str2) throws RemoteException {
            PlayerLog.d(TAG, "downloadExecute: action is :" + what + " key is :" + int1 + " param1:" + str1
                    + " param2:" + str2);
            String ret = "";
            initNative();
            try {
                switch (what) {
                case 106: { // task list
                    ret = OTTEop.eopGetTasklist();
                    break;
                }
                case 113: { // task list by filter
                    ret = OTTEop.eopGetTaskListByFilter(str2);
                    break;
                }
                case 102: { // start download
                    ret = OTTEop.eopStartDownload(str2);
                    break;
                }
                case 108: { // set option
                    OTTEop.eopSetOpt(int1, str2);
                    break;
                }
                case 109: { // get option
                    ret = OTTEop.eopGetOpt(int1, str2);
                    break;
                }
                case 103: { // pause download
                    OTTEop.eopPauseDownload(str1);
                    break;
                }
                case 104: { // resume download
                    OTTEop.eopResumeDownload(str1);
                    break;
                }
                case 105: { // delete content
                    OTTEop.eopDeleteContent(str1);
                    break;
                }
                case 107: { // play url
                    ret = OTTEop.eopGetPlayUrl(str1);
                    break;
                }
                case 110: { // release
                    // Clearing the flag under the lock keeps it from interleaving with initNative,
                    // so the next call starts the native layer again.
                    synchronized (lock) {
                        OTTEop.eopRelease();
                        initialized = false;
                    }
                    break;
                }
                case 111: { // refresh CA
                    OTTEop.refreshCa();
                    break;
                }
                case 112: { // refresh CA with parameter
                    OTTEop.refreshCa(str1);
                    break;
                }
                case 114: { // EOP SQM init
                    // The native int result goes back to the client as its decimal string.
                    int resoult = OTTEop.initEopSqm();
                    ret = String.valueOf(resoult);
                    break;
                }
                case 115: { // EOP SQM info
                    ret = OTTEop.getEopSqmInfo();
                    break;
                }
                case 116: { // EOP multi parameter
                    ret = OTTEop.getEopMultiPara(str1, str2);
                    break;
                }
                // str2 must be a JSON object holding an int array under "intArray". str1 is opened
                // with native_proxy_tsOpen before each entry is queried, and heights come back in
                // input order as {"result":[...]}. Example: {"intArray":[1,2]} gives
                // {"result":[h1,h2]}. Malformed JSON leaves the result empty.
                case 117: { // resolution heights

                    try {
                        JSONObject jsonObject = new JSONObject(str2);
                        JSONArray item_num = jsonObject.getJSONArray("intArray");
                        JSONArray result = new JSONArray();
                        OTTProxy.native_proxy_tsOpen(str1, 0, 0, 0f);
                        for (int i = 0; i < item_num.length(); i++) {
                            result.put(OTTProxy.native_proxy_get_resolution_height(item_num.getInt(i)));
                        }
                        JSONObject res = new JSONObject();
                        res.put("result", result);
                        ret = res.toString();
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                    break;
                }
                // Works like action 117 but queries widths instead of heights, with the same input
                // shape, output shape and empty result on bad JSON.
                case 118: { // resolution widths

                    try {
                        JSONObject jsonObject = new JSONObject(str2);
                        JSONArray item_num = jsonObject.getJSONArray("intArray");
                        JSONArray result = new JSONArray();
                        OTTProxy.native_proxy_tsOpen(str1, 0, 0, 0f);

                        for (int i = 0; i < item_num.length(); i++) {
                            result.put(OTTProxy.native_proxy_get_resolution_width(item_num.getInt(i)));
                        }
                        JSONObject res = new JSONObject();
                        res.put("result", result);
                        ret = res.toString();
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                    break;
                }

                default:
                    break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return ret;
        }

        @Override
        public String sqmExecute(int what, int int1, String param1, String param2) throws RemoteException {
            String ret = "";
            try {
                switch (what) {
                case SqmActionType.ACTION_INIT: {
                    ret = String.valueOf(OTTProxy.native_proxy_sqm_init(param1, param2));
                    break;
                }
                case SqmActionType.ACTION_EOP_SQM_INIT: {
                    OTTProxy.native_eop_sqm_init();
                    break;
                }
                case SqmActionType.ACTION_RELEASE: {
                    OTTProxy.native_proxy_sqm_release();
                    break;
                }
                case SqmActionType.ACTION_RELEASE_GETPOT: {
                    OTTProxy.native_proxy_sqm_release_getpot();
                    break;
                }
                case SqmActionType.ACTION_UPLOAD_CRASH: {
                    ret = String.valueOf(OTTProxy.native_proxy_sqm_upload_crash(param1));
                    break;
                }
                case SqmActionType.ACTION_UPLOAD_ERROR: {
                    ret = String.valueOf(OTTProxy.native_proxy_sqm_upload_error(param1));
                    break;
                }
                case SqmActionType.ACTION_UPLOAD_PARAM: {
                    ret = String.valueOf(OTTProxy.native_proxy_sqm_upload_parameter(param1));
                    break;
                }
                case SqmActionType.ACTION_UPLOAD_REPORT: {
                    ret = String.valueOf(OTTProxy.native_proxy_sqm_upload_report(param1));
                    break;
                }
                case SqmActionType.ACTION_SET_NOT_BUFFER_TIME: {
                    OTTProxy.native_proxy_sqm_set_nodata_buffer_time(int1);
                    break;
                }
                case SqmActionType.ACTION_SET_OPT_INT: {
                    // Integer.valueOf throws NumberFormatException on non-numeric param1, and in
                    // that case the native setter is never called.
                    OTTProxy.native_proxy_sqm_set_opt_int(int1, Integer.valueOf(param1));
                    break;
                }
                case SqmActionType.ACTION_SET_OPT_CHAR: {
                    OTTProxy.native_proxy_sqm_set_opt_string(int1, param1);
                    break;
                }
                case SqmActionType.ACTION_SET_TS_INFO: {
                    // Both param1 and param2 must parse as integers, and int1 goes in as the last
                    // argument.
                    OTTProxy.native_proxy_sqm_set_ts_info(Integer.valueOf(param1),
                            Integer.valueOf(param2), int1);
                    break;
                }
                case SqmActionType.ACTION_SET_CHANGE_DELAY_TIME: {
                    OTTProxy.native_proxy_sqm_set_media_change_delay_time(int1);
                    break;
                }
                case SqmActionType.ACTION_SET_MOS_PARAM: {
                    OTTProxy.native_proxy_sqm_set_mos_para(int1, Integer.valueOf(param1));
                    break;
                }
                case SqmActionType.ACTION_SET_VMOS_PARAM: {
                    OTTProxy.native_proxy_sqm_set_vmos_para(param1);
                    break;
                }
                case SqmActionType.ACTION_SET_PLAYOUT_TIME_: {
                    OTTProxy.native_proxy_sqm_set_playout_time(int1, Integer.valueOf(param1));
                    break;
                }
                case SqmActionType.ACTION_GET_OPT_INT: {
                    ret = String.valueOf(OTTProxy.native_proxy_sqm_get_opt_int32(int1));
                    break;
                }
                case SqmActionType.ACTION_GET_OPT_CHAR: {
                    ret = OTTProxy.native_proxy_sqm_get_opt_char(int1);
                    break;
                }
                case SqmActionType.ACTION_GET_OPT_DOUBLE: {
                    ret = String.valueOf(OTTProxy.native_proxy_sqm_get_opt_double(int1));
                    break;
                }
                case SqmActionType.ACTION_GET_PLAYLIST: {
                    ret = OTTProxy.native_proxy_get_playlist_content();
                    break;
                }
                case SqmActionType.ACTION_GET_TS_REQUEST_OK_NUM: {
                    ret = String.valueOf(OTTProxy.native_proxy_get_ts_request_ok_num());
                    break;
                }
                case SqmActionType.ACTION_GET_TS_REQUEST_NUM: {
                    ret = String.valueOf(OTTProxy.native_proxy_get_ts_request_num());
                    break;
                }
                case SqmActionType.ACTION_GET_TS_REQUEST_URL: {
                    ret = OTTProxy.native_proxy_get_ts_request_url();
                    break;
                }
                case SqmActionType.ACTION_GET_HTTP_REQUEST_FAILED_NUM: {
                    ret = String.valueOf(OTTProxy.native_proxy_get_http_request_failed_num());
                    break;
                }
                case SqmActionType.ACTION_GET_HTTP_REQUEST_RECEIVED_BYTES: {
                    ret = String.valueOf(OTTProxy.native_proxy_get_http_received_bytes());
                    break;
                }
                case SqmActionType.ACTION_GET_REDIRECT_NUM: {
                    ret = String.valueOf(OTTProxy.native_proxy_get_redirect_num());
                    break;
                }
                case SqmActionType.ACTION_GET_STREAM_INFO: {
                    ret = OTTProxy.native_proxy_get_stream_info(param1, int1);
                    break;
                }
                case SqmActionType.ACTION_UVMOS_REGISTER: {
                    ret = String.valueOf(OTTProxy.native_proxy_uvmos_register(param1));
                    break;
                }
                case SqmActionType.ACTION_UVMOS_UNREGISTER: {
                    ret = String.valueOf(OTTProxy.native_proxy_uvmos_unregister(int1));
                    break;
                }
                case SqmActionType.ACTION_UVMOS_CALC_SEGMENT: {
                    // param1 must parse as a long, and param2 is passed through as text.
                    ret = OTTProxy.native_proxy_uvmos_calc_segment(Long.valueOf(param1), param2);
                    break;
                }
                case SqmActionType.ACTION_UVMOS_CALC_NETWORK_PLAN: {
                    ret = OTTProxy.native_proxy_uvmos_calc_network_plan(param1, param2);
                    break;
                }
                default:
                    break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            PlayerLog.d(TAG, "downloadExecute end : int1:" + what + " int2:" + int1 + " ret:" + ret);
            return ret;
        }

        @Override
        public void log(int aid, String bid, String cid, int logLevel, String log) throws RemoteException {
            DmpBase.writeRawLog(aid, bid, cid, logLevel, log);
        }
    };
}
