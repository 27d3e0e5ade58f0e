/*
 * Checked exception whose message is the given text followed by ": is not exist".
 */
package com.huawei.fast.exception;

public class PluginNotExistException extends Exception {

	public PluginNotExistException(String msg) {
		super(new StringBuilder(String.valueOf(msg)).append(": is not exist").toString());
	}

}
