/*
 * Serializable bean for a property. It holds its own id, name, description, state and inheritable
 * flag, the key it belongs to (id, name, description, multiple flag), and its content as either
 * one value or a list of values built up by addValue. description, name and value are protected,
 * so subclasses can read and set them directly.
 */
package com.jaldefen.profilemanager.common.bean;

import com.jaldefen.pm.web.bean.AbstractBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PropertyBean extends AbstractBean implements Serializable {

	private static final long serialVersionUID = 1L;

	protected String description;
	private Long id;
	private Long inheritable;
	protected String name;
	private Long propertyKey_id;
	private String propertyKey_name;
	private String state;
	protected String value;
	/**
	 * values is separate from value: addValue never touches value, and setValue never touches
	 * values, so code must read whichever one was filled.
	 */
	private List<String> values;
	private Boolean local;
	private String propertyKey_description;
	private Boolean propertyKey_multiple;

	/**
	 * Adds a value of a multi-valued property to its values.
	 */
	public void addValue(String value) {
		// The list is created on the first call, so values stays null for a property that never
		// received one. Null and repeated strings are appended as given, in call order.
		if (values == null)
			values = new ArrayList<String>();
		values.add(value);
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Long getInheritable() {
		return inheritable;
	}

	public void setInheritable(Long inheritable) {
		this.inheritable = inheritable;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Long getPropertyKey_id() {
		return propertyKey_id;
	}

	public void setPropertyKey_id(Long propertyKey_id) {
		this.propertyKey_id = propertyKey_id;
	}

	public String getPropertyKey_name() {
		return propertyKey_name;
	}

	public void setPropertyKey_name(String propertyKey_name) {
		this.propertyKey_name = propertyKey_name;
	}

	public String getState() {
		return state;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	/**
	 * Returns the live list or null. Callers must check for null before iterating, and anything
	 * they add to the returned list changes this bean.
	 */
	public List<String> getValues() {
		return values;
	}

	/**
	 * This is a boxed Boolean that reads null until setLocal is called. Using it directly in an if
	 * statement throws NullPointerException on unboxing when it is unset.
	 */
	public Boolean isLocal() {
		return local;
	}

	public void setLocal(Boolean local) {
		this.local = local;
	}

	public void setPropertyKey_description(String propertyKey_description) {
		this.propertyKey_description = propertyKey_description;
	}

	public void setPropertyKey_multiple(Boolean propertyKey_multiple) {
		this.propertyKey_multiple = propertyKey_multiple;
	}
}
