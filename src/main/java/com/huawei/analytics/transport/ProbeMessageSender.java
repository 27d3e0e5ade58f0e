/*
 * Sends each queued message to the local probe at ProbeListenIP and ProbeListenPort, with the port
 * defaulting to 37001. It reports success only when the transport result code is 0. Unlike
 * PcfMessageSender, there is no filtering, handler check or fallback address.
 */
package com.huawei.analytics.transport;

import com.huawei.analytics.android.AbstractMessageService;
import com.huawei.analytics.android.AppRuntimeRegistry;
import com.huawei.analytics.android.AppRuntimeResourceKey;
import com.huawei.netom.client.NetomClient;
import com.huawei.netom.client.Result;
import com.huawei.netom.message.AbstractMessage;

public class ProbeMessageSender extends AbstractMessageService<AbstractMessage>
{

    @Override
    protected boolean trySend(RetryableMessage<AbstractMessage> task)
    {
        // Stays true when no registry instance exists, so nothing is sent and the task counts as
        // done.
        boolean result = true;
        AppRuntimeRegistry registry = AppRuntimeRegistry.getInstance();
        if (registry != null)
        {
            AbstractMessage message = task.getMessage();
            String address = registry.getString(AppRuntimeResourceKey.ProbeListenIP);
            int port = registry.getIntOrDefault(AppRuntimeResourceKey.ProbeListenPort,
                37001);
            Result response = NetomClient.sendAndWait(address, port, message, 2);
            // The reply body is not inspected; the transport code alone decides.
            if (response.getCode() == 0)
            {
                LOG.debug("succeed to send message to ({}):({}), message=({})",
                    address,
                    port,
                    message);
            }
            else
            {
                LOG.error("fail to send message to ({}):({}), message=({})",
                    address,
                    port,
                    message);
                result = false;
            }
        }
        return result;
    }

}
