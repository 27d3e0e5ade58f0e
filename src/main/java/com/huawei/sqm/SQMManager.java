/*
 * Forwards stream-quality monitoring commands to a native service through the shared ClientBinder,
 * and keeps play, stall, download, bitrate-switch and MOS statistics in static fields. sqmInit
 * sends the connection settings and then starts a thread that polls the native init state. That
 * thread is the only place that sets mSqmIsWorking, and most report and query methods do nothing
 * but log until it is set. Player events arrive through the notify* methods as bit flags and
 * buffering timestamps. getParamThroughSQM reads the statistics out and resets them. Most metrics
 * keep a "once" copy and a "cycle" copy, and reading either one credits the fresh native value to
 * the other.
 */
package com.huawei.sqm;

import android.text.TextUtils;

import com.huawei.clientplayer.ClientBinder;
import com.huawei.dmpbase.DmpLog;
import com.huawei.download.DownloadManager;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * All state is static, so every caller in the process shares one monitoring session. Only
 * mSqmIsWorking is volatile. The synchronized methods lock on the class object.
 */
public class SQMManager {
    /**
     * 内部类
     * 
     */
    public static class SQMInitParam {
        /**
         * initData must be non-empty for sqmInit to start the native init. serverUrl is passed
         * along with it in the same command.
         */
        private String initData;
        private String serverUrl;

        /**
         * caFile, userName and password are sent to the native side as strings by sqmInit, whether
         * or not they are null.
         */
        private String caFile;

        private String userName;

        private String password;

        /**
         * sqmInit sends each of these three flags as the integer 1 or 0.
         */
        private boolean useHttps;

        private boolean useHttpsCert;

        private boolean useDigestAuthenticate;

        public String getInitData() {
            return this.initData;
        }

        public void setInitData(String initData) {
            this.initData = initData;
        }

        public String getServerUrl() {
            return this.serverUrl;
        }

        public void setServerUrl(String serverUrl) {
            this.serverUrl = serverUrl;
        }

        public String getCaFile() {
            return this.caFile;
        }

        public void setCaFile(String caFile) {
            this.caFile = caFile;
        }

        public String getUserName() {
            return this.userName;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        public String getPassword() {
            return this.password;
        }

        public void setPassword(String password) {
            this.password = password;
        }

        public boolean isUseHttps() {
            return this.useHttps;
        }

        public void setUseHttps(boolean useHttps) {
            this.useHttps = useHttps;
        }

        public boolean isUseHttpsCert() {
            return this.useHttpsCert;
        }

        public void setUseHttpsCert(boolean useHttpsCert) {
            this.useHttpsCert = useHttpsCert;
        }

        public boolean isUseDigestAuthenticate() {
            return this.useDigestAuthenticate;
        }

        public void setUseDigestAuthenticate(boolean useDigestAuthenticate) {
            this.useDigestAuthenticate = useDigestAuthenticate;
        }
    }

    /**
     * 内部接口类
     * 
     */
    public interface OnInitStateCallBack {
        /**
         * 回调函数
         * 
         * @param arg0
         */
        void initCallBack(int arg0);
    }

    public static final int KARDUN_EVENT_CODE = 1000;

    private static final String TAG = "SQM_MANAGER";

    /**
     * These are powers of two, so mPlayerState can hold several at once as OR-ed bits. UN_INIT and
     * INIT are also the values getInitState compares the native init state against.
     */
    private static final int UN_INIT = 0;

    private static final int INIT = 1;

    private static final int PLAYING = 2;

    private static final int ERROR = 4;

    private static final int COMPLETE = 8;

    private static final int SEEKING = 16; // seeking

    /**
     * Set true only by the polling thread when the native init state reads INIT, and set false by
     * sqmRelease. Other threads read it to decide whether to talk to the native side.
     */
    private static volatile boolean mSqmIsWorking = false; // 记录sqm是否开始工作

    private static ClientBinder binder = null;

    /**
     * Holds a bit set built from the flags above. notifyCreate and notifyRelease replace it
     * outright, and the other notify* methods add or clear single bits.
     */
    private static int mPlayerState = UN_INIT; // 增加对播放器的状态跟踪

    private static boolean mIsRelease = false; // 增加对播放器的状态跟踪

    private static boolean isPlayFinish = false; // 播放完毕

    /**
     * Wall-clock milliseconds when the current buffering began. Zero means no buffering is being
     * timed.
     */
    private static long mBufferTime = 0;

    /**
     * Set to a nonzero value by notifyStartPlay. The next buffering completion sees it and is
     * discarded instead of being reported.
     */
    private static long mSwitchChannelTime = 0;

    /**
     * True only when sqmInit ran and the binder was non-null. setParamThroughSQM checks it, while
     * most other methods check mSqmIsWorking instead.
     */
    private static boolean isLoaded;

    /**
     * Each metric is kept as a plain copy and a Cycle copy. Reading one copy returns it plus the
     * new native value, resets it, and adds the native value to the other copy, so a later read of
     * either copy still counts it.
     */
    private static int mRedirectTimes = 0;
    private static int mRedirectTimesCycle = 0;

    private static int mStallingCount = 0;
    private static int mStallingCountCycle = 0;

    private static int mPlayDurationOfResultCycle = 0;
    private static int mPlayDurationOfResult = 0;

    private static int mDownloadSpeedCycle = 0;
    private static int mDownloadSpeed = 0;

    private static int mDownloadNumberCycle = 0;
    private static int mDownloadNumber = 0;

    /**
     * Histograms are six comma-separated integer counts. getHistogram adds them position by
     * position, and a reset writes back six zeros.
     */
    private static String mDownloadSpeedHistogramCycle = "0,0,0,0,0,0";
    private static String mDownloadSpeedHistogram = "0,0,0,0,0,0";

    private static int mStallingDuration = 0;
    private static int mStallingDurationCycle = 0;

    private static int mPlayDuration = 0;
    private static int mPlayDurationCycle = 0;

    private static String mPlayDurationHistogram = "0,0,0,0,0,0";
    private static String mPlayDurationHistogramCycle = "0,0,0,0,0,0";

    private static String mStallingHistogram = "0,0,0,0,0,0";
    private static String mStallingHistogramCycle = "0,0,0,0,0,0";

    private static int mProfileSwitchDown = 0;
    private static int mProfileSwitchDownCycle = 0;

    private static int mProfileSwitchUp = 0;
    private static int mProfileSwitchUpCycle = 0;

    private static String mMOSHistogram = "0,0,0,0,0,0";
    private static String mMOSHistogramCycle = "0,0,0,0,0,0";

    /**
     * mMOSAvg and mGetMosAvgnumber hold a running sum and sample count, and the Cycle pair does
     * the same. Each average is computed as sum divided by count only when it is read.
     */
    private static double mMOSAvg = 0;
    private static double mGetMosAvgnumber = 0;
    private static double mMOSAvgCycle = 0;
    private static double mGetMosAvgnumberCycle = 0;

    /**
     * sqmInit stores the callback here before it starts the polling thread, and that thread reads
     * it once init settles.
     */
    private static OnInitStateCallBack mCallBack;

