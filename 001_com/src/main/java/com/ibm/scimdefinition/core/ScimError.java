/*
 * Holds the body of a SCIM error answer, set once in the constructor and read through getters for
 * serialization. The schemas list holds only the error schema URN, status is the numeric HTTP
 * code, and scimType is written as its value string.
 */
package com.ibm.scimdefinition.core;

import java.io.Serializable;
import java.util.Collections;
import java.util.List;

import javax.ws.rs.core.Response.Status;

import com.fasterxml.jackson.annotation.JsonValue;

/**
 * The body of a SCIM error answer: status, error type and detail.
 */
public class ScimError implements Serializable {

	private static final long serialVersionUID = 1L;

	public static final String SCHEMA = "urn:ietf:params:scim:api:messages:2.0:Error";

	/**
	 * Jackson writes each constant through getValue, e.g. INVALID_VALUE as invalidValue.
	 */
	public enum ScimErrorType {
		INVALID_VALUE("invalidValue"), INTERNAL_ERROR("internalError");

		private final String value;

		ScimErrorType(String value) {
			this.value = value;
		}

		@JsonValue
		public String getValue() {
			return value;
		}
	}

	private final int status;
	private final ScimErrorType scimType;
	private final String detail;

	public ScimError(Status status, ScimErrorType scimType, String detail) {
		// Only the numeric code is kept, e.g. Status.BAD_REQUEST gives 400; a null status throws
		// NullPointerException here.
		this.status = status.getStatusCode();
		this.scimType = scimType;
		this.detail = detail;
	}

	/**
	 * A new one-entry list is built on each call rather than stored in a field.
	 */
	public List<String> getSchemas() {
		return Collections.singletonList(SCHEMA);
	}

	public int getStatus() {
		return status;
	}

	public ScimErrorType getScimType() {
		return scimType;
	}

	public String getDetail() {
		return detail;
	}
}
