/*
 * Receives the session events that NetomConnector's dispatching handler forwards for
 * sendWithCallback sessions. It runs the matching MessageCallback method on the connector's
 * executor and then closes the session. A received message goes to onMessage; reader idleness, or
 * a close before any message, goes to onSessionTimeout. Any exception from a callback is logged,
 * not propagated.
 */
package com.huawei.netom.client;

import com.huawei.log.Logger;
import com.huawei.log.LoggerFactory;

import org.apache.mina.core.service.IoHandlerAdapter;
import org.apache.mina.core.session.IdleStatus;
import org.apache.mina.core.session.IoSession;

/**
 * Passes session events to a {@link MessageCallback} on the worker pool and closes the session afterwards.
 */
class CallbackIoHandler extends IoHandlerAdapter
{

	private static final Logger LOG = LoggerFactory.getLogger(CallbackIoHandler.class);

	private final MessageCallback callback;

	/**
	 * Set by the message and idle paths before their tasks run, so the close those tasks trigger
	 * does not report a second timeout.
	 */
	private boolean received = false;

	public CallbackIoHandler(final MessageCallback callback)
	{
		super();
		if (callback == null)
		{
			throw new IllegalArgumentException();
		}
		this.callback = callback;
	}

	@Override
	public void messageReceived(final IoSession session, final Object message)
	{
		this.received = true;
		NetomConnector.execute(new Runnable()
		{
			@Override
			public void run()
			{
				try
				{
					CallbackIoHandler.this.callback.onMessage(session, message);
				}
				catch (final Exception e)
				{
					LOG.error("exception when call callback messageReceived method", e);
				}
				// close(true) drops the session at once; the timeout paths use close(false), which
				// lets pending writes flush first.
				session.close(true);
			}
		});
	}

	@Override
	public void sessionIdle(final IoSession session, final IdleStatus status)
	{
		this.received = true;
		NetomConnector.execute(new Runnable()
		{
			@Override
			public void run()
			{
				try
				{
					CallbackIoHandler.this.callback.onSessionTimeout(session);
				}
				catch (final Exception e)
				{
					LOG.error("Encounter Exception in timeout function !", e);
				}
				session.close(false);
			}
		});
	}

	@Override
	public void sessionClosed(final IoSession session)
			throws Exception
	{
		if (!this.received)
		{
			NetomConnector.execute(new Runnable()
			{
				@Override
				public void run()
				{
					try
					{
						CallbackIoHandler.this.callback.onSessionTimeout(session);
						LOG.error("The Session is Closed. Call Timeout function!");
					}
					catch (final Exception e)
					{
						LOG.error("exception when call callback timeout method", e);
					}
					session.close(false);
				}
			});
		}
	}

}