    /**
     * Points to the most recent polling thread. Each call to getInitState replaces it.
     */
    static Thread mThread;

    static {
        // The binder is fetched once when the class loads. If it is null, sqmInit leaves isLoaded
        // false and no native command is sent.
        binder = ClientBinder.getInstance(null);
    }

    /**
     * sqm异步初始化，初始化结果通过回调返回
     * 
     * @param init sqm init
     *            param
     * @param call init state callback
     */
    public static void sqmInit(SQMInitParam init, OnInitStateCallBack call) {
        // isLoaded must be decided before the six setParamThroughSQM calls below, because each of
        // them checks it first.
        isLoaded = true;
        if (binder == null) {
            isLoaded = false;
        }
        setParamThroughSQM(SQMSetParam.SQM_HTTPS_CERT_FULLPATH, init.getCaFile());
        setParamThroughSQM(SQMSetParam.SQM_USER_NAME, init.getUserName());
        setParamThroughSQM(SQMSetParam.SQM_USER_PASSWORD, init.getPassword());
        // The booleans are converted to 1 or 0, and setParamThroughSQM then sends them as the text
        // "1" or "0".
        setParamThroughSQM(SQMSetParam.SQM_USE_HTTPS, init.isUseHttps() ? 1 : 0);
        setParamThroughSQM(SQMSetParam.SQM_USE_HTTPS_CERT, init.isUseHttpsCert() ? 1 : 0);
        setParamThroughSQM(SQMSetParam.SQM_USE_DIGEST_AUTH, init.isUseDigestAuthenticate()? 1 : 0);

        // The callback is stored before the polling thread starts, so the thread sees it when it
        // finishes.
        mCallBack = call;
        // When the init data is empty or the binder is missing, no thread starts, the callback is
        // never called and mSqmIsWorking stays false.
        if (!TextUtils.isEmpty(init.getInitData()) && isLoaded) {
            binder.execSqm(201, 0, init.getInitData(), init.getServerUrl());
            // This returns at once. The init outcome arrives later through mCallBack on the
            // polling thread.
            SQMManager.getInitState();
            DmpLog.i(TAG, "init the sqm");
        } else {
            DmpLog.i(TAG, "init the sqm failed");
        }
    }

    /**
     * @param bufferTime
     *            缓冲多久
     */
    public static void reportEveryBufferTime(long bufferTime) {
        // The local stall totals grow in milliseconds even when SQM is not working. The compound
        // assignment narrows the long into the int fields.
        mStallingDurationCycle += bufferTime;
        mStallingDuration += bufferTime;
        DmpLog.i(TAG, "mStallingDurationCycle==" + mStallingDurationCycle + ";  mStallingDuration=="
                + mStallingDuration);
        // Zero or negative durations are never sent to the native side.
        if (mSqmIsWorking && bufferTime > 0) {
            // report in seconds, at least 1
            if (bufferTime > 1000) {
                bufferTime = bufferTime / 1000;
            } else {
                bufferTime = 1;
            }
            binder.execSqm(209, (int) bufferTime, "", "");
        } else {
            DmpLog.i(TAG, "report bufferTime failed reportEveryBufferTime");
        }
    }

    /**
     * @param switchTime
     *            上一个频道切换到新的频道的时延
     */
    public static void reportSwitchStreamTime(long switchTime) {
        // The value is sent unchanged, cast to int, with the same command code that
        // setSwitchDelayTime uses.
        if (mSqmIsWorking && switchTime > 0) {
            DmpLog.i(TAG, "report switch channel time length is :" + switchTime);
            binder.execSqm(212, (int) switchTime, "", "");
        } else {
            DmpLog.i(TAG, "The sqm dont working,because sqm init failed or loaded epp failed ");
        }
    }

    /**
     * User-defined NPVR log
     * 
     * @param nPVRLog
     *            user-defined
     * @return result from sqm, -1 failed
     */
    public static int sqmReport(String nPVRLog) {
        // Returns -1 when the log is empty or SQM is not working. Otherwise the native reply must
        // be a decimal integer, or Integer.parseInt throws NumberFormatException to the caller.
        int reuturn = -1;
        if (!TextUtils.isEmpty(nPVRLog) && mSqmIsWorking) {
            DmpLog.i(TAG, "report error log befo");
            reuturn = Integer.parseInt(binder.execSqm(205, 0,
                    nPVRLog, ""));
        } else {
            DmpLog.i(TAG, "report Log data  failed");
        }
        return reuturn;
    }


    /**
     * 上报vmos信息
     */
    public static void reportVmosInfo(String data) {
        // Unlike the other report methods, this sends without checking mSqmIsWorking or isLoaded.
        binder.execSqm(216, 0, data, "");
    }


    /**
     * eror
     * 
     * @param error
     *            log
     * @return -1 failed, otherwise result from sqm
     */
    public static int sqmErrorReport(String error) {
        int reuturn = -1;
        if (!TextUtils.isEmpty(error) && mSqmIsWorking) {
            // The reply is parsed by Integer.valueOf and unboxed. A non-numeric reply throws
            // NumberFormatException.
            reuturn = Integer.valueOf(binder.execSqm(207, 0, error,
                    ""));
        } else {
            DmpLog.i(TAG, "report error data  failed");
        }
        return reuturn;
    }

    /**
     * 
     * crash information
     * 
     * @param crashLog
     *            log
     * 
     * @return -1 failed, otherwise result from sqm
     */
    public static int sqmCrashReport(String crashLog) {
        int reuturn = -1;
        if (!TextUtils.isEmpty(crashLog) && mSqmIsWorking) {

            // Same rule as sqmErrorReport: the native reply must parse as an int.
            reuturn =
                    Integer.valueOf(binder.execSqm(208, 0, crashLog,
                            ""));
        } else {
            DmpLog.i(TAG, "report error data  failed ");
        }
        return reuturn;
    }

    /**
     * release sqm
     */
    public static synchronized void sqmRelease() {
        // Two release commands go out in this order before the flag is cleared. The class lock
        // keeps a second concurrent call from sending them again, and that call only logs.
        if (mSqmIsWorking) {
            binder.execSqm(204, 0, "", "");
            binder.execSqm(203, 0, "", "");
            mSqmIsWorking = false;
            DmpLog.i(TAG, "release sqm");
        } else {
            DmpLog.i(TAG, "The registration function sqmInit() does not call sqm ");
        }
    }

