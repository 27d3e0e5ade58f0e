/*
 * Holds the outcome of a send. On success the code is CODE_OK and the reply object is attached; on
 * failure it is one of the shared results with a negative code and no reply.
 */
package com.huawei.netom.client;

/**
 * Outcome of sending a message: a status code and the response, if any.
 */
public class Result
{
	public static final int CODE_OK = 0;

	/**
	 * NetomConnector returns these shared instances for every failure, and their negative codes
	 * set them apart from success, so getCode() != CODE_OK means there is no reply.
	 */
	public static final Result CONNECT_FAILED = new Result(-2, null);

	public static final Result WRITE_FAILED = new Result(-1, null);

	public static final Result NO_RESPONSE = new Result(-3, null);

	private int code;
	private Object resp;

	public Result()
	{
		super();
	}

	public Result(final int code, final Object resp)
	{
		super();
		this.code = code;
		this.resp = resp;
	}

	public Result(final Object resp)
	{
		super();
		this.code = CODE_OK;
		this.resp = resp;
	}

	public int getCode()
	{
		return this.code;
	}

	public void setCode(final int code)
	{
		this.code = code;
	}

	public void setResp(final Object resp)
	{
		this.resp = resp;
	}

	public Object getResp()
	{
		return this.resp;
	}

	public boolean isResult(final Object other)
	{
		return other instanceof Result;
	}

	@Override
	public boolean equals(final Object o)
	{
		if (o == this)
		{
			return true;
		}
		if (!(o instanceof Result))
		{
			return false;
		}
		final Result other = (Result) o;
		// isResult plays the canEqual role: a subclass can override it to refuse equality with
		// plain Results.
		if (!other.isResult(this))
		{
			return false;
		}
		if (getCode() != other.getCode())
		{
			return false;
		}
		final Object this$resp = getResp();
		final Object other$resp = other.getResp();
		if (this$resp == null ? other$resp != null : !this$resp.equals(other$resp))
		{
			return false;
		}
		return true;
	}

	@Override
	public int hashCode()
	{
		final int prime = 31;
		int result = 1;
		// The hash uses the same two fields as equals, so equal results hash alike.
		result = prime * result + getCode();
		final Object $resp = getResp();
		result = prime * result + ($resp == null ? 0 : $resp.hashCode());
		return result;
	}

	@Override
	public String toString()
	{
		return "Result(code=" + getCode() + ", resp=" + getResp() + ")";
	}
}
