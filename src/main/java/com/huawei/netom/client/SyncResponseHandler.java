/*
 * One shared instance handles replies for every blocking send and keeps no state of its own. It
 * finds the waiting send's lock in the session by the reply's sequence id, stores the reply next
 * to it and wakes the waiter.
 */
package com.huawei.netom.client;

import com.huawei.netom.message.AbstractMessage;

import org.apache.mina.core.service.IoHandlerAdapter;
import org.apache.mina.core.session.IoSession;

/**
 * Stores a received response in the session and wakes the thread waiting on the message's lock.
 */
final class SyncResponseHandler extends IoHandlerAdapter
{

	private static SyncResponseHandler INSTANCE = new SyncResponseHandler();

	private SyncResponseHandler()
	{
		super();
	}

	static SyncResponseHandler getInstance()
	{
		return INSTANCE;
	}

	@Override
	public void messageReceived(final IoSession session, final Object message)
	{
		if (message instanceof AbstractMessage)
		{
			final AbstractMessage amsg = (AbstractMessage) message;
			final Object lock = session.getAttribute(NetomConnector.lockKey(amsg));
			// No lock means no send is waiting on this sequence id, so the reply is discarded.
			if (lock != null)
			{
				synchronized (lock)
				{
					session.setAttribute(NetomConnector.responseKey(amsg), message);
					lock.notifyAll();
				}
			}
		}
	}
}
