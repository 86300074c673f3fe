/*
 * Serializable, cloneable bean for one attribute of a service. It holds the attribute's name,
 * description and content, its lookup, multiple, required and editable settings as Long codes, the
 * entitlement it relates to, and a single value. It also keeps a list of held values and a list of
 * values it may take, both grown through the add methods. clone produces a copy through the
 * superclass clone, with any checked exception turned into an unchecked one.
 */
package com.jaldefen.profilemanager.common.bean;

import com.jaldefen.pm.web.bean.AbstractBean;

import java.io.Serializable;
import java.util.ArrayList;

public class ServiceAttributeBean extends AbstractBean implements Serializable, Cloneable {

	private static final long serialVersionUID = 1L;

	private String content;
	private String description;
	private Long entitlement_attributeBased;
	private Long entitlement_id;
	private String entitlement_name;
	private Long id;
	private Long lookup;
	private Long multiple;
	private String name;
	private Long required;
	private String value;
	/**
	 * values holds what the attribute carries, and possibleValues what it may take. Both stay null
	 * until the first add, or until setValues is called for values.
	 */
	private ArrayList<String> values;
	private String attr1;
	private Long editable;
	private String entitlementApplication_name;

	private ArrayList<String> possibleValues;

	/**
	 * Adds a value that the user holds for the attribute.
	 */
	public void addValues(String value) {
		// Creates the list on first use and then appends, so addValues(a) followed by addValues(b)
		// leaves [a, b]. Duplicates and null are appended as given.
		if (values == null)
			values = new ArrayList<String>();
		values.add(value);
	}

	/**
	 * Adds a value that the attribute may take.
	 */
	public void addPossibleValues(String value) {
		// Uses the same lazy creation as addValues, but into possibleValues. Nothing here checks
		// that a value passed to addValues is one of these.
		if (possibleValues == null)
			possibleValues = new ArrayList<String>();
		possibleValues.add(value);
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public Long getEntitlement_attributeBased() {
		return entitlement_attributeBased;
	}

	public void setEntitlement_attributeBased(Long entitlement_attributeBased) {
		this.entitlement_attributeBased = entitlement_attributeBased;
	}

	public Long getEntitlement_id() {
		return entitlement_id;
	}

	public void setEntitlement_id(Long entitlement_id) {
		this.entitlement_id = entitlement_id;
	}

	public String getEntitlement_name() {
		return entitlement_name;
	}

	public void setEntitlement_name(String entitlement_name) {
		this.entitlement_name = entitlement_name;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Long getLookup() {
		return lookup;
	}

	public void setLookup(Long lookup) {
		this.lookup = lookup;
	}

	public Long getMultiple() {
		return multiple;
	}

	public void setMultiple(Long multiple) {
		this.multiple = multiple;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Long getRequired() {
		return required;
	}

	public void setRequired(Long required) {
		this.required = required;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public ArrayList<String> getValues() {
		return values;
	}

	/**
	 * Replaces the whole list, and null is accepted. The caller's list is stored as is, so the
	 * caller's later changes show up here, and later addValues calls append to the caller's list.
	 */
	public void setValues(ArrayList<String> values) {
		this.values = values;
	}

	public void setAttr1(String attr1) {
		this.attr1 = attr1;
	}

	public Long getEditable() {
		return editable;
	}

	public void setEditable(Long editable) {
		this.editable = editable;
	}

	public void setEntitlementApplication_name(String entitlementApplication_name) {
		this.entitlementApplication_name = entitlementApplication_name;
	}

	@Override
	public Object clone() {
		try {
			return super.clone();
		} catch (CloneNotSupportedException e) {
			throw new IllegalStateException(e);
		}
	}
}
