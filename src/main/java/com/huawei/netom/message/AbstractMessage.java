/*
 * Base class for the protocol messages. Each construction stamps the current version, takes the
 * next value of a process-wide sequence counter under a shared lock, and sets the retry count to
 * retryLimit. Subclasses add body fields. equals and hashCode look only at version, commandId,
 * retryTimes and timeout, and canEqual lets a subclass refuse equality with another kind of
 * message.
 */
package com.huawei.netom.message;

import org.apache.mina.core.session.IoSession;

public abstract class AbstractMessage {

	public static final int windowSize = 2;
	public static final int retryLimit = 3;
	public static final int priority = 3;

	public static final int headerLength = 12;
	private static final int maxBodyLength = 128;

	/**
	 * 消息序列号
	 */
	private static int sequenceCounter = 0;
	/**
	 * One lock shared by all instances, so two threads building messages at once never read the
	 * same counter value.
	 */
	private static Object sequenceLock = new Object();

	private int totalLength;

	/**
	 * 版本号
	 */
	private short version;

	/**
	 * 功能码
	 */
	private short commandId;

	/**
	 * 序列号
	 */
	private int sequenceId;

	/**
	 * 消息来往会话
	 */
	private transient IoSession session = null;

	/**
	 * 消息超时时间
	 */
	private int timeout = 0;

	/**
	 * 消息重试次数
	 */
	private int retryTimes;

	public int getMaxBodyLength() {
		return maxBodyLength;
	}	

	public void setTotalLength(int totalLength) {
		this.totalLength = totalLength;
	}

	public void setSession(IoSession session) {
		this.session = session;
	}	

	public void setVersion(short version) {
		this.version = version;
	}
	protected boolean canEqual(Object other) {
		return other instanceof AbstractMessage;
	}
	public int getTotalLength() {
		return this.totalLength;
	}	

	public void setSequenceId(int sequenceId) {
		this.sequenceId = sequenceId;
	}
	protected void setCommandId(short commandId) {
		this.commandId = commandId;
	}
	public AbstractMessage() {
		super();
		this.setVersion(EnumMessageVersion.CURRENT_VERSION.getValue());
		// The counter starts at 0 and is pre-incremented, so the first message gets 1. When it
		// passes Integer.MAX_VALUE it wraps negative and is reset to 1, which keeps ids in
		// 1..2147483647.
		synchronized (sequenceLock) {
			// 从一开始计数
			if (++sequenceCounter < 0) {
				sequenceCounter = 1;
			}
			this.setSequenceId(sequenceCounter);
		}
		// Each new message starts with retryLimit, that is 3, retries.
		this.retryTimes = AbstractMessage.retryLimit;
	}
	public short getVersion() {
		return this.version;
	}
	protected void setRetryTimes(int retryTimes) {
		this.retryTimes = retryTimes;
	}
	public short getCommandId() {
		return this.commandId;
	}
	protected void setTimeout(int timeout) {
		this.timeout = timeout;
	}
	public int getSequenceId() {
		return this.sequenceId;
	}
	public IoSession getSession() {
		return this.session;
	}
	public int getRetryTimes() {
		return this.retryTimes;
	}
	public int getTimeout() {
		return this.timeout;
	}
	/**
	 * sequenceId, totalLength and session are not compared, so two messages with the same settings
	 * are equal even though their sequence ids differ.
	 */
	public boolean equals(Object o) {
		if (o == this) {
			return true;
		}
		if (!(o instanceof AbstractMessage)) {
			return false;
		}
		AbstractMessage other = (AbstractMessage) o;
		// Asking other.canEqual(this) keeps equals symmetric: a subclass that overrides canEqual
		// rejects a plain AbstractMessage, so this side rejects the subclass too.
		if (!other.canEqual(this)) {
			return false;
		}
		if (this.getVersion() != other
				.getVersion())
			return false;
		if (this.getCommandId() != other.getCommandId()) {
			return false;
		}
		if (this.getRetryTimes() != other
				.getRetryTimes())
			return false;
		return this.getTimeout() == other.getTimeout();
	}
	/**
	 * Uses the same four fields as equals, so equal messages hash alike. For example, version 12,
	 * commandId 0, retryTimes 3 and timeout 0 give 1*31+12=43, 43*31+0=1333, 1333*31+3=41326,
	 * 41326*31+0=1281106.
	 */
	public int hashCode() {
		int result = 1;
		result = result * 31 + this.getVersion();
		result = result * 31 + this.getCommandId();
		result = result * 31 + this.getRetryTimes();
		result = result * 31 + this.getTimeout();
		return result;
	}

	public String toString() {
		return "AbstractMessage(totalLength=" + this.getTotalLength()
				+ ", version=" + this.getVersion() + ", commandId="
				+ this.getCommandId() + ", sequenceId=" + this.getSequenceId()
				+ ", session=" + this.getSession() + ", retryTimes="
				+ this.getRetryTimes() + ", timeout=" + this.getTimeout() + ")";
	}
}
