package com.jaldefen.security.xmlwr;

import java.io.Serializable;

/**
 * A name/value pair of an element; written as &lt;Parameter name="..." value="..."/&gt;, a null
 * value as no value attribute, which reads back as an empty value (the token's readers put every
 * value in a Hashtable).
 */
public class Parameter implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * A Parameter is fixed once built. To change a value, add a new Parameter of the same name,
	 * which replaces the old one.
	 */
	private final String name;
	private final String value;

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
}
