package com.jaldefen.toolkit.common;

import common.errorhandling.ErrorTable;

/**
 * A database operation failed; the code tells which (e.g. 310 null value object, 720 duplicate).
 */
public class DBMSException extends BackendException {

	private static final long serialVersionUID = 1L;

	public DBMSException() {
		super();
	}

	public DBMSException(int errorCode) {
		super(errorCode);
	}

	/**
	 * Refuses a missing value object (code 310); name tells which in the message.
	 */
	public static void checkForNotNull(Object value, String name) throws DBMSException {
		if (value == null)
			throw new DBMSException(ErrorTable.AB_NULL, name + " is null");
	}

	public DBMSException(int errorCode, String msg) {
		super(errorCode, msg);
	}

	public String toString() {
		return "[DBMSException] ErrorCode: " + errorCode;
	}
}
