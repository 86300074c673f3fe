/*
 * A flat, serializable JSON bean for one service attribute. It holds the attribute's identity, a
 * single value and value lists, an entitlement id and name, and four numeric options. Nulls are
 * omitted on output, and unknown input properties are skipped.
 */
package com.ibm.scimdefinition.igi.types;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import java.io.Serializable;
import java.util.ArrayList;

/**
 * A service attribute of an entitlement and its value(s).
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public class ScimServiceAttributeBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String name;
	private String description;
	/**
	 * value and values are independent fields. Setting one leaves the other unchanged, and both
	 * can appear in the same JSON.
	 */
	private String value;
	/**
	 * Declared as ArrayList rather than List, so the setters accept only ArrayList, and Jackson
	 * builds an ArrayList when reading.
	 */
	private ArrayList<String> values;
	private ArrayList<String> possibleValues;
	/**
	 * The underscore carries into the JSON. Jackson derives the property name entitlement_id from
	 * getEntitlement_id, and entitlement_name the same way.
	 */
	private Long entitlement_id;
	private String entitlement_name;
	/**
	 * lookup, multiple, required and editable are boxed Longs, so an unset option is null and left
	 * out of the JSON rather than written as 0.
	 */
	private Long lookup;
	private Long multiple;
	private Long required;
	private Long editable;
	private String content;
	private String attr1;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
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

	public void setValues(ArrayList<String> values) {
		this.values = values;
	}

	public ArrayList<String> getPossibleValues() {
		return possibleValues;
	}

	public void setPossibleValues(ArrayList<String> possibleValues) {
		this.possibleValues = possibleValues;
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

	public Long getRequired() {
		return required;
	}

	public void setRequired(Long required) {
		this.required = required;
	}

	public Long getEditable() {
		return editable;
	}

	public void setEditable(Long editable) {
		this.editable = editable;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getAttr1() {
		return attr1;
	}

	public void setAttr1(String attr1) {
		this.attr1 = attr1;
	}
}
