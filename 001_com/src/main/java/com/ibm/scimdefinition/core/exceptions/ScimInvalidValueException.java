/*
 * Signals a refused request value as status 400 with type invalidValue; the nested Type builds the
 * detail texts for it.
 */
package com.ibm.scimdefinition.core.exceptions;

import javax.ws.rs.core.Response.Status;

import com.ibm.scimdefinition.core.ScimError.ScimErrorType;

/**
 * A request value that a SCIM service refuses (status 400).
 */
public class ScimInvalidValueException extends ScimException {

	private static final long serialVersionUID = 1L;

	/** The details of the invalid values. */
	public static class Type {

		public static String QUERY_PARAM_REQUIRED(String param) {
			return "Query parameter \"" + param + "\" is required.";
		}

		/**
		 * E.g. ("x", "emails", "s") gives: Value "x" of attribute "emails" (s) has an invalid
		 * format.
		 */
		public static String ATTRIBUTE_INVALID_FORMAT(String value, String attribute, String schema) {
			return "Value \"" + value + "\" of attribute \"" + attribute + "\" (" + schema + ") has an invalid format.";
		}
	}

	public ScimInvalidValueException(String detail) {
		super(Status.BAD_REQUEST, ScimErrorType.INVALID_VALUE, detail);
	}
}
