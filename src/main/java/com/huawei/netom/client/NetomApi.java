package com.huawei.netom.client;

import com.huawei.netom.message.AbstractMessage;

import java.net.InetSocketAddress;
import java.util.concurrent.Future;

import org.apache.mina.core.session.IoSession;

/**
 * Declares the send operations NetomClient delegates to. Some connect per call and others use an
 * open session; most return a Result. One returns a Future, and the fire-and-forget and callback
 * sends return nothing.
 */
public interface NetomApi
{
	Result send(String host, int port, AbstractMessage message);

	Result sendAndWait(String host, int port, AbstractMessage message, int timeout);

	/**
	 * Write and response timeouts are separate here, while sendAndWait uses one value for both.
	 */
	Result sendAndWaitResponse(String host, int port, AbstractMessage message,
			final int writeTimeout, final int responseTimeout);

	Result sendOnSession(IoSession session, AbstractMessage message, int timeout);

	Result sendOnSessionAndWait(IoSession session, AbstractMessage message,
			final int writeTimeout, final int responseTimeout);

	void sendOneWay(InetSocketAddress address, AbstractMessage message);

	void sendWithCallback(InetSocketAddress address, AbstractMessage message,
			MessageCallback callback, int timeout);

	Future<Result> sendAsync(final IoSession session,
			final AbstractMessage message, final int timeout);

}
