/*
 * Wraps a single AnalyticsPlugin behind a process-wide singleton and forwards player lifecycle
 * events to it. Reporting is switched on only by the static setSqmUrl. Until that has run,
 * initAnalyticsPlugin and every forwarding method do nothing. For that reason setSqmUrl, and
 * setUserid, must come before initAnalyticsPlugin, which copies both static values into the
 * plugin's init parameters. The instance also holds the buffer percentage and video type that
 * PlayerAnalyticsCallback reads back when the plugin polls it.
 */
package com.huawei.real7.sqm;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;

import com.huawei.analytics.AnalyticsCallback;
import com.huawei.analytics.AnalyticsPlugin;
import com.huawei.analytics.EnumInitData;
import com.huawei.analytics.PluginInitParam;
import com.huawei.dmpbase.DmpLog;

/**
 * @ClassName: SqmOperate
 * @Description: sqm相关接口的封装
 */
public class SqmOperate {
    /** TAG */
    private static final String TAG = "SqmOperate";

    /** instance */
    private static SqmOperate instance = null;

    /** 创建SqmOperate 上下文  */
    private Context context = null;

    /** AnalyticsPlugin对象 */
    private AnalyticsPlugin analyticsPlugin = null;

    /** sqmURl */
    public static String sqmUrl = "";

    /** 视频缓冲比 */
    private int percent = 0;

    /** 视频类型 */
    private int videoType = 0;

    /** userId */
    public static String userId = "";
    /**是否启动sqm*/
    private static boolean canUserSqm = false;

    /**
     * 
     * @constructor 构造函数
     * @param context 上下文
     */
    private SqmOperate(final Context context) {
        // The context is kept for the Wi-Fi lookup in forSelfTerminalID; the plugin object is
        // created here even if reporting stays off.
        this.context = context;
        this.analyticsPlugin = new AnalyticsPlugin();
    }

    /**
     * 获取SqmOperate实例
     * @param context 上下文 
     * @return SqmOperate对象
     */
    public static SqmOperate getInstance(final Context context) {
        // Only the context from the first call is kept; later calls return the existing instance
        // and ignore their argument.
        if (instance == null) {
            instance = new SqmOperate(context);
        }

        return instance;
    }
    /**
    * 设置sqmUrl 有URL可以使用sqm监控
    * @param url url
    */
    public static void setSqmUrl(final String url) {
        // Any call turns reporting on, even one with an empty URL, and nothing in this class turns
        // it off again.
        canUserSqm = true;
        SqmOperate.sqmUrl = url;
    }

    /**
     * 设置用户id
     * @param userId  用户ID
     */
    public static void setUserid(final String userId) {
        // Only stored here; it reaches the plugin when initAnalyticsPlugin next runs, so a change
        // made after initialization is not sent from this class.
        SqmOperate.userId = userId;
    }

    /**
     * 初始化analytics plugin
     */
    public void initAnalyticsPlugin() {
        // Without an earlier setSqmUrl the plugin is never initialized, and the forwarding methods
        // check the same flag, so they stay silent too.
        if (canUserSqm) {
            // The device type is the Android release string with a prefix and no space, so release
            // 9 gives Android9.
            String devicetype = "Android" + Build.VERSION.RELEASE;
            PluginInitParam initParam = new PluginInitParam();
            initParam.addParam(EnumInitData.DeviceType, devicetype);
            initParam.addParam(EnumInitData.RegisterAddress, sqmUrl);
            initParam.addParam(EnumInitData.PlayerName, "HAPlayer");
            initParam.addParam(EnumInitData.PlayerVersion, "20.0.8.7");
            initParam.addParam(EnumInitData.ViewerID, userId);
            // The same Wi-Fi-derived identifier fills both the STBID and MACAddress fields, and it
            // is looked up once for each field.
            initParam.addParam(EnumInitData.STBID, forSelfTerminalID());
            initParam.addParam(EnumInitData.MACAddress, forSelfTerminalID());
            this.analyticsPlugin.initialize(initParam);
        }
    }

    /**
     * 获取本机macAddress()
     * @return macAddress 本机mac地址
     */
    public String forSelfTerminalID() {
        // Needs a non-null context that provides the Wi-Fi service. Colons become dashes, so
        // aa:bb:cc:dd:ee:ff turns into aa-bb-cc-dd-ee-ff, and a null address yields an empty
        // string.
        WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifi.getConnectionInfo();
        return info.getMacAddress() != null ? info.getMacAddress().replaceAll(":", "-") : "";
    }

    /**
     * 设置setPercent
     * @param percent 缓冲百分比
     */
    public void setPercent(final int percent) {
        // Stored without a range check; PlayerAnalyticsCallback returns it unchanged as the buffer
        // percentage.
        this.percent = percent;
    }

