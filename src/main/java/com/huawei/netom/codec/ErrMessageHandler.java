/*
 * Handles an error message by logging its text at error level and then closing the session
 * immediately, without waiting for pending writes.
 */
package com.huawei.netom.codec;

import com.huawei.log.Logger;
import com.huawei.log.LoggerFactory;
import com.huawei.netom.message.ErrMessage;

import org.apache.mina.core.session.IoSession;
import org.apache.mina.handler.demux.MessageHandler;

public class ErrMessageHandler implements MessageHandler {

    private static final Logger log = LoggerFactory.getLogger(ErrMessageHandler.class);

    @Override
    public void handleMessage(IoSession session, Object message) throws Exception {
        // The cast fails for any message that is not an ErrMessage.
        logAndClose(session, (ErrMessage) message);
    }

    public void logAndClose(IoSession session, ErrMessage message) {
        log.error(message.toString());
        session.close(true);
    }

}
