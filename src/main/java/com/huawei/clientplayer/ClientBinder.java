/*
 * Keeps one process-wide connection to a media-player service and routes player calls and
 * callbacks through it. Creating the instance binds the service. The binding completes
 * asynchronously, and onServiceConnected then stores the IRegistMediaPlay proxy that every remote
 * call uses. Until then, those calls either throw RemoteException or return "-1000". createPlayer
 * obtains a player key from the service, registers the shared callBackStub, and maps that key to a
 * DmpListener. Callbacks arrive on binder threads and are posted to handler, which finds the
 * listener by key and invokes it on the handler's thread. When the connection drops, the proxy is
 * cleared, a rebind starts, and each mapped listener receives an error.
 */
package com.huawei.clientplayer;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Rect;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.util.Log;

import com.huawei.dmpbase.DmpLock;
import com.huawei.remoteplayer.IMediaPlayCallBack;
import com.huawei.remoteplayer.IRegistMediaPlay;
import com.huawei.remoteplayer.RemoteParameter;
import com.huawei.sqm.SQMManager;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/** 提供dmp进程service连接 */
public class ClientBinder {

    /**
     * The bind intent uses this action, so the service's intent-filter must declare it.
     * manifestXML shows the expected entry.
     */
    public static final String ACTION_BIND_MEDIASERVICE = "com.huawei.remoteplayer.startservice";
    private static final String TAG = "ClientBinder";
    /**
     * Volatile so that the unlocked first check in getInstance sees a fully constructed instance.
     */
    private static volatile ClientBinder g_Instance = null;
    private final static DmpLock initLock = new DmpLock();
    /**
     * Written from the caller's thread and read from binder threads and handler, hence the
     * synchronized wrapper. Each key is a player key returned by createPlayer.
     */
    private Map<Integer, DmpListener> listeners = Collections
            .synchronizedMap(new HashMap<Integer, DmpListener>());

    /** service 不正常，未bind service前都认为不正常 */
    private final static int SERVICE_STATUS_UN_INITED = 0;
    /** service 已经连接，正常工作 */
    private final static int SERVICE_STATUS_CONNECTED = 1;
    /** service 连接断开,且处于bindService过程中 */
    private final static int SERVICE_STATUS_DISCONNECTED = 2;

    /**
     * Appended to mediaServerException so that the thrown message shows the manifest entry to add.
     */
    private static String manifestXML = ""
            + "        <service android:name=\"com.huawei.remoteplayer.RemoteService\" \r\n android:process=\":player\" \r\n android:enabled=\"true\"> \r\n <intent-filter> \r\n <action android:name=\""
            + ACTION_BIND_MEDIASERVICE
            + "\"></action>\r\n</intent-filter></service>";

    private static final String mediaServerError = " mediaServer is null: please add remoteService in AndroidManifest.xml and invoke DmpBase.open() in Application.onCreate()\r\n";

    private static final String mediaServerException = " mediaServer is null: please add remoteService in AndroidManifest.xml and invoke DmpBase.open() in Application.onCreate()\r\n"
            + manifestXML;

    private Context context = null;

    private IRegistMediaPlay mediaPlay = null;

    /**
     * Holds one of the SERVICE_STATUS constants. The connection callbacks set it, and
     * releasePlayer only logs it.
     */
    private int serviceStatus = 0;

    /**
     * bindService returns before the connection exists, so mediaPlay is still null when the
     * constructor ends.
     */
    private ClientBinder(Context context) {

        Log.i(TAG, "new ClientBinder:" + context);
        this.context = context;
        bindService(this.context);
    }

    /**
     * Double-checked locking. A null context while no instance exists returns null. Once an
     * instance exists, any later context argument is ignored.
     */
    public static ClientBinder getInstance(Context context) {
        if (g_Instance == null) {
            synchronized (initLock) {
                if (context != null && g_Instance == null) {
                    g_Instance = new ClientBinder(context);
                }
            }
        }
        return g_Instance;
    }

    /** 获取IRegistMediaPlay进行其他process操作 */
    public IRegistMediaPlay getMediaPlay() throws RemoteException {
        if (mediaPlay != null)
            return mediaPlay;
        else
            throw new RemoteException(mediaServerException);
    }

    /** 释放播放器 */
    public void releasePlayer(int playerKey) throws RemoteException {
        // The remote release runs first. If it throws, the listener stays mapped. The log shows
        // the removed listener, or null for an unknown key.
        getMediaPlay().release(playerKey);
        Log.i(TAG, "releaseDmpPlayer: " + listeners.remove(playerKey)
                + " serviceStatus:" + serviceStatus);
    }

