/*
 * Applies the monitor level carried in a registration acknowledgment to the runtime registry and
 * fires a change event, with no address check, unlike the level change request handler.
 */
package com.huawei.netom.handler;

import com.huawei.analytics.android.AppRuntimeRegistry;
import com.huawei.analytics.android.AppRuntimeResourceKey;
import com.huawei.log.Logger;
import com.huawei.log.LoggerFactory;
import com.huawei.netom.message.probe.RegisterToProbeAck;

import org.apache.mina.core.session.IoSession;
import org.apache.mina.handler.demux.MessageHandler;

public class RegisterToProbeAckHandler implements MessageHandler {

    private static final Logger log = LoggerFactory.getLogger(RegisterToProbeAckHandler.class);

    @Override
    public void handleMessage(IoSession session, Object message) throws Exception {
        setMonitorLevel(session, (RegisterToProbeAck) message);
    }

    public void setMonitorLevel(IoSession session, RegisterToProbeAck message) {
        AppRuntimeRegistry registry = AppRuntimeRegistry.getInstance();
        int level = message.getLevel();
        // Read first only so the old and new levels can be logged together.
        int originalLevel = registry.getInt(AppRuntimeResourceKey.MonitorLevel);
        // Overwrites the level for every acknowledgment, even when it is unchanged, and fires the
        // change either way.
        registry.setProperty(AppRuntimeResourceKey.MonitorLevel, level);
        registry.fireResourceChange(AppRuntimeResourceKey.MonitorLevel);
        log.debug("succeed to modify monitor level, level=({}), original level=({})", level,
                originalLevel);
    }
}
