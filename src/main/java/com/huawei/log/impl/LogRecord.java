/*
 * Captures one log call as a record: level, tag, message and optional throwable, plus the calling
 * thread and the time. It renders the record as the single text line sent to the remote log
 * channel. setLevel maps an Android level to a name and a number, and isLoggable compares that
 * number with a threshold given as a level name, so AndroidLogger can filter by a level read from
 * configuration. equals and hashCode cover every field.
 */
package com.huawei.log.impl;

import android.util.Log;

import com.huawei.util.IoUtils;
import com.huawei.util.StringUtils;

import java.io.IOException;
import java.io.LineNumberReader;
import java.io.PrintWriter;
import java.io.StringReader;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * A single log entry as it is formatted for remote logging.
 */
class LogRecord
{
	private static final String LINE_SEPARATOR = System.getProperty("line.separator");

	private static final String FORMAT = "[%s][%s %s][%s %s] %s";

	private static final String FORMAT_WITH_EXCEPTION = "[%s][%s %s][%s %s] %s, Exception %s%s";

	private String levelName;
	private int levelValue;
	private String tag;
	private String message;
	private Throwable throwable;
	private long timeMillis;
	private long threadId;
	private String threadName;

	public LogRecord(final int level, final String tag, final String message)
	{
		super();
		this.setLevel(level);
		this.setMessage(message);
		this.setTag(tag);
		// Time and thread are taken in the constructor, so they describe the thread that made the
		// log call, not the one that later formats or sends the record.
		this.timeMillis = System.currentTimeMillis();
		this.threadName = Thread.currentThread().getName();
		this.threadId = Thread.currentThread().getId();
	}

	public LogRecord(final int level, final String tag, final String message, final Throwable throwable)
	{
		super();
		this.setLevel(level);
		this.setMessage(message);
		this.setTag(tag);
		this.setThrowable(throwable);
		this.timeMillis = System.currentTimeMillis();
		this.threadName = Thread.currentThread().getName();
		this.threadId = Thread.currentThread().getId();
	}

	public void setLevel(final int level)
	{
		// These defaults apply to any level not listed below, which is recorded as TRACE with
		// value 2.
		this.levelName = "TRACE";
		this.levelValue = 2;
		switch (level)
		{
		case Log.INFO:
			this.levelName = "INFO";
			this.levelValue = Log.INFO;
			break;
		case Log.WARN:
			this.levelName = "WARN";
			this.levelValue = Log.WARN;
			break;
		case Log.ERROR:
			this.levelName = "ERROR";
			this.levelValue = Log.ERROR;
			break;
		case Log.DEBUG:
			this.levelName = "DEBUG";
			this.levelValue = Log.DEBUG;
			break;
		// This case falls through to default, and both keep the TRACE defaults set above.
		case Log.VERBOSE:
			this.levelName = "TRACE";
		default:
			break;
		}
	}

	private int parseLevel(final String levelString)
	{
		// A null or empty string yields ERROR. NONE, FATAL and unrecognized names yield
		// Integer.MAX_VALUE, which no record value reaches, so they turn remote logging off.
		int level = Log.ERROR;
		if (!StringUtils.isNullOrEmpty(levelString))
		{
			if (levelString.equalsIgnoreCase("NONE") || levelString.equalsIgnoreCase("FATAL"))
			{
				level = Integer.MAX_VALUE;
			}
			else if (levelString.equalsIgnoreCase("TRACE"))
			{
				level = Log.VERBOSE;
			}
			else if (levelString.equalsIgnoreCase("DEBUG"))
			{
				level = Log.DEBUG;
			}
			else if (levelString.equalsIgnoreCase("INFO"))
			{
				level = Log.INFO;
			}
			else if (levelString.equalsIgnoreCase("WARN"))
			{
				level = Log.WARN;
			}
			else if (levelString.equalsIgnoreCase("ERROR"))
			{
				level = Log.ERROR;
			}
			else
			{
				level = Integer.MAX_VALUE;
			}
		}
		return level;
	}

	public boolean isLoggable(final String levelString)
	{
		final int level = parseLevel(levelString);
		// Example: a WARN record (value 5) passes the threshold "INFO" (4) but not "ERROR" (6). A
		// TRACE record (2) passes only "TRACE".
		return (this.levelValue >= level);
	}

