package com.jaldefen.security.xmlwr;

import java.io.Serializable;

/**
 * A name/value pair of an element; written as &lt;Parameter name="..." value="..."/&gt;, a null
 * value as no value attribute.
 */
public class Parameter implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name;
	private String value;

	public Parameter(String name, String value) {
		this.name = name;
		this.value = value;
	}

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String toString() {
		return name + "=" + value;
	}
}
