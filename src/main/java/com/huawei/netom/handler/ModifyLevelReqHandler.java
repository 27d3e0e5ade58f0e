/*
 * Applies a monitor level change request. The new level is stored in the runtime registry and a
 * change event is fired only when the request's MAC address equals the local one. Otherwise the
 * mismatch is logged at error level and nothing changes.
 */
package com.huawei.netom.handler;

import com.huawei.analytics.android.AppRuntimeRegistry;
import com.huawei.analytics.android.AppRuntimeResourceKey;
import com.huawei.log.Logger;
import com.huawei.log.LoggerFactory;
import com.huawei.netom.message.mqmc.ModifyLevelReq;

import org.apache.mina.core.session.IoSession;
import org.apache.mina.handler.demux.MessageHandler;

public class ModifyLevelReqHandler implements MessageHandler {

    private static final Logger log = LoggerFactory.getLogger(ModifyLevelReqHandler.class);

    @Override
    public void handleMessage(IoSession session, Object message) throws Exception {
        setMonitorLevel(session, (ModifyLevelReq) message);
    }

    public void setMonitorLevel(IoSession session, ModifyLevelReq message) {
        AppRuntimeRegistry registry = AppRuntimeRegistry.getInstance();
        int level = message.getLevel();
        String remoteMac = message.getMacAddress();
        String localMac = registry.getString(AppRuntimeResourceKey.MACAddress);
        // The current level is read before any change so that both old and new values can be
        // logged.
        int originalLevel = registry.getInt(AppRuntimeResourceKey.MonitorLevel);
        // This is an exact, case-sensitive string comparison, so a MAC written in another case or
        // format is refused.
        if (localMac.equals(remoteMac)) {
            registry.setProperty(AppRuntimeResourceKey.MonitorLevel, level);
            // Fired after the new value is set, so listeners notified here can read the new level.
            registry.fireResourceChange(AppRuntimeResourceKey.MonitorLevel);
            log.debug("succeed to modify monitor level, level=({}), original level=({})",
                    level, originalLevel);
        } else {
            log.error(
                    "fail to modify monitor level, current level=({}), requested level=({}), local address=({}), remote address=({})",
                    originalLevel, level, localMac, remoteMac);
        }
    }
}
