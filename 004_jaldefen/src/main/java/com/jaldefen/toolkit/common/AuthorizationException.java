package com.jaldefen.toolkit.common;

/**
 * The caller may not do what it asked: an invalid or expired token, or a missing authorization
 * (e.g. 402 realm, 408 application).
 */
public class AuthorizationException extends BackendException {

	private static final long serialVersionUID = 1L;

	/**
	 * Takes only a code and no message, so getMessage stays parseable as an int.
	 */
	public AuthorizationException(int errorCode) {
		super(errorCode);
	}

	public String toString() {
		return "[AuthorizationException] ErrorCode: " + errorCode;
	}

	/**
	 * The bare code, which callers parse as an int.
	 */
	public String getMessage() {
		return String.valueOf(errorCode);
	}
}
