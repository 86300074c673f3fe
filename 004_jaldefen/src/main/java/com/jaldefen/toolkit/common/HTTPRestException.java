package com.jaldefen.toolkit.common;

/**
 * A call to an outside REST server failed: the HTTP status it answered, or a negative code when
 * no usable answer came.
 */
public class HTTPRestException extends BackendException {

	private static final long serialVersionUID = 1L;

	/**
	 * The HTTP status, e.g. 404, or a negative code when no answer could be read.
	 */
	public HTTPRestException(int errorCode) {
		super(errorCode);
	}

	public String toString() {
		return "[HTTPRestException] ErrorCode: " + errorCode;
	}
}
