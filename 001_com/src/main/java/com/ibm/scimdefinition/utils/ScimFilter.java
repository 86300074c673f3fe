package com.ibm.scimdefinition.utils;

import java.io.Serializable;

/**
 * One comparison of a SCIM filter: attribute, operator (eq, ne, co, sw, ew, gt, ge, lt, le, pr) and value.
 */
public class ScimFilter implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * All three are fixed at construction. value may be null, and ScimFilterUtils passes it on as
	 * a null search value rather than rejecting it.
	 */
	private final String attribute;
	private final String operator;
	private final String value;

	public ScimFilter(String attribute, String operator, String value) {
		this.attribute = attribute;
		this.operator = operator;
		this.value = value;
	}

	public String getAttribute() {
		return attribute;
	}

	public String getOperator() {
		return operator;
	}

	public String getValue() {
		return value;
	}
}
