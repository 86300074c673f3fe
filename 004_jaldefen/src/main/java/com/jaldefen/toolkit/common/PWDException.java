package com.jaldefen.toolkit.common;

import java.util.Map;

/**
 * A password breaks the password policy: one code, or every broken rule's code with its message.
 */
public class PWDException extends BackendException {

	private static final long serialVersionUID = 1L;

	/**
	 * Null unless the exception was built from a map.
	 */
	private Map<Integer, String> errorsCode = null;

	public PWDException(int errorCode) {
		super(errorCode);
	}

	public PWDException(int errorCode, String msg) {
		super(errorCode, msg);
	}

	public PWDException(Map<Integer, String> errorsCode) {
		// With several broken rules, the code is the first key the map iterates, so it follows the
		// map's order. An empty map gives code 0.
		super(errorsCode.isEmpty() ? 0 : errorsCode.keySet().iterator().next());
		this.errorsCode = errorsCode;
	}

	public Map<Integer, String> getErrorsCode() {
		return errorsCode;
	}

	public String toString() {
		return "[PWDException] ErrorCode: " + errorCode;
	}
}