	@Override
	public String toString()
	{
		// A new formatter is built on each call because SimpleDateFormat is not thread-safe and
		// records are formatted on whichever thread logs. No time zone is set, so the default zone
		// is used.
		final SimpleDateFormat dateTimeFormatGmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US);
		final String dateTime = dateTimeFormatGmt.format(new Date(this.timeMillis));
		// Produces "[time][threadId threadName][LEVEL tag] message". When a throwable is present
		// the line is rebuilt with ", Exception " and the stack trace after the message; the empty
		// string fills the first %s, so nothing appears between them.
		String string = String.format(Locale.US, FORMAT, dateTime, this.threadId, this.threadName, this.levelName,
				this.tag, this.message);
		if (this.throwable != null)
		{
			final String exception = formatStackTrace();
			string = String.format(Locale.US, FORMAT_WITH_EXCEPTION, dateTime, this.threadId, this.threadName,
					this.levelName, this.tag, this.message, "", exception);
		}
		return string;
	}

	private String formatStackTrace()
	{
		final StringWriter sw = new StringWriter();
		final PrintWriter pw = new PrintWriter(sw);
		this.throwable.printStackTrace(pw);
		pw.flush();
		IoUtils.close(pw);
		// The printed trace is read back line by line, so every line, including the last, ends
		// with this platform's separator.
		final LineNumberReader lnr = new LineNumberReader(new StringReader(sw.toString()));
		final StringBuilder sb = new StringBuilder();
		try
		{
			String nextLine = lnr.readLine();
			while (nextLine != null)
			{
				sb.append(nextLine).append(LINE_SEPARATOR);
				nextLine = lnr.readLine();
			}
		}
		catch (final IOException e)
		{
			// Reading from a StringReader is not expected to fail. If it does, the exception text
			// is appended in place of the remaining lines.
			sb.append(e.toString());
		}
		finally
		{
			IoUtils.close(lnr);
		}
		return sb.toString();
	}

	public String getLevelName()
	{
		return this.levelName;
	}

	protected void setTimeMillis(final long timeMillis)
	{
		this.timeMillis = timeMillis;
	}

	public void setThrowable(final Throwable throwable)
	{
		this.throwable = throwable;
	}

	/**
	 * Keeps equals symmetric with subclasses: a subclass can override this to refuse equality with
	 * plain LogRecords, and equals checks it on the other object.
	 */
	public boolean canEqual(final Object other)
	{
		return other instanceof LogRecord;
	}

	public int getLevelValue()
	{
		return this.levelValue;
	}

	public void setLevelValue(final int levelValue)
	{
		this.levelValue = levelValue;
	}

	protected void setThreadId(final long threadId)
	{
		this.threadId = threadId;
	}

	public void setTag(final String tag)
	{
		this.tag = tag;
	}

	public String getTag()
	{
		return this.tag;
	}

	public void setMessage(final String message)
	{
		this.message = message;
	}

	public String getMessage()
	{
		return this.message;
	}

	protected void setThreadName(final String threadName)
	{
		this.threadName = threadName;
	}

	public Throwable getThrowable()
	{
		return this.throwable;
	}

	@Override
	public boolean equals(final Object o)
	{
		if (o == this)
		{
			return true;
		}
		if (!(o instanceof LogRecord))
		{
			return false;
		}
		final LogRecord other = (LogRecord) o;
		if (!other.canEqual(this))
		{
			return false;
		}
		final Object this$levelName = getLevelName();
		final Object other$levelName = other.getLevelName();
		if (this$levelName == null ? other$levelName != null : !this$levelName.equals(other$levelName))
		{
			return false;
		}
		if (getLevelValue() != other.getLevelValue())
		{
			return false;
		}
		final Object this$tag = getTag();
		final Object other$tag = other.getTag();
		if (this$tag == null ? other$tag != null : !this$tag.equals(other$tag))
		{
			return false;
		}
		final Object this$message = getMessage();
		final Object other$message = other.getMessage();
		if (this$message == null ? other$message != null : !this$message.equals(other$message))
		{
			return false;
		}
		final Object this$throwable = getThrowable();
		final Object other$throwable = other.getThrowable();
		if (this$throwable == null ? other$throwable != null : !this$throwable.equals(other$throwable))
		{
			return false;
		}
		if (getTimeMillis() != other.getTimeMillis())
		{
			return false;
		}
		final Object this$threadName = this.threadName;
		final Object other$threadName = other.threadName;
		if (this$threadName == null ? other$threadName != null : !this$threadName.equals(other$threadName))
		{
			return false;
		}
		if (this.threadId != other.threadId)
		{
			return false;
		}
		return true;
	}

	public long getTimeMillis()
	{
		return this.timeMillis;
	}

	@Override
	public int hashCode()
	{
		final int prime = 31;
		int result = 1;
		final Object $levelName = getLevelName();
		result = prime * result + ($levelName == null ? 0 : $levelName.hashCode());
		result = prime * result + getLevelValue();
		final Object $tag = getTag();
		result = prime * result + ($tag == null ? 0 : $tag.hashCode());
		final Object $message = getMessage();
		result = prime * result + ($message == null ? 0 : $message.hashCode());
		final Object $throwable = getThrowable();
		result = prime * result + ($throwable == null ? 0 : $throwable.hashCode());
		final long $timeMillis = getTimeMillis();
		// The long is folded into an int by XORing its upper and lower 32 bits, the same scheme as
		// Long.hashCode.
		result = prime * result + (int) ($timeMillis ^ ($timeMillis >>> 32));
		final Object $threadName = this.threadName;
		result = prime * result + ($threadName == null ? 0 : $threadName.hashCode());
		result = prime * result + (int) (this.threadId ^ (this.threadId >>> 32));
		return result;
	}
}
