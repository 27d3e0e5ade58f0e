/*
 * Registers the device with the MQMC server and stores the returned monitor level and master and
 * standby PCF addresses in the runtime registry. It plugs into RetryableRequest: prepare extracts
 * the server address and port from the configured register address, and createMessage builds one
 * RegisterToMqmcReq. buildRequest sends it, isSuccess checks the reply, and onResponse stores the
 * results and fires a MonitorLevel change. Because RetryableRequest is used as a raw type, the
 * hooks take Object and each casts to the MQMC request or response type.
 */
package com.huawei.analytics.transport;

import com.huawei.analytics.android.AppRuntimeRegistry;
import com.huawei.analytics.android.AppRuntimeResourceKey;
import com.huawei.log.Logger;
import com.huawei.log.LoggerFactory;
import com.huawei.netom.client.NetomClient;
import com.huawei.netom.client.Result;
import com.huawei.netom.message.EnumMessageVersion;
import com.huawei.netom.message.mqmc.RegisterToMqmcReq;
import com.huawei.netom.message.mqmc.RegisterToMqmcResp;
import com.huawei.util.DateTimeUtil;
import com.huawei.util.StringUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 发送请求到MQMC进行注册，获取监控级别和PCF地址
 */
public class MqmcRegistrar extends RetryableRequest
{

    private static final Logger LOG = LoggerFactory.getLogger(MqmcRegistrar.class);

    @Override
    public void onResponse(Object message)
    {
        handleRegisterResponse((RegisterToMqmcResp) message);
    }

    @Override
    public Result buildRequest(Object message)
    {
        return sendRegisterRequest((RegisterToMqmcReq) message);
    }

    @Override
    public Object createMessage()
    {
        return createRegisterRequest();
    }

    @Override
    protected boolean prepare()
    {
        boolean result = true;
        AppRuntimeRegistry registry = AppRuntimeRegistry.getInstance();
        String registerAddress = registry.getStringOrDefault(AppRuntimeResourceKey.RegisterAddress,
            "");

        if (StringUtils.isNullOrEmpty(registerAddress))
        {
            return false;
        }

        // The pattern is read from the registry and compiled on each call, so a changed pattern
        // takes effect on the next run.
        Matcher matcher = Pattern.compile((String) registry
            .getProperty(AppRuntimeResourceKey.RegisterAddressPattern)).matcher(registerAddress);

        if (matcher.matches() && matcher.groupCount() == 2)
        {
            String addr = matcher.group(1);
            String sPort = matcher.group(2);

            if (StringUtils.isNullOrEmpty(addr) || "127.0.0.1".equals(addr)
                || StringUtils.isNullOrEmpty(sPort))
            {
                result = false;
            }
            else
            {
                // The address is stored before the port is parsed, so a bad port such as "80x"
                // leaves the address set but still makes prepare return false.
                address = addr;
                result = false;

                try
                {
                    port = Integer.parseInt(sPort);
                    result = true;
                }
                catch (NumberFormatException nfe)
                {
                    // Ignore this case.
                    result = false;
                }
            }
        }
        else
        {
            result = false;
        }

        return result;
    }

    /**
     * 创建注册消息
     */
    public RegisterToMqmcReq createRegisterRequest()
    {
        AppRuntimeRegistry registry = AppRuntimeRegistry.getInstance();
        RegisterToMqmcReq req = new RegisterToMqmcReq();
        String ipAddress = DateTimeUtil.getLocalIpAddress();
        String stbId = registry.getStringOrDefault(AppRuntimeResourceKey.STBID, "");
        String viewerId = registry.getString(AppRuntimeResourceKey.ViewerID);
        String macAddress = registry.getString(AppRuntimeResourceKey.MACAddress);
        String version = registry.getString(AppRuntimeResourceKey.PlayerVersion);
        String probeVersion = EnumMessageVersion.CURRENT_VERSION.getVersionString();
        String type = registry.getStringOrDefault(AppRuntimeResourceKey.DeviceType,
            "AndroidPhone");

        req.setStbId(stbId);
        req.setUserId(viewerId);
        req.setMacAddress(macAddress);
        req.setStbIpAddress(ipAddress);
        req.setStbVersion(version);
        req.setStbProbeVersion(probeVersion);
        // The device type joins two registry values with a dash; with neither set, the result is
        // "AndroidPhone-LIB".
        req.setDeviceType(type + "-"
            + registry.getStringOrDefault(AppRuntimeResourceKey.IntegrationType,
                "LIB"));
        // Advertises the same LocalBindPort that ProbeRegistrar sends to the probe.
        req.setLocalPort(registry.getInt(AppRuntimeResourceKey.LocalBindPort));

        return req;
    }

    /**
     * 发送注册消息
     */
    public Result sendRegisterRequest(RegisterToMqmcReq req)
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

        // A zero transport code is not enough: the reply must be a RegisterToMqmcResp whose own
        // result is also 0. A missing reply fails the instanceof test.
        if (result.getCode() == 0)
        {
            Object message = result.getResp();
            if (message instanceof RegisterToMqmcResp)
            {
                ret = (((RegisterToMqmcResp) message).getResult() == 0);
            }
        }
        return ret;
    }

    /**
     * 响应消息处理
     */
    public void handleRegisterResponse(RegisterToMqmcResp response)
    {
        AppRuntimeRegistry registry = AppRuntimeRegistry.getInstance();
        int monitorLevel = response.getLevel();
        registry.setProperty(AppRuntimeResourceKey.MonitorLevel, monitorLevel);
        registry.setProperty(AppRuntimeResourceKey.MasterPCFAddress,
            response.getMasterPcfIpAddress());
        registry.setProperty(AppRuntimeResourceKey.StandbyPCFAddress,
            response.getSlavePcfIpAddress());
        // The change is fired only after the level and both PCF addresses are stored. A listener
        // such as MonitorLevelFilter therefore reads the new level, and PcfMessageSender finds the
        // new addresses on its next send.
        registry.fireResourceChange(AppRuntimeResourceKey.MonitorLevel);
        LOG.info("succeed to register to MQMC({}):({}), monitor level({}), master pcf({}), slave pcf({})",
            address,
            port,
            monitorLevel,
            response.getMasterPcfIpAddress(),
            response.getSlavePcfIpAddress());
    }

    @Override
    protected void onRetry(int times)
    {
        // times runs from 1 to 3, the number of failed attempts so far.
        LOG.info("fail to register to MQMC({}):({}), retry=({})", address, port, times);
    }
}