    /** 创建MediaPlayer，并注册新的监听器 */
    public int createPlayer(DmpListener listener, int reuse, String serialNumber)
            throws RemoteException {
        // Throws instead of returning a fallback, because a player key is needed for everything
        // that follows.
        if (mediaPlay == null)
            throw new RemoteException(mediaServerException);
        
        // The app's native library directory is passed to the service, built as dataDir plus
        // "/lib/".
        String lib = context.getApplicationInfo().dataDir + "/lib/";
        int playerKey = mediaPlay.createMediaPlayer(lib, reuse, serialNumber);
        // The same stub object is registered for every player; the key passed back in each
        // callback tells the players apart.
        mediaPlay.registCallBack(playerKey, callBackStub);
        // A duplicate key replaces the listener that was mapped before.
        listeners.put(playerKey, listener);
        return playerKey;
    }

    /** 下载管理器 */
    public String execDownload(int type, int instanceId, String param1,
            String param2) {
        Log.i(TAG, "downloadExecute begin action :" + type + " key is :"
                + instanceId + " param1:" + param1 + " param2:" + param2);
        
        // "-1000" is returned when the service is not connected or the remote call throws;
        // otherwise the service's string comes back.
        String ret = "-1000";
        
        if (mediaPlay == null)
            Log.e(TAG, mediaServerException);
        else
            try {
                ret = mediaPlay
                        .downloadExecute(type, instanceId, param1, param2);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        
        Log.i(TAG, "downloadExecute end action :" + type + " key is :"
                + instanceId + " param1:" + param1 + " param2:" + param2);

        return ret;
    }

    /** SQM管理器 */
    public String execSqm(int type, int instanceId, String param1, String param2) {
        Log.i(TAG, "sqmExecute: action :" + type + " key is :" + instanceId
                + " param1:" + param1 + " param2:" + param2);

        // The same fallback and error handling as execDownload.
        String ret = "-1000";

        if (mediaPlay == null)
            Log.e(TAG, mediaServerException);
        else
            try {
                ret = mediaPlay.sqmExecute(type, instanceId, param1, param2);
            } catch (RemoteException e) {
                e.printStackTrace();
            }

        return ret;
    }

    /** 上报log */
    public void log(int type, String module, String eventName, int eventCode, String msg) { 
        // When not connected, the entry is dropped after a logcat error. No exception reaches the
        // caller.
        if (mediaPlay == null)
            Log.e(TAG, mediaServerException);
        else
            try {
                mediaPlay.log(type, module, eventName, eventCode, msg);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
    }   

    /** 绑定媒体进程RemoteService */

    private void bindService(Context context) {
        Log.i(TAG, "bindServce");
        Intent intent = new Intent(ACTION_BIND_MEDIASERVICE);
        // Limiting the intent to this app's own package means only a service declared by this app
        // can match.
        intent.setPackage(context.getPackageName());
        context.bindService(intent, serviceConnection,
                Context.BIND_AUTO_CREATE);
    }

    /**
     * Codes for messages that callBackStub and the disconnect handler build themselves. They are
     * distinct from the 1006–1012 callback codes handled below.
     */
    private static final int MSG_CALLBACK_ERROR = 2011;
    private static final int MSG_CALLBACK_INFO = 2012;

    /**
     * The no-argument Handler uses the Looper of the thread that constructs ClientBinder. Listener
     * methods run on that thread, and constructing without a Looper throws.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // arg1 carries the player key in every message posted here. Messages for unmapped keys
            // are dropped.
            DmpListener listener = listeners.get(msg.arg1);

            if (listener == null) {
                Log.e(TAG, "mediaPlayCallBack():null");
                return;
            }

            RemoteParameter rp = (RemoteParameter) msg.obj;

            switch (msg.what) {
            case 1007:
                listener.onCompletion(listener.getDmpPlayer());
                break;
            case 1012:
                // For code 1012 the payload must be a Rect, and width and height come from it. For
                // 1008 the payload must be an Integer.
                Rect rect = (Rect) rp.getValue();
                listener.onVideoSizeChanged(listener.getDmpPlayer(), rect.width(),
                        rect.height());
                break;
            case 1010:
                listener.onSeekComplete(listener.getDmpPlayer());
                break;
            case 1011:
                // SQMManager is told about the seek before the listener is.
                SQMManager.notifySeek();
                listener.onSeekStart(listener.getDmpPlayer());
                break;
            case 1008:
                listener.onBufferingUpdate(listener.getDmpPlayer(), (Integer) rp.getValue());
                break;

            case 1006:
                listener.onPrepared(listener.getDmpPlayer());
                break;
                
            case 1009:
                listener.onStartPlaying(listener.getDmpPlayer());
                break;
            case MSG_CALLBACK_ERROR:
                int key = msg.arg1;
                int what = msg.arg2;
                // extra comes from the RemoteParameter that onError wraps, or from the one
                // onServiceDisconnected builds. For example, a disconnect with two open players
                // posts two errors, each with what=100 and extra=0.
                int extra = (Integer) rp.getValue();
                if (listeners.containsKey(key)) {
                    DmpListener dmpListener = listeners.get(key);
                    dmpListener.onError(dmpListener.getDmpPlayer(), what, extra, null);
                }
                break;

            case MSG_CALLBACK_INFO:
                int key2 = msg.arg1;
                int what2 = msg.arg2;
                if (listeners.containsKey(key2)) {
                    DmpListener dmpListener = listeners.get(key2);
                    // extra is always reported as 0 here; the remote payload travels in the last
                    // argument instead.
                    dmpListener.onInfo(dmpListener.getDmpPlayer(), what2, 0, rp.getValue());
                }
                break;

            default:
                break;
            }
        };
    };

    /**
     * Runs on binder threads. Each method only posts to handler, so listeners never run on a
     * binder thread.
     */
    private IMediaPlayCallBack.Stub callBackStub = new IMediaPlayCallBack.Stub() {

        @Override
        public void callBack(int key, int msg, RemoteParameter value)
                        throws RemoteException {
            // value must be non-null, because its payload is logged here.
            Log.i(TAG, "mediaPlayCallBack() key:" + msg + " value:"
                    + value.getValue());
            DmpListener listener = listeners.get(key);
            if (listener == null) {
                Log.e(TAG, "mediaPlayCallBack():null");
                return;
            }
            // The callback code becomes both what and arg2, and the key becomes arg1. For example,
            // key 3 with code 1007 produces what=1007, arg1=3, arg2=1007.
            handler.sendMessage(handler.obtainMessage(msg, key, msg, value));
        }

        @Override
        public boolean isClientAlive() throws RemoteException {
            Log.i(TAG, "isClientAlive():");
            // Answers true whenever the call reaches this process, so a successful call shows the
            // client is alive.
            return true;
        }

        @Override
        public boolean onError(int key, int what,int extra,
                             RemoteParameter remoteParameter) throws RemoteException {

            // The incoming remoteParameter is ignored. extra is wrapped in a new RemoteParameter
            // so that the handler reads it the same way as in the disconnect case.
            Message msg = handler.obtainMessage(MSG_CALLBACK_ERROR, key, what,
                    new RemoteParameter(extra));
            handler.sendMessage(msg);
            return true;
        }

        @Override
        public boolean onInfo(int key, int what,int extra,
                             RemoteParameter remoteParameter) throws RemoteException {

            // Unlike onError, this forwards the remote payload as-is and does not pass extra
            // along.
            Message msg = handler.obtainMessage(MSG_CALLBACK_INFO, key, what,
                    remoteParameter);
            handler.sendMessage(msg);
            return true;
        }

    };

    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
            Log.i(TAG, "onServiceDisconnected:" + name);
            // mediaPlay is cleared first, so calls made while rebinding fail fast instead of using
            // a dead proxy.
            serviceStatus = SERVICE_STATUS_DISCONNECTED;
            mediaPlay = null;
            // Rebinds with the same connection object, so onServiceConnected restores mediaPlay
            // when the service returns. Listeners stay mapped across the reconnect.
            bindService(context);
            for (Integer key : listeners.keySet()) {
                RemoteParameter remoteParameter = new RemoteParameter(0);
                handler.sendMessage(handler.obtainMessage(MSG_CALLBACK_ERROR,
                        key.intValue(), 100, remoteParameter));
            }
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Log.i(TAG, "onServiceConnected:" + name);
            serviceStatus = SERVICE_STATUS_CONNECTED;
            // Wraps the raw binder in a proxy that implements IRegistMediaPlay.
            mediaPlay = IRegistMediaPlay.Stub.asInterface(service);
        }
    };

}
