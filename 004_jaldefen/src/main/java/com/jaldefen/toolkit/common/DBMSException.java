package com.jaldefen.toolkit.common;

/**
 * A database operation failed; the code tells which (e.g. 310 null value object, 720 duplicate).
 */
public class DBMSException extends BackendException {

	private static final long serialVersionUID = 1L;

	public DBMSException(int errorCode) {
		super(errorCode);
	}

	public String toString() {
		return "[DBMSException] ErrorCode: " + errorCode;
	}
}
