package com.jaldefen.toolkit.common;

/**
 * The operation succeeded with a warning (e.g. 101 change the password); the result still
 * carries what the call returns, such as the token.
 */
public class WarningException extends BackendException {

	private static final long serialVersionUID = 1L;

	private String result = null;

	public WarningException(int code, String result) {
		super(code);
		this.result = result;
	}

	public String getResult() {
		return result;
	}

	public String toString() {
		return "[WarningException] ErrorCode: " + errorCode + "\nResult: " + result;
	}

	/**
	 * A bare code, as in AuthorizationException. The result appears only in toString and
	 * getResult.
	 */
	public String getMessage() {
		return "" + errorCode;
	}
}
