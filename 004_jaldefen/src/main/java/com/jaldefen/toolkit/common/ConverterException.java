package com.jaldefen.toolkit.common;

/**
 * A bean could not be converted between its persistent and its transfer form.
 */
public class ConverterException extends BackendException {

	private static final long serialVersionUID = 1L;

	/**
	 * Takes only a code; this failure has no form with a message.
	 */
	public ConverterException(int errorCode) {
		super(errorCode);
	}

	public String toString() {
		return "[ConverterException] ErrorCode: " + errorCode;
	}
}
