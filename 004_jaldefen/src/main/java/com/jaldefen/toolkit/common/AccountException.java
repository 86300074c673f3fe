/*
 * Carries an account failure's code up through BackendException, and reports it in both toString
 * and getMessage.
 */
package com.jaldefen.toolkit.common;

/**
 * An account operation failed; the code tells which.
 */
public class AccountException extends BackendException {

	private static final long serialVersionUID = 1L;

	public AccountException(int errorCode) {
		super(errorCode);
	}

	public AccountException(int errorCode, String msg) {
		super(errorCode, msg);
	}

	public String toString() {
		return "[AccountException] ErrorCode: " + errorCode;
	}

	/**
	 * Overrides the message, so text given to the two-argument constructor never appears here.
	 */
	public String getMessage() {
		return "AccountException: " + errorCode;
	}
}
