/*
 * Sends messages over one shared MINA NioSocketConnector, configured with the message codec, a
 * dispatching handler and a two-second connect timeout. Each connection stores its own IoHandler
 * as a session attribute, and the dispatching handler forwards events to it. A blocking send
 * stores a lock under "<sequenceId>.lock", writes, and waits until SyncResponseHandler stores the
 * reply under "<sequenceId>.resp" or the timeout passes. Fire-and-forget, callback and Future
 * sends do their work on a shared executor.
 */
package com.huawei.netom.client;

import com.huawei.log.Logger;
import com.huawei.log.LoggerFactory;
import com.huawei.netom.codec.MessageCodecRegistry;
import com.huawei.netom.message.AbstractMessage;
import com.huawei.util.ThreadUtils;

import java.net.InetSocketAddress;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;

import org.apache.mina.core.future.ConnectFuture;
import org.apache.mina.core.future.WriteFuture;
import org.apache.mina.core.service.IoHandler;
import org.apache.mina.core.service.IoHandlerAdapter;
import org.apache.mina.core.session.IdleStatus;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolCodecFilter;
import org.apache.mina.transport.socket.SocketConnector;
import org.apache.mina.transport.socket.nio.NioSocketConnector;

class NetomConnector implements NetomApi
{
	private static final Logger LOG = LoggerFactory.getLogger(NetomConnector.class);

	private static final String SESSION_HANDLER_KEY = "session_handler";

	private static ExecutorService executor = ThreadUtils.newCallerRunsPool(10, "codec");

	private static SocketConnector connector = new NioSocketConnector();

	private static final long ONE_SECOND_MS = 1000;

	private static final long POLL_INTERVAL_MS = 500;

	/**
	 * Runs on first use of the class, so the filter chain and handler are in place before any
	 * connect.
	 */
	static
	{
		connector.getFilterChain().addLast("codecFilter", new ProtocolCodecFilter(new MessageCodecRegistry()));
		connector.setHandler(new DispatchingHandler());
		connector.setConnectTimeoutMillis(2000);
	}

	private static ConnectFuture connect(final String host, final int port, final IoHandler handler)
	{
		return connectWithHandler(new InetSocketAddress(host, port), handler);
	}

	private static ConnectFuture connectWithHandler(final InetSocketAddress address, final IoHandler handler)
	{
		final ConnectFuture connFuture = connector.connect(address);
		// Blocks the calling thread until the attempt completes. The handler is attached only on
		// success, since a failed future has no session.
		connFuture.awaitUninterruptibly();
		if (connFuture.isConnected())
		{
			connFuture.getSession().setAttribute(SESSION_HANDLER_KEY, handler);
		}
		else
		{
			if (LOG.isDebugEnabled())
			{
				LOG.debug("Connect to host  " + hostOf(address) + ":" + address.getPort() + " failed");
			}
		}
		return connFuture;
	}

	/**
	 * Returns the IP address text, or the host name when the address is unresolved.
	 */
	private static String hostOf(final InetSocketAddress address)
	{
		return address.isUnresolved() ? address.getHostString() : address.getAddress().getHostAddress();
	}

	/**
	 * A max of 0 means no limit, so this never times out. Example: started at 10,000 ms with max
	 * 3,000, a check at 13,001 ms sees 3,001 elapsed and returns true.
	 */
	private static boolean isTimedOut(final long started, final long max)
	{
		boolean timedOut = false;
		if (max != 0)
		{
			final long current = System.currentTimeMillis();
			final long elapsed = current - started;
			timedOut = elapsed > max;
		}
		return timedOut;
	}

	@Override
	public Result send(final String host, final int port, final AbstractMessage message)
	{
		// With timeout 0 the write is awaited without limit and the response wait is skipped. The
		// result is WRITE_FAILED, or NO_RESPONSE unless a reply was already stored.
		return this.sendAndWait(host, port, message, 0);
	}