    /**
     * get param from sqm
     * 
     * @param key request param
     * @return speciafy param
     */
    public static synchronized Object getParamThroughSQM(SQMGetParam key) {
        // -2 is returned when SQM is not working, and also whenever a branch produces null. The
        // method holds the class lock, and the read-and-reset helpers it calls run under that
        // lock.
        Object value = -2;
        if (mSqmIsWorking) {
            switch (key) {
                case EOP_GET_SQM_INFO:
                    // The offline download info comes from DownloadManager, not from the binder.
                    // parseAndJointEopSqm rebuilds it, and that in turn calls back into this
                    // method. Java monitors are reentrant, so the nested call does not block.
                    String eppSqmInfo = DownloadManager.getEopSqmInfo();
                    DmpLog.i(TAG, "EOP sqm info is:" + eppSqmInfo);
                    if (TextUtils.isEmpty(eppSqmInfo)) {
                        value = null;
                    } else {
                        value = SQMManager.parseAndJointEopSqm(eppSqmInfo);
                    }
                    break;
                // Both result keys return the same player-state code. The key value is only
                // logged.
                case SQM_GET_RESULT:
                case SQM_GET_RESULT_CYCLE:
                    value = getResult(key.getValue());
                    break;
                // Keys without the ONCE suffix read the Cycle accumulators, and the ONCE keys read
                // the plain ones.
                case SQM_PLAYDURATION:
                    value = SQMManager.getPlayDurationCycle();
                    break;
                case SQM_PLAYDURATION_ONCE:
                    value = SQMManager.getPlayDuration();
                    break;
                case SQM_STALLINGdURATION_TIME:
                    value = SQMManager.getmStallingDurationCycle();
                    break;
                case SQM_STALLINGDURATION_TIME_ONCE:
                    value = SQMManager.getmStallingDuration();
                    break;
                case SQM_SSALLINGCOUNT_NUMBER:
                    value = SQMManager.getStallingCountCycle();
                    break;
                case SQM_STALLINGCOUNT_BUNBER_ONCE:
                    value = SQMManager.getStallingCount();
                    break;
                case SQM_DOWNLOAD_SPEED_AVG:
                    value = SQMManager.getDownloadSpeedCycleAVG();
                    break;
                case SQM_DOWNLOAD_SPEED_AVG_ONCE:
                    value = SQMManager.getDownloadSpeedAVG();
                    break;
                case SQM_DOWNLOAD_SPEED_HISTOGRAM:
                    value = SQMManager.getDownloadSpeedHistogramCycle(key.getValue());
                    break;
                case SQM_DOWNLOAD_SPEED_HISTOGRAM_ONCE:
                    value = SQMManager.getDownloadSpeedHistogram(key.getValue());
                    break;
                case BITRATE_INCREASE_NUMBER:
                    value = SQMManager.getProfileSwitchUpCycle(key.getValue());
                    break;
                case BITRATE_INCREASE_NUMBER_ONCE:
                    value = SQMManager.getProfileSwitchUp(key.getValue());
                    break;

                case BITRATE_REDUCE_NUMBER:
                    value = SQMManager.getProfileSwitchDownCycle(key.getValue());
                    break;
                case BITRATE_REDUCE_NUMBER_ONCE:
                    value = SQMManager.getProfileSwitchDown(key.getValue());
                    break;

                case PROFILE_STREAN_NUMBER:
                    value = SQMManager.getPlayDurationHistogramCycle(key.getValue());
                    break;
                case PROFILE_STREAN_NUMBER_ONCE:
                    value = SQMManager.getPlayDurationHistogram(key.getValue());
                    break;
                case SQM_REDIRECTIMES:
                    value = SQMManager.getRedirectTimesCycle(key.getValue());
                    break;
                case SQM_REDIRECTIOMES_ONCE:
                    value = SQMManager.getRedirectTimes(key.getValue());
                    break;

                case SQM_MOS_AVERAGE:
                    value = SQMManager.getMosAvgCycle(key.getValue());
                    break;
                case SQM_MOS_AVERAGE_ONCE:
                    value = SQMManager.getMOSAvg(key.getValue());
                    break;

                case SQM_MOS_HISTOGRAM:
                    value = SQMManager.getMOSHistogramCycle(key.getValue());
                    break;
                case SQM_MOS_HISTOGRAM_ONCE:
                    value = SQMManager.getMOSHistogram(key.getValue());
                    break;

                case SQM_NODATA_HISTOGRAM:
                    value = SQMManager.getStallingHistogramCycle(key.getValue());
                    break;
                case SQM_NODATA_HISTOGRAM_ONCE:
                    value = SQMManager.getStallingHistogram(key.getValue());
                    break;
                default:
                    // Keys not listed above are routed by their declared value class. int keys
                    // parse the native reply as an Integer, char keys return the raw reply string,
                    // and any other class logs and leaves -2.
                    if (key.getValueClass() == int.class) {
                        value =
                                Integer.valueOf(binder.execSqm(217,
                                        key.getValue(), "", ""));
                    } else if (key.getValueClass() == char.class) {
                        value = binder.execSqm(218, key.getValue(), "", "");
                        DmpLog.i(TAG, "key=====" + key.getValue() + ";  vlaue ======" + value);
                    }else {
                        DmpLog.e(TAG, " getParamThroughSQM() ,not dealed SQMGetParam :" + key.getValue());
                    }
                    break;
            }
            DmpLog.d(TAG, "getParamThroughSQM() key is " + key + ",return value is:" + value);
            // A null here comes from a char key whose reply was null, or from a failed EOP
            // rebuild. Callers get -2 instead.
            if (value == null) {
                value = -2;
            }
        } else {
            DmpLog.i(TAG,
                    " load EPP.so failed or The registration function sqmInit() does not call sqm");
        }
        return value;
    }

    /**
     * @note get sqm init state
     * 
     * polls the init state on a thread and reports it through the call back
     * method
     */
    synchronized private static void getInitState() {
        // Polls the native init state until it reads UN_INIT or INIT. Reading INIT is the only
        // place mSqmIsWorking becomes true. Any other value means init is still in progress. The
        // thread then ends, handing that final state to mCallBack if one is set.
        mThread = new Thread(new Runnable() {
            // count and state belong to this one Runnable, so every poll thread starts fresh at
            // zero.
            int count = 0;
            int state = -2;

            @Override
            public void run() {
                while (true) {
                    state = Integer.valueOf(binder.execSqm(217,
                            SQMGetParam.SQM_INIT_OK.getValue(), "", ""));
                    if (state == INIT) {
                        // The flag is set before the callback runs, so code inside the callback
                        // already sees SQM as working.
                        mSqmIsWorking = true;
                    }
                    if (state != UN_INIT && state != INIT) {
                        // init still in progress, poll again
                        try {
                            // The first six waits are 500 ms each, about 3 s in total. After that,
                            // each wait is 1000 ms.
                            if (count < 6) {
                                Thread.sleep(500);
                            } else {
                                Thread.sleep(1000);
                            }

                        } catch (InterruptedException e) {
                            DmpLog.e(TAG, e);
                        }
                        count++;
                    } else {
                        // The callback runs on this polling thread, not on the thread that called
                        // sqmInit.
                        if (mCallBack != null) {
                            mCallBack.initCallBack(state);
                            DmpLog.i(TAG, "call back the init state code is :" + state);
                            state = -1;
                            return;
                        } else {
                            DmpLog.i(TAG, "OnInitStateCallBack is null");
                            return;
                        }
                    }
                }
            }
        });
        mThread.start();
    }

