/*
 * Hands out one AndroidLogger per requested name. It caches both by the full name and by the
 * shortened tag, and all lookups run under a single lock, so concurrent first calls for a name
 * build only one logger.
 */
package com.huawei.log.impl;

import com.huawei.log.Logger;

import java.util.HashMap;
import java.util.Map;

/**
 * Creates and caches Android loggers whose tags are shortened to the platform tag length limit.
 */
public final class MyLoggerFactory
{
	private static final int TAG_MAX_LENGTH = 23;

	private final Map<String, String> loggerNamesMap = new HashMap<String, String>();

	private final Map<String, Logger> loggersMap = new HashMap<String, Logger>();

	public Logger getLogger(final String name)
	{
		synchronized (loggerNamesMap)
		{
			Logger logger = null;
			if (this.loggerNamesMap.containsKey(name))
			{
				final String loggerName = this.loggerNamesMap.get(name);
				assert this.loggersMap.containsKey(loggerName);
				logger = this.loggersMap.get(loggerName);
				assert logger != null;
				assert logger.getName().equals(loggerName);
			}
			else
			{
				final String shortName = getShortName(name);
				logger = new AndroidLogger(shortName);
				this.loggerNamesMap.put(name, shortName);
				this.loggersMap.put(shortName, logger);
			}
			return logger;
		}
	}

	String getShortName(final String name)
	{
		String shortName = name;
		// In a name over 23 characters, each package segment is cut to its first letter plus "*",
		// and the last segment is kept whole if it still fits. Example:
		// "org.sample.media.player.Codec" (29 characters) becomes "o*.s*.m*.p*.Codec" (17). If the
		// last segment had 18 characters, 12 + 18 > 23, so it would also be cut to its first
		// letter and "*".
		if (name.length() > TAG_MAX_LENGTH)
		{
			final String[] pieces = name.split("\\.");
			final StringBuilder builder = new StringBuilder();
			final int lastIndex = pieces.length - 1;
			for (int i = 0; i < lastIndex; i++)
			{
				builder.append(pieces[i].charAt(0)).append("*").append(".");
			}
			final String last = pieces[lastIndex];
			if (builder.length() + last.length() > TAG_MAX_LENGTH)
			{
				builder.append(last.charAt(0)).append("*");
			}
			else
			{
				builder.append(last);
			}
			shortName = builder.toString();
		}
		return shortName;
	}

	// All class loggers share a single tag.
	public Logger getLogger(final Class<?> clazz)
	{
		return getLogger("HuaweiMediaAnalytics");
	}
}