	@Override
	public Result sendAndWait(final String host, final int port, final AbstractMessage message, final int timeout)
	{
		if (host == null || port <= 0 || message == null || timeout < 0)
		{
			throw new IllegalArgumentException();
		}
		// The shared SyncResponseHandler becomes this session's handler, and it delivers the reply
		// to the wait in sendOnSessionAndWait.
		final ConnectFuture connFuture = connect(host, port, SyncResponseHandler.getInstance());
		Result result = null;
		if (!connFuture.isConnected())
		{
			result = Result.CONNECT_FAILED;
		}
		else
		{
			final IoSession session = connFuture.getSession();
			result = sendOnSession(session, message, timeout);
			session.close(true);
		}
		return result;
	}

	@Override
	public Result sendAndWaitResponse(final String host, final int port, final AbstractMessage message,
			final int writeTimeout, final int responseTimeout)
	{
		if (host == null || port <= 0 || message == null || writeTimeout < 0 || responseTimeout < 0)
		{
			throw new IllegalArgumentException();
		}
		final ConnectFuture connFuture = connect(host, port, SyncResponseHandler.getInstance());
		Result result = null;
		if (!connFuture.isConnected())
		{
			result = Result.CONNECT_FAILED;
		}
		else
		{
			final IoSession session = connFuture.getSession();
			result = sendOnSessionAndWait(session, message, writeTimeout, responseTimeout);
			session.close(true);
		}
		return result;
	}

	@Override
	public Result sendOnSession(final IoSession session, final AbstractMessage message, final int timeout)
	{
		return sendOnSessionAndWait(session, message, timeout, timeout);
	}

	@Override
	public Result sendOnSessionAndWait(final IoSession session, final AbstractMessage message, final int writeTimeout,
			final int responseTimeout)
	{
		if (session == null || message == null || writeTimeout < 0 || responseTimeout < 0)
		{
			throw new IllegalArgumentException();
		}
		final String lockKey = NetomConnector.lockKey(message);
		final Object lock = new Object();
		// The lock must be stored before the write. A reply that arrived before it would find no
		// lock in SyncResponseHandler and be dropped.
		session.setAttribute(lockKey, lock);
		final WriteFuture writeFuture = session.write(message);
		if (writeTimeout == 0)
		{
			writeFuture.awaitUninterruptibly();
		}
		else
		{
			// ONE_SECOND_MS is a long, so the product is too; with int, timeouts over 2,147,483
			// seconds would overflow.
			writeFuture.awaitUninterruptibly(writeTimeout * ONE_SECOND_MS);
		}
		Result result = null;
		if (!writeFuture.isWritten())
		{
			result = Result.WRITE_FAILED;
		}
		else
		{
			final String responseKey = NetomConnector.responseKey(message);
			if (responseTimeout != 0)
			{
				// Converts seconds to milliseconds: 3 gives 3,000 ms. The loop checks at least
				// every 500 ms, so a missing reply is given up about 3.0 to 3.5 s after the start.
				final long max = responseTimeout * ONE_SECOND_MS;
				final long started = System.currentTimeMillis();
				// Poll until the response handler stores the response or the response timeout passes.
				while (true)
				{
					synchronized (lock)
					{
						try
						{
							// The check and the wait hold the same lock that SyncResponseHandler
							// holds while storing and notifying, so a reply stored between them
							// cannot be missed. The timed wait also limits how long a passed
							// timeout goes unnoticed.
							if (session.getAttribute(responseKey) != null || isTimedOut(started, max))
							{
								break;
							}
							lock.wait(POLL_INTERVAL_MS);
						}
						catch (final InterruptedException e)
						{
							// An interrupt is logged, and the loop keeps waiting until a reply
							// arrives or the timeout passes.
							LOG.error("", e);
						}
					}
				}
				// Once the lock is removed, SyncResponseHandler does not store a reply that
				// arrives later.
				session.removeAttribute(lockKey);
			}
			// Removing the attribute reads the reply and clears it in one step, so a later send
			// that reuses this sequence id does not see it.
			final Object resp = session.removeAttribute(responseKey);
			if (resp == null)
			{
				result = Result.NO_RESPONSE;
			}
			else
			{
				result = new Result(resp);
			}
		}
		return result;
	}