    /**
     * @param key
     *            SQMSetParam
     * @param value
     *            object value
     */
    public static void setParamThroughSQM(SQMSetParam key, Object value) {
        // Nothing is sent unless sqmInit found a binder. The key groups below differ in whether
        // they also need mSqmIsWorking.
        if (isLoaded) {
            switch (key) {
                // These two keys go out only after init succeeds. value can be any object and is
                // sent as String.valueOf(value).
                case SQM_SUBSCIBER_SWITCH:
                case SQM_WIFI_RSSI:
                    DmpLog.i(TAG, "set subsciber value is :" + value);
                    if (mSqmIsWorking) {
                        binder.execSqm(210, key.getValue(),
                                String.valueOf(value), "");
                    } else {
                        DmpLog.i(TAG, "sqm not in working state");
                    }
                    break;

                // sqmInit sends these before the native init even starts, which is why there is no
                // working-state check here. value must be a String or null, or the cast throws
                // ClassCastException.
                case SQM_USER_NAME:
                case SQM_USER_PASSWORD:
                case SQM_HTTPS_CERT_FULLPATH:
                    binder.execSqm(211, key.getValue(), (String) value, "");
                    break;

                // These flags are sent as text, so the Integer 1 from sqmInit becomes "1".
                case SQM_USE_DIGEST_AUTH:
                case SQM_USE_HTTPS:
                case SQM_USE_HTTPS_CERT:
                    binder.execSqm(210, key.getValue(),
                            String.valueOf(value), "");
                    break;
                // Keys not listed are silently ignored.
                default:
                    break;
            }
        } else {
            DmpLog.i(TAG, " load EPP.so failed setParamThroughSQM");
        }
    }

    /**
     * @param delay
     *            switch delay time
     */
    public static void setSwitchDelayTime(int delay) {
        // This shares its command code with reportSwitchStreamTime but has no positive-value
        // check, so zero or negative delays are forwarded.
        if (mSqmIsWorking) {
            binder.execSqm(212, delay, "", "");
        } else {
            DmpLog.i(TAG, "set SwitchDelay Time failed ,because SQM init is failed");
        }
    }

    public static void setDownloadSqmInfo(long time, long sigment, int sign) {
        if (mSqmIsWorking) {
            // sign travels as the int argument, and time and segment as decimal strings.
            // setDownloadSqmWithJson uses the same command for each bitrate and count pair.
            binder.execSqm(213, sign, String.valueOf(time),
                    String.valueOf(sigment));
        } else {
            DmpLog.i(TAG, "set Sqm Infor failed ,because SQM init is failed");
        }
    }

    public static void initDownloadSqm() {
        if (mSqmIsWorking) {
            // This uses the same command code as sqmInit, but with empty strings, and only once
            // SQM is already working.
            binder.execSqm(201, 0, "", "");
        } else {
            DmpLog.i(TAG, "initDownloadSqm failed ,because SQM init is failed");
        }
    }

    public static int reportSqmParam(String param) {
        if (mSqmIsWorking) {
            binder.execSqm(206, 0, param, "");
        } else {
            DmpLog.i(TAG, "reportSqmParam failed ,because SQM init is failed");
        }
        return -1;
    }

    /**
     * notify start play
     */
    public static void notifyStartPlay() {
        // This marks a start, so that the buffering which follows is not counted as a stall by
        // notifyBufferFinish.
        mSwitchChannelTime = System.currentTimeMillis();
    }

    /**
     * notify create player
     */
    public static void notifyCreate() {
        // Assigning rather than OR-ing clears any flags left from a previous session.
        mPlayerState = INIT;
        DmpLog.i(TAG, "notifyCreate:" + mPlayerState);
    }

    /**
     * notify player is playing
     */
    public static void notifyPlay() {
        // Example: INIT|SEEKING is 17. OR-ing PLAYING gives 19, and masking off SEEKING gives 3.
        // Clearing SEEKING lets notifyStartBuffer time buffering again.
        mPlayerState |= PLAYING;
        mPlayerState &= (~SEEKING);
        DmpLog.i(TAG, "notifyPlay:" + mPlayerState);
    }

    /**
     * notify player occur error
     */
    public static void notifyError() {
        // The ERROR bit stays until notifyCreate or notifyRelease replaces the state, so getResult
        // keeps reporting it.
        mPlayerState |= ERROR;
        DmpLog.i(TAG, "notifyError:" + mPlayerState);
    }

    /**
     * notify player complete
     */
    public static void notifyComplete() {
        mPlayerState |= COMPLETE;
        DmpLog.i(TAG, "notifyComplete:" + mPlayerState);
    }

    /**
     * notify player seeking
     */
    public static void notifySeek() {
        // While this bit is set, notifyStartBuffer ignores buffering. Only notifyPlay clears it.
        mPlayerState |= SEEKING;
        DmpLog.i(TAG, "notifySeek:" + mPlayerState);
    }

    /**
     * notify player release
     */
    public static void notifyRelease() {
        // Resetting to UN_INIT makes getResult return 0 until the next notifyCreate.
        mPlayerState = UN_INIT;
        mIsRelease = true;
        DmpLog.i(TAG, "notifyRelease:" + mPlayerState);
    }

    public static synchronized void notifyStartBuffer() {
        DmpLog.i(TAG, "notifyStartBuffer:" + mPlayerState + " mBufferTime:" + mBufferTime);
        // Only the first start is recorded. A repeated start before a finish keeps the original
        // timestamp, and buffering that begins during a seek is not timed.
        if (mBufferTime == 0 && (mPlayerState & SEEKING) == 0) {
            mBufferTime = System.currentTimeMillis();
            DmpLog.i(TAG, "notifyStartBuffer");
        }
    }

    public static synchronized void notifyBufferFinish() {
        DmpLog.i(TAG, "notifyBufferFinish:" + mPlayerState + " mBufferTime:" + mBufferTime);
        // The first finish after notifyStartPlay clears both timestamps and reports nothing. A
        // finish with no recorded start also reports nothing.
        if (mSwitchChannelTime > 0) {
            mSwitchChannelTime = 0;
            mBufferTime = 0;
        } else if (mBufferTime > 0) {
            // Example: buffering starts at t=10000 and finishes at t=13500, giving 3500 ms. The
            // stall totals gain 3500, and 3 seconds is sent natively.
            long bufferTimeLength = System.currentTimeMillis() - mBufferTime;

            DmpLog.i(TAG, "bufferTimeLength " + bufferTimeLength);
            SQMManager.reportEveryBufferTime(bufferTimeLength);
            // mBufferTime is cleared before the frozen-picture check, so the next
            // notifyStartBuffer can record a new start.
            mBufferTime = 0;
            reportFrozenPictureEvent(bufferTimeLength);
        }
    }

    private static void reportFrozenPictureEvent(long bufferTimeLength) {
        if(!mSqmIsWorking){
            DmpLog.i(TAG, "reportKartunEvent failed because sqm init failed");
            return;
        }
        // 判断是否触发卡档事件
        int frozenPicture = (Integer) SQMManager.getParamThroughSQM(SQMGetParam.SQM_FROZEN_PIC_TRIGER);
        DmpLog.i(TAG, "the buffer time long is :" + bufferTimeLength + " ,frozenPicture is :"
                + frozenPicture);
        // Example: with a threshold of 2, the 3500 ms stall gives 3500 - 2000 > 0, and both stall
        // counters gain one. A stall exactly at the threshold is not counted.
        if (bufferTimeLength - frozenPicture * 1000 > 0) {
            mStallingCountCycle++;
            mStallingCount++;
        }
    }



