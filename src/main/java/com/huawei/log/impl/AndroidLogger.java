/*
 * Writes each message to the Android log under a fixed tag. When the system property
 * HuaweiMediaRemoteLoggable is exactly "true", it also wraps the message in a LogRecord and passes
 * its text to the log service channel held by AppRuntimeRegistry. The pattern overloads replace
 * each "{}" with an argument and then call the plain-message methods, so they take the same local
 * and remote path. Instances come from MyLoggerFactory with the tag already shortened.
 */
package com.huawei.log.impl;

import android.util.Log;

import com.huawei.analytics.android.AppRuntimeRegistry;
import com.huawei.analytics.android.AppRuntimeResourceKey;
import com.huawei.analytics.android.EventChannel;
import com.huawei.log.Logger;

/**
 * Logger that writes to the Android log and, when enabled, forwards records to the remote log service.
 */
public class AndroidLogger implements Logger
{
	private final String tag;

	AndroidLogger(final String name)
	{
		super();
		this.tag = name;
	}

	@Override
	public String getName()
	{
		return this.tag;
	}

	@Override
	public boolean isDebugEnabled()
	{
		// This only reports the platform setting; the debug methods below write whatever they are
		// given, so callers must check this themselves.
		return Log.isLoggable(this.tag, Log.DEBUG);
	}

	@Override
	public void debug(final String message)
	{
		Log.d(this.tag, message);
		if (isRemoteLoggable())
		{
			dispatchRemote(new LogRecord(Log.DEBUG, this.tag, message));
		}
	}

	@Override
	public void debug(final String message, final Throwable t)
	{
		Log.d(this.tag, message, t);
		if (isRemoteLoggable())
		{
			dispatchRemote(new LogRecord(Log.DEBUG, this.tag, message, t));
		}

	}

	@Override
	public boolean isInfoEnabled()
	{
		return Log.isLoggable(this.tag, Log.INFO);
	}

	@Override
	public void info(final String message)
	{
		Log.i(this.tag, message);
		if (isRemoteLoggable())
		{
			dispatchRemote(new LogRecord(Log.INFO, this.tag, message));
		}
	}

	@Override
	public void info(final String message, final Throwable t)
	{
		Log.i(this.tag, message, t);
		if (isRemoteLoggable())
		{
			dispatchRemote(new LogRecord(Log.INFO, this.tag, message, t));
		}
	}

	@Override
	public boolean isWarnEnabled()
	{
		return Log.isLoggable(this.tag, Log.WARN);
	}

	@Override
	public void warn(final String message)
	{
		Log.w(this.tag, message);
		if (isRemoteLoggable())
		{
			dispatchRemote(new LogRecord(Log.WARN, this.tag, message));
		}
	}

	@Override
	public void warn(final String message, final Throwable t)
	{
		Log.w(this.tag, message, t);
		if (isRemoteLoggable())
		{
			dispatchRemote(new LogRecord(Log.WARN, this.tag, message, t));
		}
	}

	@Override
	public boolean isErrorEnabled()
	{
		return Log.isLoggable(this.tag, Log.ERROR);
	}

	@Override
	public void error(final String message)
	{
		Log.e(this.tag, message);
		if (isRemoteLoggable())
		{
			dispatchRemote(new LogRecord(Log.ERROR, this.tag, message));
		}
	}

	@Override
	public void error(final String message, final Throwable t)
	{
		Log.e(this.tag, message, t);
		if (isRemoteLoggable())
		{
			dispatchRemote(new LogRecord(Log.ERROR, this.tag, message, t));
		}
	}

	@Override
	public void debug(final String messagePattern, final Object... argArray)
	{
		// A call with a single Throwable argument resolves to debug(String, Throwable), because
		// Java prefers an overload without varargs; only other argument lists arrive here.
		debug(formatMessage(messagePattern, argArray));
	}

	@Override
	public void info(final String messagePattern, final Object... argArray)
	{
		info(formatMessage(messagePattern, argArray));
	}

	@Override
	public void warn(final String messagePattern, final Object... argArray)
	{
		warn(formatMessage(messagePattern, argArray));
	}

	@Override
	public void error(final String messagePattern, final Object... argArray)
	{
		error(formatMessage(messagePattern, argArray));
	}

	String formatMessage(final String messagePattern, final Object... argArray)
	{
		String formattedMessage = messagePattern;
		// Without arguments or placeholders the pattern is returned unchanged. Otherwise split
		// yields the text between placeholders, and each piece is followed by the argument with
		// the same index. Example: "a={} b={}" with 1, 2 splits into "a=" and " b=" and becomes
		// "a=1 b=2"; a missing argument adds nothing.
		if (argArray.length != 0 && messagePattern.indexOf("{}") != -1)
		{
			try
			{
				final String[] pieces = messagePattern.split("\\{\\}");
				final StringBuilder builder = new StringBuilder();
				for (int i = 0; i < pieces.length; i++)
				{
					builder.append(pieces[i]).append(argumentAt(i, argArray));
				}
				formattedMessage = builder.toString();
			}
			catch (final Exception e)
			{
				// A formatting failure is logged under its own tag, and the unformatted pattern is
				// still returned, so the message is not lost.
				Log.e("MyLogger", messagePattern, e);
			}
		}
		return formattedMessage;
	}

	String argumentAt(final int i, final Object... args)
	{
		return (args.length > i) ? String.valueOf(args[i]) : "";
	}

	boolean isRemoteLoggable()
	{
		// The property is read on every call, so a change takes effect at once; an absent property
		// or any value other than "true" keeps remote logging off.
		return "true".equals(System.getProperty("HuaweiMediaRemoteLoggable", "false"));
	}

	void dispatchRemote(final LogRecord record)
	{
		// The record is dropped without notice when there is no registry, no channel is stored
		// under LogService, or the channel is stopped.
		final AppRuntimeRegistry runtimeRegistry = AppRuntimeRegistry.getInstance();
		if (runtimeRegistry != null)
		{
			final EventChannel channel = (EventChannel) runtimeRegistry.getProperty(AppRuntimeResourceKey.LogService);
			if (channel != null && !channel.isStopped())
			{
				// The default "NONE" maps to a threshold that no record reaches, so nothing is
				// sent until this property names a level.
				final String level = System.getProperty("HuaweiMediaRemoteLogLevel", "NONE");
				if (record.isLoggable(level))
				{
					channel.add(record.toString());
				}
			}
		}
	}
}
