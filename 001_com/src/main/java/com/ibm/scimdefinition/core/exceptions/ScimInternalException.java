package com.ibm.scimdefinition.core.exceptions;

import java.util.Map;

import javax.ws.rs.core.Response.Status;

import com.ibm.scimdefinition.core.ScimError.ScimErrorType;

/**
 * An internal error of a SCIM service (status 500).
 */
public class ScimInternalException extends ScimException {

	private static final long serialVersionUID = 1L;

	public ScimInternalException() {
		// Default detail when none is given.
		this("Internal error.");
	}

	public ScimInternalException(String detail) {
		super(Status.INTERNAL_SERVER_ERROR, ScimErrorType.INTERNAL_ERROR, detail);
	}

	public ScimInternalException(Throwable cause) {
		super(cause);
	}

	public ScimInternalException(Throwable cause, String detail) {
		super(cause, detail);
	}

	/** One error per code, as a password check gives them: the detail lists their messages. */
	public ScimInternalException(Map<Integer, String> errorsCode) {
		// Messages are joined by one space in the map's order. For example, {1:"Too short.", 2:"No
		// digit."} gives "Too short. No digit.". An empty map gives an empty detail.
		this(String.join(" ", errorsCode.values()));
	}
}
