/*
 * Unchecked exception, so code may throw it without declaring it; both constructors pass straight
 * to RuntimeException.
 */
package com.huawei.netom.message;

public class UnimportException extends RuntimeException {

	private static final long serialVersionUID = -3375119120084812899L;

	public UnimportException() {
		super();
	}

	public UnimportException(String message) {
		super(message);
	}	
}
