/*
 * Holds the data of one element: a name and an optional value set at construction, plus three
 * attributes that start null and are only filled through their setters; the node name goes to the
 * GenericElement constructor.
 */
package com.jaldefen.security.xmlwr;

/**
 * An element with a name, a value and up to three attributes:
 * &lt;NodeName name="..." value="..." attr1="..." attr2="..." attr3="..."&gt;.
 */
public class SimpleElement extends GenericElement {

	private static final long serialVersionUID = 1L;

	private String name;
	private String value;
	private String attr1;
	private String attr2;
	private String attr3;

	/**
	 * Leaves the value null; use the three-argument constructor or setValue to give one.
	 */
	public SimpleElement(String nodeName, String name) {
		this(nodeName, name, null);
	}

	public SimpleElement(String nodeName, String name, String value) {
		super(nodeName);
		this.name = name;
		this.value = value;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getAttr1() {
		return attr1;
	}

	public void setAttr1(String attr1) {
		this.attr1 = attr1;
	}

	public String getAttr2() {
		return attr2;
	}

	public void setAttr2(String attr2) {
		this.attr2 = attr2;
	}

	public String getAttr3() {
		return attr3;
	}

	public void setAttr3(String attr3) {
		this.attr3 = attr3;
	}
}