    public static void notifyPlayStatus(int bitrate, int playTimeSec, int bufferingTimeMs) {
        DmpLog.i(TAG, "playing bitrate is :" + bitrate / 1000 + ",playTimeSec is:" + playTimeSec
                + ",bufferingTimeMs is:" + bufferingTimeMs);
        // All four play-duration totals grow even when SQM is not working. Only the two native
        // reports below check the flag.
        mPlayDuration += playTimeSec;
        mPlayDurationCycle += playTimeSec;
        mPlayDurationOfResult += playTimeSec;
        mPlayDurationOfResultCycle += playTimeSec;

        // The bitrate is divided by 1000 with integer division before sending. For example,
        // 2500000 becomes 2500 and 999 becomes 0.
        reportBitrateAndBufferTime(bitrate / 1000, bufferingTimeMs);
        reportBitrateAndPlayTime(bitrate / 1000, playTimeSec);
    }



    private static void reportBitrateAndBufferTime(int bitrate, int bufferTime) {
        if (mSqmIsWorking) {
            // The bitrate goes as the int argument and the buffering milliseconds as a decimal
            // string.
            binder.execSqm(214, bitrate,
                    String.valueOf(bufferTime), "");
        }
    }

    private static void reportBitrateAndPlayTime(int bitrate, int playTime) {
        // Same layout as the buffering report, but carrying the play seconds.
        if (mSqmIsWorking) {
            binder.execSqm(215, bitrate,
                    String.valueOf(playTime), "");
        }
    }

    /**
     * 解析sqm data
     * 
     * @param param
     * @param arrayName
     * @param sing
     */
    private static void setDownloadSqmWithJson(String param, String arrayName, int sing) {
        // The object's keys must be decimal bitrate strings, and its values strings holding
        // decimal counts. Each pair is sent with sing as the int argument.
        if (TextUtils.isEmpty(param)) {
            DmpLog.i(TAG, "EOP sqm param is null");
            return;
        }
        try {

            DmpLog.i(TAG, "will parse json data is:" + param);
            JSONObject array = null;
            // With no arrayName the whole text is the object. Otherwise the member named arrayName
            // is used, and it must be a JSON object or the cast throws ClassCastException.
            if (TextUtils.isEmpty(arrayName)) {
                array = new JSONObject(param);
            } else {
                array = (JSONObject) new JSONObject(param).get(arrayName);
            }
            Iterator<?> item = array.keys();
            while (item.hasNext()) {
                DmpLog.i(TAG, "eop ts value is:" + param);
                String key = (String) item.next();
                DmpLog.i(TAG, "eop ts key is:" + key);
                // Long.valueOf throws NumberFormatException for a non-numeric key or value. Only
                // JSONException is caught here.
                long number = Long.valueOf(array.getString(key));
                long bitrate = Long.valueOf(key);
                // Example: the entry "1500":"12" with sing 2 sends "1500" and "12" with 2. Pairs
                // sent before a failure stay sent.
                binder.execSqm(213, sing, String.valueOf(bitrate),
                        String.valueOf(number));
                DmpLog.i(TAG, "set eop ts info is:" + "bitrate:" + bitrate + ";number" + number
                        + ";state:" + sing);
            }
        } catch (JSONException e) {
            DmpLog.i(TAG, "parse eop ts histrogram failed,because is:" + e.toString());
        }
    }

    /**
     * 解析json数据
     * 
     * @param sqmJson
     */
    private static String parseAndJointEopSqm(String sqmJson) {
        String sqmInfo = null;
        if (TextUtils.isEmpty(sqmJson)) {
            return sqmInfo;
        }
        try {
            // The full parse checks that the text is valid JSON and pulls out the DownloadPlay
            // object whose four members are re-sent below.
            JSONObject json = new JSONObject(sqmJson);
            JSONObject object = json.getJSONObject("DownloadPlay");
            // The copied text starts at the quote just before "DownloadAborted". If that word is
            // missing, start becomes -2 and substring throws StringIndexOutOfBoundsException,
            // which is not caught.
            int start = sqmJson.indexOf("DownloadAborted") - 1;
            // remove invalid charName
            String downloadAborted = sqmJson.substring(start, sqmJson.length() - 2);
            DmpLog.i(TAG, "get chilen String is:" + downloadAborted);
            // Each member is sent under a different sign value, so the native side can keep four
            // separate histograms.
            SQMManager.setDownloadSqmWithJson(object.getString("ChunkNonavailable"), null, 2);
            SQMManager.setDownloadSqmWithJson(object.getString("ChunksAborted"), null, 1);
            SQMManager.setDownloadSqmWithJson(object.getString("ChunksExpected"), null, 3);
            SQMManager.setDownloadSqmWithJson(object.getString("ChunksReceived"), null, 0);

            // The four histograms are read back from the native side through the default branch of
            // getParamThroughSQM, after the counts above have been sent.
            String receivedHistorgam =
                    (String) SQMManager
                            .getParamThroughSQM(SQMGetParam.SQM_OFFLINE_CHUNCK_RECEIVED_HISTOGRAM);

            String chunkAvailableHistorgam =
                    (String) SQMManager
                            .getParamThroughSQM(SQMGetParam.SQM_OFFLINE_CHUNCK_NONE_AVAILABLE_HISTOGRAM);

            String chunkAbortedHistorgam =
                    (String) SQMManager
                            .getParamThroughSQM(SQMGetParam.SQM_OFFLINE_CHUNCK_ABORTED_HISTOGRAM);

            String chunkExpectedHistorgam =
                    (String) SQMManager
                            .getParamThroughSQM(SQMGetParam.SQM_OFFLINE_CHUNCK_EXPECTED_HISTOGRAM);

            // 重新组装eopsqm
            StringBuilder sb = new StringBuilder();
            // Builds JSON text by hand: the raw DownloadAborted fragment, then four quoted
            // histogram strings such as "ChunksReceived":"3,0,1,0,0,0".
            sb.append("{");
            sb.append(downloadAborted);
            sb.append(",");
            sb.append("\"ChunkNonavailable" + "\":");
            sb.append("\"" + chunkAvailableHistorgam + "\"");
            sb.append(",");
            sb.append("\"ChunksAborted" + "\":");
            sb.append("\"" + chunkAbortedHistorgam + "\"");
            sb.append(",");
            sb.append("\"ChunksExpected" + "\":");
            sb.append("\"" + chunkExpectedHistorgam + "\"");
            sb.append(",");
            sb.append("\"ChunksReceived" + "\":");
            sb.append("\"" + receivedHistorgam + "\"");
            sb.append("}");
            sqmInfo = sb.toString();

            DmpLog.i(TAG, "Joint eop sqm data is:" + sqmInfo);

        } catch (JSONException e) {
            // On a parse error the result stays null, and getParamThroughSQM turns that into -2.
            DmpLog.i(TAG, "parse json data failed ,because :" + e.toString());
        }
        return sqmInfo;
    }


