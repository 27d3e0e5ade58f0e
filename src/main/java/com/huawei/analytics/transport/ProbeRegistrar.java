/*
 * Registers the player with the local probe and stores the monitor level and check ID it returns
 * in the runtime registry. It fills the same RetryableRequest hooks as MqmcRegistrar, casting the
 * Object arguments of the raw type to the probe request and response classes.
 */
package com.huawei.analytics.transport;

import com.huawei.analytics.android.AppRuntimeRegistry;
import com.huawei.analytics.android.AppRuntimeResourceKey;
import com.huawei.log.Logger;
import com.huawei.log.LoggerFactory;
import com.huawei.netom.client.NetomClient;
import com.huawei.netom.client.Result;
import com.huawei.netom.message.probe.RegisterToProbeReq;
import com.huawei.netom.message.probe.RegisterToProbeResp;

/**
 * 发送请求到PROBE进行注册，获取监控级别
 */
public class ProbeRegistrar extends RetryableRequest
{

    private static final Logger LOG = LoggerFactory.getLogger(ProbeRegistrar.class);

    @Override
    public void onResponse(Object message)
    {
        handleRegisterResponse((RegisterToProbeResp) message);
    }

    @Override
    public Result buildRequest(Object message)
    {
        return sendRegisterRequest((RegisterToProbeReq) message);
    }

    @Override
    public Object createMessage()
    {
        return createRegisterRequest();
    }

    @Override
    protected boolean prepare()
    {
        AppRuntimeRegistry registry = AppRuntimeRegistry.getInstance();
        this.address = registry.getStringOrDefault(AppRuntimeResourceKey.ProbeListenIP,
            "127.0.0.1");

        this.port = registry.getIntOrDefault(AppRuntimeResourceKey.ProbeListenPort,
            37001);

        return true;
    }

    /**
     * 创建注册消息
     */
    public RegisterToProbeReq createRegisterRequest()
    {
        AppRuntimeRegistry registry = AppRuntimeRegistry.getInstance();
        String playerName = registry.getString(AppRuntimeResourceKey.PlayerName);
        String playerVersion = registry.getString(AppRuntimeResourceKey.PlayerVersion);
        // The request carries only the player name, player version and local bind port; no device
        // identity is sent.
        int localPort = registry.getInt(AppRuntimeResourceKey.LocalBindPort);
        RegisterToProbeReq req = new RegisterToProbeReq();

        req.setPlayerName(playerName);
        req.setPlayerVersion(playerVersion);
        req.setLocalPort(localPort);

        return req;
    }

    /**
     * 发送注册消息
     */
    public Result sendRegisterRequest(RegisterToProbeReq req)
    {
        return NetomClient.sendAndWait(address, port, req, 2);
    }

    /**
     * 判断注册是否成功
     */
    @Override
    public boolean isSuccess(Result result)
    {
        boolean ret = false;

        // Needs both a zero transport code and a RegisterToProbeResp whose own result is 0; any
        // other reply counts as a failed attempt.
        if (result.getCode() == 0)
        {
            Object message = result.getResp();
            if (message instanceof RegisterToProbeResp)
            {
                ret = (((RegisterToProbeResp) message).getResult() == 0);
            }
        }
        return ret;
    }

    /**
     * 响应消息处理
     */
    public void handleRegisterResponse(RegisterToProbeResp response)
    {
        AppRuntimeRegistry registry = AppRuntimeRegistry.getInstance();
        int monitorLevel = response.getLevel();
        registry.setProperty(AppRuntimeResourceKey.MonitorLevel, monitorLevel);
        // The level change is fired before CheckID is stored, so code reacting to the event cannot
        // count on the new check ID yet. ProgramMetricReporter reads CheckID for each report it
        // builds.
        registry.fireResourceChange(AppRuntimeResourceKey.MonitorLevel);

        int checkID = response.getCheckID();
        registry.setProperty(AppRuntimeResourceKey.CheckID, checkID);
        LOG.info("succeed to register to Probe({}):({}), monitor level=({}), check id=({})",
            address,
            port,
            monitorLevel,
            checkID);
    }

    @Override
    protected void onRetry(int times)
    {
        // times is the count of failed attempts so far, from 1 to 3.
        LOG.info("fail to register to Probe({}):({}), retry=({})", address, port, times);
    }
}