	@Override
	public Future<Result> sendAsync(final IoSession session, final AbstractMessage message, final int timeout)
	{
		// The task runs sendOnSession on the shared executor; the returned future yields its
		// Result or the exception it threw.
		final FutureTask<Result> future = new FutureTask<Result>(new Callable<Result>()
		{
			@Override
			public Result call()
					throws Exception
			{
				return doSend();
			}

			public Result doSend()
					throws Exception
			{
				return NetomConnector.this.sendOnSession(session, message, timeout);
			}
		});
		NetomConnector.execute(future);
		return future;
	}

	@Override
	public void sendOneWay(final InetSocketAddress address, final AbstractMessage message)
	{
		if (address == null || message == null)
		{
			throw new IllegalArgumentException();
		}
		// Connect and write are handed to the executor instead of running inline. A failed connect
		// is not reported anywhere.
		execute(new Runnable()
		{
			@Override
			public void run()
			{
				final ConnectFuture connFuture = connectWithHandler(address, SyncResponseHandler.getInstance());
				if (connFuture.isConnected())
				{
					// SyncResponseHandler is attached but no lock is set, so any reply is ignored.
					// close(false) lets the write flush before the session closes.
					connFuture.getSession().write(message);
					connFuture.getSession().close(false);
				}
			}
		});
	}

	@Override
	public void sendWithCallback(final InetSocketAddress address, final AbstractMessage message,
			final MessageCallback callback, final int timeout)
	{
		// The timeout is the reader idle time in seconds and must be positive, because the idle
		// event is what ends a wait with no reply.
		if (address == null || message == null || callback == null || timeout <= 0)
		{
			throw new IllegalArgumentException();
		}
		execute(new Runnable()
		{
			@Override
			public void run()
			{
				final ConnectFuture connFuture = connectWithHandler(address, new CallbackIoHandler(callback));
				if (!connFuture.isConnected())
				{
					try
					{
						callback.onConnectFailed(hostOf(address), address.getPort(), message);
					}
					catch (final Exception e)
					{
						LOG.error("exception when call callback connFail method", e);
					}
				}
				else
				{
					// The idle time is set before the write, so the wait for the reply is timed.
					// When it passes, CallbackIoHandler reports onSessionTimeout and closes the
					// session.
					connFuture.getSession().getConfig().setIdleTime(IdleStatus.READER_IDLE, timeout);
					connFuture.getSession().write(message);
				}
			}
		});
	}

	static void execute(final Runnable runnable)
	{
		if (runnable == null)
		{
			throw new IllegalArgumentException();
		}
		executor.submit(runnable);
	}

	static String responseKey(final AbstractMessage message)
	{
		if (message == null)
		{
			throw new IllegalArgumentException();
		}
		// A request and its reply are matched only by sequence id: message 42 uses "42.lock" and
		// "42.resp", so a reply must carry its request's id to be found.
		return message.getSequenceId() + ".resp";
	}

	static String lockKey(final AbstractMessage message)
	{
		if (message == null)
		{
			throw new IllegalArgumentException();
		}
		return message.getSequenceId() + ".lock";
	}

	/**
	 * Forwards session events to the handler stored in the session.
	 */
	private static class DispatchingHandler extends IoHandlerAdapter
	{
		@Override
		public void messageReceived(final IoSession session, final Object message)
				throws Exception
		{
			// Events on a session with no stored handler are ignored.
			final IoHandler callbackHandler = (IoHandler) session.getAttribute(SESSION_HANDLER_KEY);
			if (callbackHandler != null)
			{
				callbackHandler.messageReceived(session, message);
			}
		}

		@Override
		public void sessionIdle(final IoSession session, final IdleStatus status)
				throws Exception
		{
			final IoHandler callbackHandler = (IoHandler) session.getAttribute(SESSION_HANDLER_KEY);
			if (callbackHandler != null)
			{
				callbackHandler.sessionIdle(session, status);
			}
		}

		@Override
		public void sessionClosed(final IoSession session)
				throws Exception
		{
			final IoHandler callbackHandler = (IoHandler) session.getAttribute(SESSION_HANDLER_KEY);
			if (callbackHandler != null)
			{
				callbackHandler.sessionClosed(session);
			}
		}
	}

}