    /**
     * This has no working-state or loaded check. Keys not listed return -2.
     */
    public static synchronized Object getAgmThroughSQM(SQMGetParam key) {
        Object value = -2;
        switch (key) {
            case AGM_PLAYLIST_CONTENT: //client gets the content of playlist function
                // The playlist content and the first segment URI come back as the raw reply
                // strings.
                value = binder.execSqm(219, 0, "", "");
                break;
            case AGM_FRIST_TS_URI: //client get the frist_ts  URI
                value = binder.execSqm(220, 0, "", "");
                break;
            case AGM_REQUEST_TS_ALL_NUMBER: //number of Client requests for ts slice
                // Count replies are parsed as Integer. The received-byte total is parsed as Long
                // to allow a larger range. A non-numeric reply throws NumberFormatException.
                value = Integer.valueOf(binder.execSqm(221, 0, "", ""));
                break;
            case AGM_RECEIVED_TS_NUMBER: // the number of ts segments for Client receives
                value = Integer.valueOf(binder.execSqm(222, 0, "", ""));
                break;
            case AGM_HTTP_REQUEST_FAILED_NUMBER: //the number of Client sends the HTTP request to fail
                value = Integer.valueOf(binder.execSqm(223, 0, "", ""));
                break;
            case AGM_RECEIVED_BYTE_NUMBER: //download data of ts slice
                value = Long.valueOf(binder.execSqm(224, 0, "", ""));
                break;
            default:
                break;
        }
        return value;
    }




    /**
     * 缓冲次数
     * 
     * @return
     */
    private static int getStallingCountCycle() {
        // Read-and-reset. Only reportFrozenPictureEvent increments this counter, so two reads in a
        // row return the count and then 0.
        int value = mStallingCountCycle;
        mStallingCountCycle = 0;
        return value;
    }

    private static int getStallingCount() {
        // The once stall count is incremented alongside the cycle count, so the two are reset
        // independently, with no crediting between them.
        int value = mStallingCount;
        mStallingCount = 0;
        return value;
    }

    /**
     * 重定向次数
     * 
     * @return
     */
    private static int getRedirectTimes(int param) {
        // Example: mRedirectTimes is 2, credited by earlier cycle reads, and the native reply is
        // 3. The method returns 5, resets the local copy to 0, and adds 3 to the cycle copy.
        int value = Integer.valueOf(binder.execSqm(225, 0,
                "", ""));
        int result = mRedirectTimes + value;

        DmpLog.i(TAG, "mRedirectTimes ==" + mRedirectTimes + ";once==" + value);
        mRedirectTimes = 0;
        mRedirectTimesCycle = mRedirectTimesCycle + value;
        return result;
    }

    private static int getRedirectTimesCycle(int param) {
        // The mirror of getRedirectTimes. The native value goes into the once copy only while
        // isPlayFinish is false.
        int value = Integer.valueOf(binder.execSqm(225, 0,
                "", ""));
        int result = mRedirectTimesCycle + value;

        DmpLog.i(TAG, "mRedirectTimesCycle ==" + mRedirectTimesCycle + ";once==" + value);
        if (!isPlayFinish) {
            mRedirectTimes = mRedirectTimes + value;
        }
        mRedirectTimesCycle = 0;
        return result;
    }

    /**
     * 总播放时长 ,一次
     * 
     * @return
     */

    private static int getPlayDuration() {
        // Read-and-reset of the seconds that notifyPlayStatus has summed since the last once read.
        int value = mPlayDuration;
        mPlayDuration = 0;

        return value;

    }

    /**
     * 总播放时长 ,周期
     * 
     * @return
     */
    private static int getPlayDurationCycle() {
        // Read-and-reset of the cycle copy, which is fed by the same notifyPlayStatus calls as the
        // once copy.
        int value = mPlayDurationCycle;
        mPlayDurationCycle = 0;
        return value;

    }

    /**
     * 播放时长直方图
     * 
     * @param param
     * @return
     */
    private static String getPlayDurationHistogram(int param) {
        // Example: the carry is "0,1,0,0,0,0" and the native reply is "2,0,0,0,0,0", so the method
        // returns "2,1,0,0,0,0". The cycle carry gains the reply, and this carry resets to zeros.
        String value = binder.execSqm(218, param, "", "");
        String result = getHistogram(mPlayDurationHistogram, value);
        DmpLog.i(TAG, "mPlayDurationHistogram ==" + mPlayDurationHistogram + ";once==" + value);
        mPlayDurationHistogramCycle = getHistogram(mPlayDurationHistogramCycle, value);
        mPlayDurationHistogram = "0,0,0,0,0,0";
        return result;
    }

    /**
     * 播放时长周期直方图
     * 
     * @return
     */
    private static String getPlayDurationHistogramCycle(int param) {
        // The native reply is also folded into the once carry while isPlayFinish is false, and
        // then this cycle carry is zeroed.
        String value = binder.execSqm(218, param, "", "");
        String result = getHistogram(mPlayDurationHistogramCycle, value);

        DmpLog.i(TAG, "mPlayDurationHistogramCycle ==" + mPlayDurationHistogramCycle + ";once=="
                + value);
        if (!isPlayFinish) {
            mPlayDurationHistogram = getHistogram(mPlayDurationHistogram, value);
        }
        mPlayDurationHistogramCycle = "0,0,0,0,0,0";
        return result;
    }

    /**
     * 码流降低总次数
     * 
     * @return
     */
    private static int getProfileSwitchDown(int param) {
        // The native count is added to this copy's carry and credited to the cycle copy. A
        // non-numeric reply throws NumberFormatException.
        String value = binder.execSqm(217, param, "", "");
        int result = mProfileSwitchDown + Integer.valueOf(value);
        mProfileSwitchDownCycle = mProfileSwitchDownCycle + Integer.valueOf(value);

        DmpLog.i(TAG, "mProfileSwitchDown ==" + mProfileSwitchDown + ";once==" + value);
        mProfileSwitchDown = 0;
        return result;
    }

    private static int getProfileSwitchDownCycle(int param) {
        String value = binder.execSqm(217, param, "", "");

        DmpLog.i(TAG, "getProfileSwitchDownCycle  key:" + param + ";return ==" + value);
        // Example: the cycle carry is 1 and the native reply is "2", so the method returns 3. The
        // once copy gains 2 while isPlayFinish is false, and the cycle carry resets.
        int result = mProfileSwitchDownCycle + Integer.valueOf(value);
        if (!isPlayFinish) {
            mProfileSwitchDown = mProfileSwitchDown + Integer.valueOf(value);
        }
        mProfileSwitchDownCycle = 0;
        return result;
    }

    /**
     * 码流提高，总次数
     * 
     * @return
     */
    private static int getProfileSwitchUp(int param) {
        // The same carry-and-credit pattern as the bitrate-down counters, here for switches up.
        String value = binder.execSqm(217, param, "", "");
        int result = mProfileSwitchUp + Integer.valueOf(value);
        DmpLog.i(TAG, "mProfileSwitchUp ==" + mProfileSwitchUp + ";once==" + value);
        mProfileSwitchUpCycle = mProfileSwitchUpCycle + Integer.valueOf(value);
        mProfileSwitchUp = 0;
        return result;
    }

