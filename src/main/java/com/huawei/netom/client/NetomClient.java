package com.huawei.netom.client;

import com.huawei.netom.message.AbstractMessage;

import java.net.InetSocketAddress;
import java.util.concurrent.Future;

import org.apache.mina.core.session.IoSession;

/**
 * The NETOM client.
 */
public final class NetomClient
{

	/**
	 * Shared by all static methods; setConnector replaces it for every later call.
	 */
	private static NetomApi connector = new NetomConnector();

	private NetomClient()
	{

	}

	public static void setConnector(final NetomApi connector)
	{
		NetomClient.connector = connector;
	}

	/**
	 * Send a message and wait for its response.
	 * 
	 * @param host
	 *            the remote host
	 * @param port
	 *            the remote port
	 * @param message
	 *            the message
	 * @param timeout
	 *            socket write timeout and response timeout in seconds; 0 waits for the write without limit and does
	 *            not wait for a response
	 * @return the response with code CODE_OK, or CONNECT_FAILED, WRITE_FAILED or NO_RESPONSE
	 * @throws IllegalArgumentException
	 */
	public static Result sendAndWait(final String host, final int port, final AbstractMessage message, final int timeout)
			throws IllegalArgumentException
	{

		// Opens a connection per call and closes it afterwards, whatever the result.
		return connector.sendAndWait(host, port, message, timeout);
	}

	/**
	 * Send a message and wait for the response from the server.
	 * 
	 * @param host
	 * @param port
	 * @param message
	 * @param writeTimeout
	 *            socket write timeout in seconds, 0 for infinite
	 * @param responseTimeout
	 *            response timeout in seconds, 0 for not waiting
	 * @return the response with code CODE_OK, or CONNECT_FAILED, WRITE_FAILED or NO_RESPONSE
	 * @throws IllegalArgumentException
	 */
	public static Result sendAndWaitResponse(final String host, final int port, final AbstractMessage message,
			final int writeTimeout, final int responseTimeout)
			throws IllegalArgumentException
	{
		return connector.sendAndWaitResponse(host, port, message, writeTimeout, responseTimeout);
	}

	/**
	 * Send a message on a given session and wait for the response from the server.
	 * 
	 * @param session
	 *            the session
	 * @param message
	 *            the message
	 * @param responseTimeout
	 *            socket write timeout and response timeout in seconds; 0 waits for the write without limit and does
	 *            not wait for a response
	 * @return the response with code CODE_OK, or WRITE_FAILED or NO_RESPONSE
	 * @throws IllegalArgumentException
	 */
	public static Result sendOnSession(final IoSession session, final AbstractMessage message, final int responseTimeout)
			throws IllegalArgumentException
	{
		// The session is left open; the caller owns it. Messages waiting at the same time on one
		// session need distinct sequence ids, since the response and lock keys derive from them.
		return connector.sendOnSession(session, message, responseTimeout);
	}

	/**
	 * Send a message asynchronously on a given session.
	 * 
	 * @param session
	 *            the session
	 * @param message
	 *            the message
	 * @param responseTimeout
	 *            socket write timeout and response timeout in seconds
	 * @return a future holding the result of {@link #sendOnSession}
	 * @throws IllegalArgumentException
	 */
	public static Future<Result> sendAsync(final IoSession session, final AbstractMessage message,
			final int responseTimeout)
			throws IllegalArgumentException
	{
		// Exceptions thrown by the send, including IllegalArgumentException, surface from
		// Future.get wrapped in ExecutionException.
		return connector.sendAsync(session, message, responseTimeout);
	}

	/**
	 * Send a message but never get its response, NEVER BLOCKED!
	 * 
	 * @param host
	 *            the remote host
	 * @param port
	 *            the remote port
	 * @param message
	 *            the message
	 * @throws IllegalArgumentException
	 */
	public static void sendOneWay(final String host, final int port, final AbstractMessage message)
			throws IllegalArgumentException
	{
		// InetSocketAddress rejects a port outside 0 to 65535 with IllegalArgumentException. A
		// failed connect is not reported.
		connector.sendOneWay(new InetSocketAddress(host, port), message);
	}

	/**
	 * Send a message without blocking. The callback is told of a failed connect, the received message or a read
	 * timeout; the session is closed after the callback returns.
	 * 
	 * @param host
	 *            the remote host
	 * @param port
	 *            the remote port
	 * @param message
	 *            the message
	 * @param callback
	 *            the callback
	 * @param timeout
	 *            the reader idle timeout in seconds
	 * @throws IllegalArgumentException
	 */
	public static void sendWithCallback(final String host, final int port, final AbstractMessage message,
			final MessageCallback callback, final int timeout)
			throws IllegalArgumentException
	{
		// timeout must be positive; it is applied as the session's reader idle time.
		connector.sendWithCallback(new InetSocketAddress(host, port), message, callback, timeout);
	}

}
