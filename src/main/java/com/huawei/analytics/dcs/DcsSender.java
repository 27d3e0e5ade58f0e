/*
 * Sends each EventMessage as JSON over HTTP POST to the master DCS address from
 * AppRuntimeRegistry, with the standby address as fallback. trySend records the outcome in the
 * envelope's failed flag and returns its inverse. onMessageFailed acts only while that flag is
 * still set: it tries the standby once and clears the flag on success. Both addresses are read at
 * each send, so a registry update applies to the next message.
 */
package com.huawei.analytics.dcs;

import com.huawei.analytics.android.AbstractMessageService;
import com.huawei.analytics.android.AppRuntimeRegistry;
import com.huawei.analytics.android.AppRuntimeResourceKey;
import com.huawei.util.SimpleHttpClient;

public final class DcsSender extends AbstractMessageService<EventMessage> {
    /**
     * Shared across sends; EventMessageCodec keeps no per-message state.
     */
    private final MessageCodec<String, EventMessage> codec = new EventMessageCodec();

    @Override
    protected boolean trySend(RetryableMessage<EventMessage> envelope) {
        EventMessage event = envelope.getMessage();
        String address = AppRuntimeRegistry.getInstance().getString(AppRuntimeResourceKey.MasterDCSAddress);
        String message = codec.encode(event);
        SimpleHttpClient client = new SimpleHttpClient();
        if (client.postMessage(address, message)) {
            // The response body is read only for the debug log.
            String response = client.getResponseData();
            envelope.setFailed(false);
            LOG.debug("succeed to send message({}) to master dcs({}), response({})", event, address, response);
        } else {
            envelope.setFailed(true);
            LOG.debug("fail to send message({}) to master dcs({})", event, address);
        }
        return !envelope.isFailed();
    }

    @Override
    protected void onMessageFailed(RetryableMessage<EventMessage> envelope) {
        if (envelope.isFailed()) {
            EventMessage event = envelope.getMessage();
            String address = AppRuntimeRegistry.getInstance().getString(AppRuntimeResourceKey.StandbyDCSAddress);
            String message = codec.encode(event);
            SimpleHttpClient client = new SimpleHttpClient();
            if (client.postMessage(address, message)) {
                String response = client.getResponseData();
                envelope.setFailed(false);
                LOG.debug("succeed to send message({}) to standby dcs({}), response({})", event, address, response);
            } else {
                envelope.setFailed(true);
                LOG.debug("fail to send message({}) to standby dcs({})", event, address);
            }
        }
    }

}
