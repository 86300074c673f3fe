/*
 * Pairs a SCIM service failure with the ScimError answered for it. The constructors taking a cause
 * always map to status 500 with type internalError, and use the detail as both the exception
 * message and the error detail.
 */
package com.ibm.scimdefinition.core.exceptions;

import javax.ws.rs.core.Response.Status;

import com.ibm.scimdefinition.core.ScimError;
import com.ibm.scimdefinition.core.ScimError.ScimErrorType;

/**
 * A failure of a SCIM service, carrying the error that is answered to the caller.
 */
public class ScimException extends Exception {

	private static final long serialVersionUID = 1L;

	private final ScimError error;

	public ScimException(Status status, ScimErrorType type, String detail) {
		super(detail);
		this.error = new ScimError(status, type, detail);
	}

	public ScimException(Throwable cause) {
		// The cause's message becomes the detail, so a cause without a message gives a null
		// detail.
		this(cause, cause.getMessage());
	}

	protected ScimException(Throwable cause, String detail) {
		super(detail, cause);
		this.error = new ScimError(Status.INTERNAL_SERVER_ERROR, ScimErrorType.INTERNAL_ERROR, detail);
	}

	public ScimError getError() {
		return error;
	}
}
