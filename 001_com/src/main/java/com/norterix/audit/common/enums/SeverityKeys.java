package com.norterix.audit.common.enums;

/**
 * Severity of an audit entry.
 */
public enum SeverityKeys {
	/**
	 * The code is the text that appears in the log line; the interceptor only ever sets INFO.
	 */
	INFO("INFO");

	private final String code;

	private SeverityKeys(String code) {
		this.code = code;
	}

	public String getCode() {
		return code;
	}
}
