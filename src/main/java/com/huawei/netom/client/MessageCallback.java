package com.huawei.netom.client;

import com.huawei.netom.message.AbstractMessage;

import org.apache.mina.core.session.IoSession;

/**
 * Receives the outcome of a message sent with a callback.
 */
public interface MessageCallback
{
	/**
	 * All three run on the worker pool. After onMessage or onSessionTimeout, the session is
	 * closed.
	 */
	public void onConnectFailed(String host, int port, AbstractMessage message);

	public void onSessionTimeout(IoSession session);

	public void onMessage(IoSession session, Object msg);
}