    private static int getProfileSwitchUpCycle(int param) {
        String value = binder.execSqm(217, param, "", "");
        // Returns the cycle carry plus the native count, credits the count to the once copy unless
        // isPlayFinish is set, then zeroes the cycle carry.
        int result = mProfileSwitchUpCycle + Integer.valueOf(value);
        DmpLog.i(TAG, "mProfileSwitchUpCycle ==" + mProfileSwitchUpCycle + ";once==" + value);
        if (!isPlayFinish) {
            mProfileSwitchUp = mProfileSwitchUp + Integer.valueOf(value);
        }
        mProfileSwitchUpCycle = 0;
        return result;
    }

    /**
     * 下载平均速度
     * 
     * @return
     */
    private static int getDownloadSpeedAVG() {
        int result = 0;
        // This is an integer average of the samples from updataDownloadSpeed. For example, a sum
        // of 4500 over 3 samples gives 1500. With no samples it returns the sum as it stands,
        // which is 0 after a reset.
        if (mDownloadNumber != 0) {
            result = mDownloadSpeed / mDownloadNumber;
            DmpLog.i(TAG, "mDownloadSpeed==" + mDownloadSpeed + ";  mDownloadNumber==="
                    + mDownloadNumber);
            // The once and cycle speed sums are fed side by side by updataDownloadSpeed, so
            // reading one does not credit the other.
            mDownloadSpeed = 0;
            mDownloadNumber = 0;
        } else {
            result = mDownloadSpeed;
        }
        return result;
    }

    private static int getDownloadSpeedCycleAVG() {
        int result = 0;

        DmpLog.i(TAG, "mDownloadNumberCycle==" + mDownloadNumberCycle + ";  mDownloadNumberCycle==="
                + mDownloadNumberCycle);
        if (mDownloadNumberCycle != 0) {
            // Same integer average over the cycle sum and count. Both are reset only when at least
            // one sample exists.
            result = mDownloadSpeedCycle / mDownloadNumberCycle;
            mDownloadSpeedCycle = 0;
            mDownloadNumberCycle = 0;
        } else {
            result = mDownloadSpeedCycle;
        }
        return result;
    }

    /**
     * 下载速度直方图
     * 
     * @param param
     * @return
     */
    private static String getDownloadSpeedHistogram(int param) {
        String value = binder.execSqm(218, param, "", "");

        DmpLog.i(TAG, "download speed cycle is :" + value + ";mDownloadSpeedHistogram=="
                + mDownloadSpeedHistogram);
        // The native histogram is added to this carry for the result and to the cycle carry. Then
        // this carry is zeroed.
        String result = getHistogram(mDownloadSpeedHistogram, value);
        mDownloadSpeedHistogramCycle = getHistogram(mDownloadSpeedHistogramCycle, value);
        mDownloadSpeedHistogram = "0,0,0,0,0,0";
        // If getHistogram gives null, the freshly reset all-zero string is returned instead.
        if (result == null) {
            result = mDownloadSpeedHistogram;
        }
        return result;
    }

    /**
     * 下载速度周期直方图
     * 
     * @return
     */
    private static String getDownloadSpeedHistogramCycle(int param) {
        String value = binder.execSqm(218, param, "", "");
        DmpLog.i(TAG, "download speed cycle is :" + value + ";mDownloadSpeedHistogramCycle=="
                + mDownloadSpeedHistogramCycle);
        // Returns the cycle carry plus the native histogram, folds that histogram into the once
        // carry while isPlayFinish is false, then zeroes the cycle carry.
        String result = getHistogram(mDownloadSpeedHistogramCycle, value);
        if (!isPlayFinish) {
            mDownloadSpeedHistogram = getHistogram(mDownloadSpeedHistogram, value);
        }
        mDownloadSpeedHistogramCycle = "0,0,0,0,0,0";
        if (result == null) {
            result = mDownloadSpeedHistogramCycle;
        }
        return result;
    }



    /**
     * 总卡顿时长 一次
     * 
     * @return
     */
    private static int getmStallingDuration() {
        // Returns milliseconds summed by reportEveryBufferTime, not the whole seconds sent
        // natively, and resets the total.
        int value = mStallingDuration;
        mStallingDuration = 0;
        return value;
    }


    /**
     * 总卡顿时长 周期
     * 
     * @return
     */
    private static int getmStallingDurationCycle() {
        // Same read-and-reset, for the cycle total in milliseconds.
        int value = mStallingDurationCycle;
        mStallingDurationCycle = 0;
        return value;
    }

    /**
     * 卡顿直方图
     * 
     * @param param
     * @return
     */
    private static String getStallingHistogram(int param) {
        String value = binder.execSqm(218, param, "", "");
        DmpLog.i(TAG, "stalling hietogram is:" + value);
        // The native stall histogram is added to this carry for the result and to the cycle carry,
        // then this carry is zeroed.
        String result = getHistogram(mStallingHistogram, value);
        mStallingHistogramCycle = getHistogram(mStallingHistogramCycle, value);
        mStallingHistogram = "0,0,0,0,0,0";

        if (result == null) {
            result = mStallingHistogram;
        }
        return result;
    }

    /**
     * 卡顿周期直方图
     * 
     * @return
     */
    private static String getStallingHistogramCycle(int param) {
        String value = binder.execSqm(218, param, "", "");
        DmpLog.i(TAG, "stalling hietogramcycle is:" + value);
        // Returns the cycle carry plus the native histogram, credits the histogram to the once
        // carry unless isPlayFinish is set, then zeroes the cycle carry.
        String result = getHistogram(mStallingHistogramCycle, value);
        if (!isPlayFinish) {
            mStallingHistogram = getHistogram(mStallingHistogram, value);
        }
        mStallingHistogramCycle = "0,0,0,0,0,0";

        if (result == null) {
            result = mStallingHistogramCycle;
        }
        return result;
    }

    /**
     * mos 直方图
     * 
     * @param param
     * @return
     */
    private static String getMOSHistogram(int param) {
        String value = binder.execSqm(218, param, "", "");
        DmpLog.i(TAG, "MOS histogram:" + value);
        // The same carry, credit and reset steps as the other once histograms, for the MOS
        // histogram.
        String result = getHistogram(mMOSHistogram, value);
        mMOSHistogramCycle = getHistogram(mMOSHistogramCycle, value);
        mMOSHistogram = "0,0,0,0,0,0";
        if (result == null) {
            result = mMOSHistogram;
        }
        return result;
    }

    /**
     * mos直方图 周期
     * 
     * @param param
     * @return
     */
    private static String getMOSHistogramCycle(int param) {
        String value = binder.execSqm(218, param, "", "");
        DmpLog.i(TAG, "MOS histogramCycle :" + value);
        // The cycle MOS histogram follows the same steps as the other cycle histograms.
        String result = getHistogram(mMOSHistogramCycle, value);
        if (!isPlayFinish) {
            mMOSHistogram = getHistogram(mMOSHistogram, value);
        }
        mMOSHistogramCycle = "0,0,0,0,0,0";

        if (result == null) {
            result = mMOSHistogramCycle;
        }
        return result;
    }

