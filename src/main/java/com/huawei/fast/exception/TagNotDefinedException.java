/*
 * Checked exception whose message appends ": is not defined" to the given text, so a null text
 * gives "null: is not defined".
 */
package com.huawei.fast.exception;

public class TagNotDefinedException extends Exception {

	public TagNotDefinedException(String msg) {
		super(new StringBuilder(String.valueOf(msg)).append(": is not defined").toString());
	}

}
