/*
 * Keeps connection state in session attributes. One records whether the session is long-lived,
 * which also sets 60-second idle times and turns off checksums. The other records whether the
 * session is processed asynchronously.
 */
package com.huawei.netom.codec;

import org.apache.mina.core.session.IdleStatus;
import org.apache.mina.core.session.IoSession;

public final class SessionUtil {
    private static final String CONN_TYPE_ATTR = "SQM_CONN_TYPE";

    private static final String ASYNC_PROCESS_ATTR = "SQM_ASYN_PROCESS";

    private SessionUtil() {
    }

    public static void setLongConnection(IoSession session) {
        session.setAttribute(CONN_TYPE_ATTR, ConnType.LONG);
        // MINA idle times are in seconds, so idle events fire after 60 quiet seconds in each
        // direction.
        session.getConfig().setIdleTime(IdleStatus.WRITER_IDLE, 60);
        session.getConfig().setIdleTime(IdleStatus.READER_IDLE, 60);
    }

    public static void markAsyncProcess(IoSession session) {
        // The one-argument setAttribute stores a true value; only the presence of the key is
        // tested.
        session.setAttribute(ASYNC_PROCESS_ATTR);
    }

    public static boolean isAsyncProcess(IoSession session) {
        return session.getAttribute(ASYNC_PROCESS_ATTR) != null;
    }

    public static boolean isLongConnection(IoSession session) {
        return ConnType.LONG == session.getAttribute(CONN_TYPE_ATTR);
    }

    public static void clearAttributes(IoSession session) {
        session.removeAttribute(CONN_TYPE_ATTR);
        session.removeAttribute(ASYNC_PROCESS_ATTR);
    }

    /**
     * Only the connection type decides; version and commandId are ignored.
     */
    public static boolean shouldVerifyChecksum(IoSession session, short version, short commandId) {
        return !isLongConnection(session);
    }

    enum ConnType {
        UNCHECKED, LONG;
    }
}
