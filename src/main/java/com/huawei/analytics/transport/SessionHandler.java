/*
 * Handles MINA session events. It sets 8-second reader and writer idle times on open, closes idle
 * or failing sessions unless SessionUtil marks them as long connections, and on close tells each
 * queued listener before clearing the session's attributes. Received messages go to the handler
 * registered for their class or, failing that, for the nearest superclass that has one. Each
 * resolved class is cached, and a handler for ErrMessage is registered at construction.
 */
package com.huawei.analytics.transport;

import com.huawei.log.Logger;
import com.huawei.log.LoggerFactory;
import com.huawei.netom.codec.ErrMessageHandler;
import com.huawei.netom.codec.SessionUtil;
import com.huawei.netom.message.ErrMessage;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.apache.mina.core.service.IoHandler;
import org.apache.mina.core.service.IoHandlerAdapter;
import org.apache.mina.core.session.IdleStatus;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.core.session.UnknownMessageTypeException;
import org.apache.mina.handler.demux.MessageHandler;

public class SessionHandler extends IoHandlerAdapter {

    private static final int IDLE_TIMEOUT_SECONDS = 8;

    private static final Logger LOG = LoggerFactory.getLogger(SessionHandler.class);

    /**
     * Maps each message class seen so far to its resolved handler, including classes that only
     * inherit a registered one.
     */
    private final Map<Class<?>, MessageHandler<?>> handlerCache = new ConcurrentHashMap<Class<?>, MessageHandler<?>>();

    private final Map<Class<?>, MessageHandler<?>> handlers = new ConcurrentHashMap<Class<?>, MessageHandler<?>>();

    private final Queue<IoHandler> listeners = new ConcurrentLinkedQueue();

    public SessionHandler() {
        registerHandler(ErrMessage.class, new ErrMessageHandler());
    }

    public <E> void registerHandler(Class<E> messageType, MessageHandler<? super E> handler) {
        // The cache is cleared first because a class cached under a superclass's handler would
        // otherwise keep it after a closer handler is registered.
        handlerCache.clear();
        handlers.put(messageType, handler);
    }

    @Override
    public void sessionOpened(IoSession session) {
        session.getConfig().setIdleTime(IdleStatus.WRITER_IDLE, IDLE_TIMEOUT_SECONDS);
        session.getConfig().setIdleTime(IdleStatus.READER_IDLE, IDLE_TIMEOUT_SECONDS);
    }

    @Override
    public void sessionIdle(IoSession session, IdleStatus status) {
        if (!SessionUtil.isLongConnection(session)) {
            // close(false) lets MINA flush pending writes before closing.
            session.close(false);
        }
    }

    @Override
    public void sessionClosed(IoSession session) throws Exception {
        // Listeners run before the attributes are cleared, so they can still read them.
        for (IoHandler listener : listeners) {
            listener.sessionClosed(session);
        }
        SessionUtil.clearAttributes(session);
    }

    @Override
    public void messageReceived(IoSession session, Object message) throws Exception {
        MessageHandler<Object> handler = findHandler(message.getClass());
        if (handler == null) {
            // MINA passes this exception to exceptionCaught, which logs it and closes a short
            // connection.
            throw new UnknownMessageTypeException("No handler found for message type: "
                + message.getClass().getSimpleName());
        }
        handler.handleMessage(session, message);
    }

    @Override
    public void messageSent(IoSession session, Object message) {
        // do nothing
    }

    @Override
    public void exceptionCaught(IoSession session, Throwable cause) {
        InetSocketAddress remote = (InetSocketAddress) session.getRemoteAddress();
        InetSocketAddress local = (InetSocketAddress) session.getLocalAddress();

        // Both kinds are logged, but only a short connection is closed; a long one stays open.
        if (!SessionUtil.isLongConnection(session)) {
            logException("Short Connection:" + session, cause, remote, local);
            session.close(false);
        } else {
            logException("Long Connection:" + session, cause, remote, local);
        }
    }

    private MessageHandler<Object> findHandler(Class<?> messageType) {
        return (MessageHandler<Object>) this.resolveHandler(handlers,
                handlerCache,
                messageType);
    }

    private void logException(String connString, Throwable cause, InetSocketAddress remote,
            InetSocketAddress local) {
        // Nothing is logged unless error logging is on for the tag.
        if (LOG.isErrorEnabled()) {
            // A missing remote or local address, or one without an InetAddress, is simply left out
            // of the text.
            StringBuilder message = new StringBuilder(connString);
            message.append("exceptionCaught:");
            if (remote != null) {
                InetAddress remoteAdress = remote.getAddress();
                if (remoteAdress != null) {
                    message.append("remote ").append(remoteAdress.getHostAddress());
                }
            }
            if (local != null) {
                InetAddress localAdress = local.getAddress();
                if (localAdress != null) {
                    message.append(" local ").append(localAdress.getHostAddress());
                }
            }
            LOG.error(message.toString(), cause);
        }
    }

    // 先查缓存，再查注册表，最后沿父类查找并缓存结果
    private Object resolveHandler(final Map<Class<?>, MessageHandler<?>> handlerMap,
            Map<Class<?>, MessageHandler<?>> cacheMap, Class<?> type) {
        // The recursion walks only the superclass chain and ends at Object, whose superclass is
        // null; interfaces are not consulted. If a handler is registered for a base message class
        // and a subclass arrives, the subclass and any intermediate classes are all cached to that
        // handler. A class with no handler is not cached and is searched again on every message.
        MessageHandler handler = cacheMap.get(type);
        if (handler == null) {
            handler = handlerMap.get(type);
            if (handler == null) {
                Class<?> superClass = type.getSuperclass();
                if (superClass != null) {
                    Object superClassHandler = resolveHandler(handlerMap, cacheMap, superClass);
                    handler = (MessageHandler) superClassHandler;
                }
            }

            if (handler != null) {
                cacheMap.put(type, handler);
            }
        }
        return handler;
    }
}
