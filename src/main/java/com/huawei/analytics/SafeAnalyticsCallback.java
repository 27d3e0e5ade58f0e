/*
 * Wraps an AnalyticsCallback so that player queries never throw. Each getter asks the wrapped
 * callback when there is one, catches any Throwable, logs it at error level and returns a fixed
 * default instead. The defaults are 0 for numbers, false for flags and "-" for the size strings.
 * The value returned is logged at debug level only when a callback is present.
 */
package com.huawei.analytics;

import com.huawei.log.Logger;
import com.huawei.log.LoggerFactory;

/**
 * Without a callback, such as after the no-argument constructor, every getter returns its default
 * without logging.
 */
public class SafeAnalyticsCallback implements AnalyticsCallback {
    private static final Logger LOG = LoggerFactory.getLogger(SafeAnalyticsCallback.class);

    private AnalyticsCallback callback;

    public SafeAnalyticsCallback() {

    }

    public SafeAnalyticsCallback(AnalyticsCallback callback) {
        this.callback = callback;
    }

    @Override
    public long getBytesDownloaded() {
        // Starts at the default so that a throwing callback leaves 0 as the result.
        long rc = 0;
        if (callback != null) {
            try {
                rc = callback.getBytesDownloaded();
            } catch (Throwable e) {
                LOG.error("fail to call getBytesDownloaded", e);
            }
            // Logged whether the call succeeded or failed, so a 0 here may be the fallback rather
            // than a reported value.
            LOG.debug("AnalyticsCallback BytesDownloaded=({})", rc);
        }
        return rc;
    }

    @Override
    public boolean isPlaying() {
        // false is returned both when there is no callback and when the call throws.
        boolean rc = false;
        if (callback != null) {
            try {
                rc = callback.isPlaying();
            } catch (Throwable e) {
                LOG.error("fail to call isPlaying", e);
            }
            LOG.debug("AnalyticsCallback IsPlaying=({})", rc);
        }
        return rc;
    }

    @Override
    public double getPlayBackRate() {
        double rc = 0.0;
        if (callback != null) {
            try {
                rc = callback.getPlayBackRate();
            } catch (Throwable e) {
                LOG.error("fail to call getPlayBackRate", e);
            }
            LOG.debug("AnalyticsCallback PlayBackRate=({})", rc);
        }
        return rc;
    }

    /**
     * Values are passed through unchecked; a wrapped callback may return a percentage outside 0 to
     * 100.
     */
    @Override
    public int getBufferPercentage() {
        int rc = 0;
        if (callback != null) {
            try {
                rc = callback.getBufferPercentage();
            } catch (Throwable e) {
                LOG.error("fail to call getBufferPercentage", e);
            }
            LOG.debug("AnalyticsCallback BufferPercentage=({})", rc);
        }
        return rc;
    }

    @Override
    public int getDroppedFrames() {
        int rc = 0;
        if (callback != null) {
            try {
                rc = callback.getDroppedFrames();
            } catch (Throwable e) {
                LOG.error("fail to call getDroppedFrames", e);
            }
            LOG.debug("AnalyticsCallback DroppedFrames=({})", rc);
        }
        return rc;
    }

    @Override
    public double getFramesPerSecond() {
        double rc = 0;
        if (callback != null) {
            try {
                rc = callback.getFramesPerSecond();
            } catch (Throwable e) {
                LOG.error("fail to call getFramesPerSecond", e);
            }
            LOG.debug("AnalyticsCallback FramesPerSecond=({})", rc);
        }
        return rc;
    }

    @Override
    public boolean isLive() {
        boolean rc = false;
        if (callback != null) {
            try {
                rc = callback.isLive();
            } catch (Throwable e) {
                LOG.error("fail to call isLive", e);
            }
            LOG.debug("AnalyticsCallback IsLive=({})", rc);
        }
        return rc;
    }

    @Override
    public double getCurrentPosition() {
        double rc = 0;
        if (callback != null) {
            try {
                rc = callback.getCurrentPosition();
            } catch (Throwable e) {
                LOG.error("fail to call getCurrentPosition", e);
            }
            LOG.debug("AnalyticsCallback CurrentPosition=({})", rc);
        }
        return rc;
    }

    @Override
    public double getStreamLength() {
        double rc = 0;
        if (callback != null) {
            try {
                rc = callback.getStreamLength();
            } catch (Throwable e) {
                LOG.error("fail to call getStreamLength", e);
            }
            LOG.debug("AnalyticsCallback StreamLength=({})", rc);
        }
        return rc;
    }

    @Override
    public String getVideoSize() {
        // "-" is the fallback for a missing or failing callback; if the callback itself returns
        // null, that null is returned as is.
        String rc = "-";
        if (callback != null) {
            try {
                rc = callback.getVideoSize();
            } catch (Throwable e) {
                LOG.error("fail to call getVideoSize", e);
            }
            LOG.debug("AnalyticsCallback VideoSize=({})", rc);
        }
        return rc;
    }

    @Override
    public String getViewSize() {
        // Same rule as getVideoSize: "-" on failure or without a callback, while a null from the
        // callback passes through.
        String rc = "-";
        if (callback != null) {
            try {
                rc = callback.getViewSize();
            } catch (Throwable e) {
                LOG.error("fail to call getViewSize", e);
            }
            LOG.debug("AnalyticsCallback ViewSize=({})", rc);
        }
        return rc;
    }
}