    /**
     * 获取 getPercent
     * @return percent  缓冲百分比
     */
    public int getPercent() {
        return percent;
    }

    /**
     * 获取getVideoType
     * @return 视频类型
     */
    public int getVideoType() {
        return videoType;
    }

    /**
     * 设置videoType
     * @param videoType 视频类型
     */
    public void setVideoType(final int videoType) {
        // Values 0 and 2 make PlayerAnalyticsCallback.isLive return true.
        this.videoType = videoType;
    }

    /**
     * Plugin open interface
     * @param qosCallback QoSm接口
     * @param manufactureInfo 制造商信息
     * @param streamURL 流路径
     * @param streamInfo 流信息
     */
    public void open(final AnalyticsCallback qosCallback, final String manufactureInfo,
            final String streamURL, final String streamInfo) {
        // Hands the plugin the callback it will poll for metrics, such as a
        // PlayerAnalyticsCallback built on this same instance.
        if (canUserSqm) {
        DmpLog.i(TAG, "open()");
        this.analyticsPlugin.open(qosCallback, manufactureInfo, streamURL, streamInfo);
        }
    }

    /**
     * bitrate switch start
     */
    public void switchStart(final double bitrate) {
        // The bitrate is passed through unscaled, unlike getPlayBackRate, which divides its value
        // by 1000.
        if (canUserSqm) {
        DmpLog.i(TAG, "switchStart()");
        this.analyticsPlugin.switchStart(bitrate);
        }
    }

    public void switchEnd(final double bitrate) {
        if (canUserSqm) {
        DmpLog.i(TAG, "switchEnd()");
        this.analyticsPlugin.switchEnd(bitrate);
        }
    }
    /**
     * playerStarted
     */
    public void resume() {
        // Each event method is a one-to-one relay behind the same flag: it logs the event name and
        // calls the plugin method of the same name.
        if (canUserSqm) {
        DmpLog.i(TAG, "resume()");
        this.analyticsPlugin.resume();
        }
    }
    /**
     * play start
     */
    public void playStart() {
        if (canUserSqm) {
        DmpLog.i(TAG, "playStart()");
        this.analyticsPlugin.playStart();
        }
    }
    /**
     * playerEnded
     */
    public void playEnd(final String completeUrl) {
        // The completion URL is forwarded unchanged.
        if (canUserSqm) {
        DmpLog.i(TAG, "playEnd()");
        this.analyticsPlugin.playEnd(completeUrl);
        }
    }
    /**
     * playerPaused
     */
    public void pause() {
        if (canUserSqm) {
        DmpLog.i(TAG, "pause()");
        this.analyticsPlugin.pause();
        }
    }
    /**
     * playerSeekStart
     */
    public void seekStart(final double posiont) {
        // The position is passed through as given; this class checks neither the order of
        // seekStart and seekEnd nor the range of their values.
        if (canUserSqm) {
        DmpLog.i(TAG, "seekStart()");
        this.analyticsPlugin.seekStart(posiont);
        }
    }
    /**
     * playerSeekFinished
     */
    public void seekEnd(final double seekTime) {
        if (canUserSqm) {
        DmpLog.i(TAG, "seekEnd()");
        this.analyticsPlugin.seekEnd(seekTime);
        }
    }

    /**
     * EnterBackground
     */
    public void enterBackground() {
        if (canUserSqm) {
        DmpLog.i(TAG, "enterBackground()");
        this.analyticsPlugin.enterBackground();
        }
    }

    /**
     * ExitBackground
     */
    public void exitBackground() {
        if (canUserSqm) {
        DmpLog.i(TAG, "exitBackground()");
        this.analyticsPlugin.exitBackground();
        }
    }
    /**
     * playerBufferingStarted
     */
    public void bufferStart() {
        if (canUserSqm) {
        DmpLog.i(TAG, "bufferStart()");
        this.analyticsPlugin.bufferStart();
        }
    }
    /**
     * playerBufferingFinished
     */
    public void bufferEnd() {
        if (canUserSqm) {
        DmpLog.i(TAG, "bufferEnd()");
        this.analyticsPlugin.bufferEnd();
        }
    }

    /**
     * playerErrored
     */
    public void error(final String errorCode) {
        // The error code is forwarded as an unparsed string.
        if (canUserSqm) {
        DmpLog.i(TAG, "error()");
        this.analyticsPlugin.error(errorCode);
        }
    }

    /**
     * playerClosed
     */
    public void close() {
        // Only relays to the plugin. The singleton, with its percent and video type, survives, so
        // a following session sees the old values until they are set again.
        if (canUserSqm) {
        DmpLog.i(TAG, "close()");
        this.analyticsPlugin.close();
        }
    }
}
