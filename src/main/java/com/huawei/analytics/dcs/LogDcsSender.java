/*
 * Sends a batch of cached log lines as one message: it wraps them in a LogMessage, encodes it with
 * the codec, and posts it to the address read from the runtime registry. Each call uses a new
 * SimpleHttpClient. Subscriptions are ignored.
 */
package com.huawei.analytics.dcs;

import com.huawei.analytics.android.AbstractLogServer;
import com.huawei.analytics.android.AppRuntimeRegistry;
import com.huawei.analytics.android.AppRuntimeResourceKey;
import com.huawei.analytics.android.EventChannel;
import com.huawei.log.Logger;
import com.huawei.log.LoggerFactory;
import com.huawei.util.SimpleHttpClient;

import java.util.List;

/**
 * 日志发送类
 */
public class LogDcsSender extends AbstractLogServer {
    private static final Logger LOG = LoggerFactory.getLogger(LogDcsSender.class);
    private final MessageCodec<String, LogMessage> serializer;

    public LogDcsSender() {
        serializer = new LogMessageCodec();
    }

    @Override
    protected boolean sendLogs(List<String> cachedLogs) {
        LogMessage logMessage = new LogMessage(cachedLogs);
        String url = AppRuntimeRegistry.getInstance().getString(AppRuntimeResourceKey.LogEventAddress);
        String jsonData = serializer.encode(logMessage);

        // Status starts at 1 (failure), and only a successful post sets it to 0, so the method
        // returns true exactly when postMessage reports success.
        int status = 1;
        SimpleHttpClient httpClient = new SimpleHttpClient();
        //发送post
        boolean result = httpClient.postMessage(url, jsonData);
        if (result) {
            status = 0;
            // The response body is read from the same client instance that did the post, so this
            // read has to come after postMessage.
            String responseData = httpClient.getResponseData();
            LOG.debug("succeed to send message({}) to log dcs({}), response({})",
                cachedLogs, url, responseData);
        } else {
            LOG.debug("fail to send message({}) to log dcs({})", cachedLogs, url);
        }
        return status == 0;
    }

    /**
     * The event name and predicate are ignored, so this sender registers for nothing.
     */
    @Override
    public void subscribe(String eventName, EventChannel.Predicate predicate) {
        // does nothing
    }
}
