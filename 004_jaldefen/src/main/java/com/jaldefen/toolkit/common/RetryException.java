package com.jaldefen.toolkit.common;

/**
 * A create or update clashed with a concurrent one (e.g. a duplicate code): the caller may try
 * again. Carries the code of the failure it wraps.
 */
public class RetryException extends BackendException {

	private static final long serialVersionUID = 1L;

	public RetryException(Exception cause) {
		// A cause that is not a BackendException gives code 0. The cause itself stays reachable
		// through getCause.
		super(cause instanceof BackendException ? ((BackendException) cause).getErrorCode() : 0);
		initCause(cause);
	}

	public String toString() {
		return "[RetryException] ErrorCode: " + errorCode;
	}
}
