/*
 * Binds one SCIM PATCH operation from JSON through the annotated fields op, path and value; the op
 * is parsed by Operation.of.
 */
package com.ibm.scimdefinition.utils;

import java.io.Serializable;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * One operation of a SCIM PATCH request.
 */
public class ScimPatchOperation implements Serializable {

	private static final long serialVersionUID = 1L;

	public enum Operation {
		ADD, REMOVE, REPLACE;

		@JsonCreator
		public static Operation of(String op) {
			// The name is upper-cased first, so "add" and "Add" both give ADD; an unknown name
			// makes valueOf throw IllegalArgumentException.
			return valueOf(op.toUpperCase());
		}
	}

	@JsonProperty("op")
	private Operation op;

	@JsonProperty("path")
	private String path;

	@JsonProperty("value")
	private Object value;

	public Operation getOp() {
		return op;
	}

	public Object getValue() {
		return value;
	}
}
