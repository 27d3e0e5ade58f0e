package com.huawei.analytics;

import android.util.Log;

import com.huawei.analytics.android.AppRuntimeRegistry;
import com.huawei.analytics.android.AppRuntimeResourceKey;
import com.huawei.util.StringUtils;

/**
 * Analytics Component's facade, user should use this class to open a media in order to do analytics
 * <br>
 */
public final class AnalyticsPlugin implements IAnalyticsPlugin {

    private static final String TAG = "AnalyticsPlugin";

    /**
     * Backend that receives every forwarded call; it is replaced only inside initialize, when the
     * address prefix is recognised.
     */
    private IAnalyticsPlugin delegate;

    /**
     * Becomes true after the first initialize that passes the parameter check; later initialize
     * calls use it to close the previous delegate first.
     */
    private volatile boolean initialized;

    private static final String TCP_PREFIX = "TCP://";

    private static final String TCP_PATTERN = "TCP://(.*):(\\d+)";

    private static final String HTTP_PREFIX = "http://";

    private static final String HTTP_PATTERN = "http://(.*):(\\d+)/(.*)";

    public AnalyticsPlugin() {
        delegate = new NoOpAnalyticsPlugin();
    }

    @Override
    public synchronized void initialize(PluginInitParam initParam) {

        if (!hasValidParams(initParam)) {
            Log.e(TAG, "Fail to initialize Media Plugin, initParam=" + initParam);
        } else {
            // The registry is released and re-created before any delegate is constructed, because
            // BaseAnalyticsPlugin's constructor captures AppRuntimeRegistry.getInstance() and must
            // see this new instance.
            if (AppRuntimeRegistry.getInstance() != null) {
                AppRuntimeRegistry.release();
            }
            AppRuntimeRegistry.init();
            AppRuntimeRegistry appResources = AppRuntimeRegistry.getInstance();

            // Closes the previous delegate, which dispatches its Close event and fires APP_EXIT on
            // the registry it captured when it was built.
            if (initialized) {
                close();
            }

            String regAddress = initParam.getParam(EnumInitData.RegisterAddress);

            if (regAddress.startsWith(TCP_PREFIX)) {
                Log.e(TAG, "MQMC Mode, target address: " + regAddress);
                // mqmc mode, init reporting component
                appResources.setProperty(AppRuntimeResourceKey.LocalBindPort, 0);
                appResources.setProperty(AppRuntimeResourceKey.RegisterAddressPattern, TCP_PATTERN);
                delegate = new MqmcAnalyticsPlugin();
            } else if (regAddress.startsWith(HTTP_PREFIX)) {
                Log.e(TAG, "DCS Mode, target address: " + regAddress);
                // dcs mode
                appResources.setProperty(AppRuntimeResourceKey.RegisterAddressPattern,
                    HTTP_PATTERN);
                delegate = new DcsAnalyticsPlugin();
            } else {
                // The delegate is left as it was, so it is still initialized and the flag is still
                // set below.
                Log.e(TAG, "Unknown target address: " + regAddress);
                // ignore this mode
            }

            delegate.initialize(initParam);
            initialized = true;
        }
    }

    /** check the required init parameters */
    private boolean hasValidParams(PluginInitParam initParam) {
        // All three keys must be present and non-empty; because && short-circuits, only the first
        // failing key is logged.
        return checkParam(initParam, EnumInitData.RegisterAddress)
            && checkParam(initParam, EnumInitData.ViewerID)
            && checkParam(initParam, EnumInitData.MACAddress);
    }

    /**
     * Returns false when the key is absent or its value is null or empty, logging which case
     * applied.
     */
    private boolean checkParam(PluginInitParam initParam, EnumInitData key) {
        boolean result = false;
        if (!initParam.containsKey(key)) {
            Log.e(TAG, "invalid init param, no param=(" + key + ") found");
        } else {
            String value = initParam.getParam(key);
            if (StringUtils.isNullOrEmpty(value)) {
                Log.e(TAG, "invalid init param value, param=(" + key + "), value=(" + value + ")");
            } else {
                result = true;
            }
        }

        return result;
    }

    @Override
    public synchronized void open(final AnalyticsCallback callback, String mediaCategory,
        String mediaTitle, String mediaUrl) {

        // Any null or empty argument is logged and rejected with IllegalArgumentException before
        // the delegate is touched.
        if (callback == null || StringUtils.isNullOrEmpty(mediaCategory)
            || StringUtils.isNullOrEmpty(mediaTitle) || StringUtils.isNullOrEmpty(mediaUrl)) {

            String message = "invalid open parameters, callback=" + callback + ", category="
                + mediaCategory + ", title=" + mediaTitle + ", url=" + mediaUrl;

            Log.e(TAG, message);

            throw new IllegalArgumentException(message);
        }

        // The delegate only ever sees the wrapper, never the caller's callback directly.
        AnalyticsCallback wrapper = new SafeAnalyticsCallback(callback);

        delegate.open(wrapper, mediaCategory, mediaTitle, mediaUrl);

        Log.i(TAG, "open parameters, callback=" + callback + ", category=" + mediaCategory
            + ", title=" + mediaTitle + ", url=" + mediaUrl);
    }

    /**
     * This and the following methods only forward to the current delegate under this object's
     * lock.
     */
    @Override
    public synchronized void bufferStart() {
        delegate.bufferStart();
    }

    @Override
    public synchronized void bufferEnd() {
        delegate.bufferEnd();
    }

    @Override
    public synchronized void playStart() {
        delegate.playStart();
    }

    @Override
    public synchronized void pause() {
        delegate.pause();
    }

    @Override
    public synchronized void resume() {
        delegate.resume();
    }

    @Override
    public synchronized void playEnd(String reason) {
        delegate.playEnd(reason);
    }

    @Override
    public synchronized void seekStart(double destTime) {
        delegate.seekStart(destTime);
    }

    @Override
    public synchronized void seekEnd(double destTime) {
        delegate.seekEnd(destTime);
    }

    @Override
    public synchronized void error(String reason) {
        delegate.error(reason);
    }

    @Override
    public synchronized void enterBackground() {
        delegate.enterBackground();
    }

    @Override
    public synchronized void exitBackground() {
        delegate.exitBackground();
    }

    /**
     * Leaves the initialized flag set, so the next initialize closes this delegate again.
     */
    @Override
    public synchronized void close() {
        delegate.close();
    }

    @Override
    public synchronized void switchStart(double targetBitrate) {
        delegate.switchStart(targetBitrate);
    }

    @Override
    public synchronized void switchEnd(double targetBitrate) {
        delegate.switchEnd(targetBitrate);
    }
    
    
}
