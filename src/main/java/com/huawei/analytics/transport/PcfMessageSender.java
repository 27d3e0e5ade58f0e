/*
 * Sends queued messages to the master PCF and, when that fails, tries the standby PCF; both
 * addresses come from the registry that MqmcRegistrar fills. Each message gets its own retry limit
 * from getRetryTimes. Its runtime class name keys both dispatch, which can skip sending, and
 * dispatchToHandler, which judges each response. trySend marks the task failed or not, and
 * onMessageFailed acts only on tasks left failed.
 */
package com.huawei.analytics.transport;

import com.huawei.analytics.android.AbstractMessageService;
import com.huawei.analytics.android.AppRuntimeRegistry;
import com.huawei.analytics.android.AppRuntimeResourceKey;
import com.huawei.netom.client.NetomClient;
import com.huawei.netom.client.Result;
import com.huawei.netom.message.AbstractMessage;

public class PcfMessageSender extends AbstractMessageService
{

    @Override
    protected RetryableMessage createMessage(Object message)
    {
        return createTask((AbstractMessage) message);
    }

    /**
     * Wraps the base task creation only to copy the message's own retry count onto the task.
     */
    protected AbstractMessageService<AbstractMessage>.RetryableMessage<AbstractMessage> createTask(
        AbstractMessage message)
    {
        AbstractMessageService<AbstractMessage>.RetryableMessage<AbstractMessage> task = super
            .createMessage(message);
        task.setMaxRetryTimes(message.getRetryTimes());
        return task;
    }

    /**
     * 向PCF发送报文
     * 
     * @see com.huawei.analytics.android.AbstractMessageService#trySend(com.huawei.analytics.android.AbstractMessageService.RetryableMessage)
     */
    @Override
    protected boolean trySend(RetryableMessage task)
    {
        // Starts true, so a message that is filtered out, or met while no registry instance
        // exists, counts as sent.
        boolean result = true;
        AppRuntimeRegistry registry = AppRuntimeRegistry.getInstance();

        if (registry != null)
        {
            AbstractMessage message = (AbstractMessage) task.getMessage();
            String key = message.getClass().getName();

            // 过滤信息消息发送
            if (!dispatch(key, task))
            {
                // A message that dispatch rejects is cleared of failure and never reaches the
                // network.
                LOG.info("no need to send message, ({})", message);
                task.setFailed(false);
            }
            else
            {
                String address = registry.getString(AppRuntimeResourceKey.MasterPCFAddress);
                // The port falls back to 37002 when PCFListenPort is unset; the standby path uses
                // the same port.
                int port = registry.getIntOrDefault(AppRuntimeResourceKey.PCFListenPort,
                    37002);
                Result response = NetomClient.sendAndWaitResponse(address,
                    port,
                    message,
                    2,
                    message.getTimeout());
                // Success is decided by the handler for the message class, not by the transport
                // code, which is only logged.
                if (dispatchToHandler(key, message, response))
                {
                    LOG.debug("succeed to send message to ({}):({}), ec=({}), message=({})",
                        address,
                        port,
                        response.getCode(),
                        message);
                    task.setFailed(false);
                }
                else
                {
                    LOG.error("fail to send message to ({}):({}), ec=({}), message=({})",
                        address,
                        port,
                        response.getCode(),
                        message);
                    task.setFailed(true);
                }

                // Returns the inverse of the failure flag just set, so the base service sees the
                // same outcome as the task.
                result = !task.isFailed();
            }
        }

        return result;
    }

    /**
     * 消息发送失败，如果允许，使用备用PCF重新发送
     * 
     * @see com.huawei.analytics.android.AbstractMessageService#onMessageFailed(com.huawei.analytics.android.AbstractMessageService.RetryableMessage)
     */
    @Override
    protected void onMessageFailed(RetryableMessage message)
    {
        // Runs only for tasks that trySend left failed; a filtered or delivered task is skipped.
        if (((RetryableMessage) message).isFailed())
        {
            AppRuntimeRegistry registry = AppRuntimeRegistry.getInstance();

            if (registry != null)
            {
                AbstractMessage data = (AbstractMessage) ((RetryableMessage) message).getMessage();
                String key = data.getClass().getName();
                String address = registry.getString(AppRuntimeResourceKey.StandbyPCFAddress);
                int port = registry.getIntOrDefault(AppRuntimeResourceKey.PCFListenPort,
                    37002);
                // getCount sets how many standby attempts are made. With a count of 3, up to three
                // sends occur, stopping at the first one the handler accepts; a count of 0 or less
                // sends nothing.
                int times = getCount();
                while (times-- > 0)
                {
                    Result response = NetomClient.sendAndWaitResponse(address,
                        port,
                        data,
                        2,
                        data.getTimeout());
                    if (!dispatchToHandler(key, data, response))
                    {
                        LOG.error("fail to send message to ({}):({}), message=({})",
                            address,
                            port,
                            data);
                    }
                    else
                    {
                        LOG.debug("succeed to send message to ({}):({}), message=({})",
                            address,
                            port,
                            data);
                        ((RetryableMessage) message).setFailed(false);
                        break;
                    }
                }
            }
        }
    }

}
