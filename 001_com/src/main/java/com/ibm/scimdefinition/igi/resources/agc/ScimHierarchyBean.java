/*
 * Holds a hierarchy as a Serializable, Jackson-mapped bean of plain fields. Nulls are left out on
 * output, and unknown input properties are ignored.
 */
package com.ibm.scimdefinition.igi.resources.agc;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import java.io.Serializable;

/**
 * A hierarchy of organizational units.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public class ScimHierarchyBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String name;
	private String description;
	/**
	 * type and confType are Integer numbers, while state is a String. A state sent as a JSON
	 * number is read as its text by Jackson's default coercion, so compare it as a string.
	 */
	private Integer type;
	private Integer confType;
	private String state;
	/**
	 * attr4 is the only free attribute slot on a hierarchy.
	 */
	private String attr4;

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

	public Integer getType() {
		return type;
	}

	public void setType(Integer type) {
		this.type = type;
	}

	public Integer getConfType() {
		return confType;
	}

	public void setConfType(Integer confType) {
		this.confType = confType;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getAttr4() {
		return attr4;
	}

	public void setAttr4(String attr4) {
		this.attr4 = attr4;
	}
}