    /**
     * mos 平均值
     * 
     * @param param
     * @return
     */
    private static double getMOSAvg(int param) {
        String value = binder.execSqm(227, param, "", "");
        DmpLog.i(TAG, "MOS AVG is :" + value + "mMOSAvg==" + mMOSAvg + ";mGetMosAvgnumber="
                + mGetMosAvgnumber + ";key==" + param);
        // Example: cycle reads credited 3.0 and 4.0, giving a sum of 7.0 over 2 samples. With a
        // native reply of 5.0, the result is (7 + 5) / 3 = 4.0. A null reply throws
        // NullPointerException in Double.valueOf.
        double result = (mMOSAvg + Double.valueOf(value)) / (++mGetMosAvgnumber);

        // The current native value then becomes one more sample in the cycle sum, and the once sum
        // and count reset.
        mMOSAvgCycle += Double.valueOf(value);
        mGetMosAvgnumber = 0;
        mGetMosAvgnumberCycle++; // 每次次数累加

        mMOSAvg = 0;
        return result;
    }

    private static double getMosAvgCycle(int param) {
        String value = binder.execSqm(227, param, "", "");
        DmpLog.i(TAG, "getMosAvgCycle :" + value + "mMOSAvgCycle==" + mMOSAvgCycle
                + "mGetMosAvgnumberCycle=" + mGetMosAvgnumberCycle);

        double mos = 0;
        // A null reply counts as a MOS of 0, but it still adds one to the sample count.
        if (value != null) {
            mos = Double.valueOf(value);
        }
        double result = (mMOSAvgCycle + mos) / (++mGetMosAvgnumberCycle);

        // The count is zeroed right after the division. Along with mMOSAvgCycle below, this starts
        // the cycle average over.
        mGetMosAvgnumberCycle = 0;

        if (!isPlayFinish) {
            mMOSAvg += mos;
            mGetMosAvgnumber++;
        }
        mMOSAvgCycle = 0;
        return result;
    }

    private static synchronized String getHistogram(String value1, String value2) {

        String result = null;

        DmpLog.i(TAG, "get histogram is :" + value1 + ";  " + value2);
        // Rules: if the first string is empty, the second is returned as is, even if null. If the
        // second is empty, the first is returned. If the field counts differ, the second wins.
        if (!TextUtils.isEmpty(value1)) {
            if (TextUtils.isEmpty(value2)) {
                result = value1;
            } else {
                String[] mStringValue1 = value1.split(",");
                String[] mStringValue2 = value2.split(",");
                if (mStringValue1.length == mStringValue2.length) {
                    StringBuffer valueBuffer = new StringBuffer();
                    for (int i = 0; i < mStringValue2.length; i++) {
                        // Example: "1,2,3" plus "4,5,6" gives "5,7,9". A non-integer field throws
                        // NumberFormatException.
                        int sum = Integer.valueOf(mStringValue1[i]) + Integer.valueOf(mStringValue2[i]);
                        valueBuffer.append(sum + "");
                        if (i < mStringValue2.length - 1) {
                            valueBuffer.append(",");
                        }
                    }
                    result = valueBuffer.toString();
                } else {
                    result = value2;
                }
            }
        } else {
            result = value2;
        }
        return result;
    }

    /**
     * 更新下载速度
     * 
     * @param speed
     */
    public static void updataDownloadSpeed(int speed) {
        if (mSqmIsWorking) {
            // 计算下载平均速度
            mDownloadSpeedCycle += (speed / 1000);
            mDownloadSpeed += (speed / 1000);
            mDownloadNumberCycle++;
            mDownloadNumber++;
            DmpLog.i(TAG, "mDownloadSpeedCycle==" + mDownloadSpeedCycle
                    + ";  mDownloadNumberCycle===" + mDownloadNumberCycle
                    + "; mDownloadSpeed==" + mDownloadSpeed + ";  mDownloadNumber=="
                    + mDownloadNumber);
            // 发送下载速度
            binder.execSqm(210, 44, String.valueOf(speed / 1000), "");
        }
    }


    /***
     * 获取播放结果状态
     * 
     * @param param
     */
    private static int getResult(int param) {
        int result = 0;
        DmpLog.i(TAG, "mIsRelease=====" + mPlayerState);
        // COMPLETE takes priority over ERROR, which takes priority over PLAYING. SEEKING and INIT
        // alone give 0.
        if ((mPlayerState & COMPLETE) > 0) {
            result = 4;
        } else if ((mPlayerState & ERROR) > 0) {
            // Example: INIT|PLAYING|ERROR is 7, which gives 3. An error without PLAYING ever being
            // set gives 2.
            if ((mPlayerState & PLAYING) > 0) {
                result = 3;
            } else {
                result = 2;
            }
        } else if ((mPlayerState & PLAYING) > 0) {
            result = 1;
        }
        DmpLog.i(TAG, "KEY==" + param + ";value is:" + result + " status:" + mPlayerState);
        return result;
    }


    /**
     * UvMos register
     * @param mediaInfoJstr: media info json
     */
    public static void registerUvMos(String mediaInfoJstr) {
        // This and the three methods below send with no working-state check. The native reply is
        // only logged.
        String retString = binder.execSqm(228, 0, mediaInfoJstr, "");
        DmpLog.i(TAG, "media_info_jstr ==" + mediaInfoJstr + " retString:" + retString);
    }

    /**
     * UvMos unregister
     * @param uvmos_service: service string
     */
    public static void unregisterUvMos(String uvmos_service) {
        String retString = binder.execSqm(229, 0, uvmos_service, "");
        DmpLog.i(TAG, "uvmos_service ==" + uvmos_service + " retString:" + retString);
    }


    /**
     * UvMos calculte a segment
     * @param uvmos_service: service handle
     * @param uvmosSegmentStatisticsInfoJstr: segment statistics info json
     */
    public static void calcSegment(long uvmos_service, String uvmosSegmentStatisticsInfoJstr) {
        // The service handle goes as a decimal string, and the segment statistics JSON goes in the
        // second string slot.
        String retString = binder.execSqm(230, 0, Long.toString(uvmos_service), uvmosSegmentStatisticsInfoJstr);
        DmpLog.i(TAG, "Long.toString(uvmos_service) ==" + retString);

    }

    /**
     * UvMos calculte network plan
     * @param media_info_jstr: media info json
     * @param uvmos_statistics_info_jstr: uvmos statistics info json
     */
    public static void calcNetworkPlan(String media_info_jstr, String uvmos_statistics_info_jstr) {
        // The media info and statistics JSON fill the two string slots, and the int argument is
        // always 0.
        String retString = binder.execSqm(231, 0, media_info_jstr, uvmos_statistics_info_jstr);

        DmpLog.i(TAG, "media_info_jstr ==" + media_info_jstr + "uvmos_statistics_info_jstr ==" + uvmos_statistics_info_jstr
                + " retString:" + retString);
    }


}
