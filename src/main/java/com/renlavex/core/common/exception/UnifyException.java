/*
 * Checked exception that extends Throwable directly rather than Exception, with an optional
 * message.
 */
package com.renlavex.core.common.exception;

public class UnifyException extends Throwable {
	private static final long serialVersionUID = 385169738881246318L;

	public UnifyException() {
		super();
	}

	public UnifyException(String message) {
		super(message);
	}
}
