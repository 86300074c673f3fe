package com.ibm.igi.ib.scim;

import com.jaldefen.pm.web.bean.AbstractBean;

import java.io.Serializable;
import java.util.List;

public class SchemaAttributeObject extends AbstractBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private List<String> canonicalValues;
	private String description;
	private String mutability;
	private String name;
	private List<String> referenceTypes;
	private String returned;
	private String specialFlags;
	private List<SchemaAttributeObject> subAttributes;
	private String type;
	private String uniqueness;
	private Boolean caseExact;
	private Boolean multiValued;
	private Boolean required;

	public List<String> getCanonicalValues() {
		return canonicalValues;
	}

	public void setCanonicalValues(List<String> canonicalValues) {
		this.canonicalValues = canonicalValues;
	}

	public String getDescription() {
		return description;
	}

	public String getMutability() {
		return mutability;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public List<String> getReferenceTypes() {
		return referenceTypes;
	}

	public String getReturned() {
		return returned;
	}

	public String getSpecialFlags() {
		return specialFlags;
	}

	public List<SchemaAttributeObject> getSubAttributes() {
		return subAttributes;
	}

	public void setSubAttributes(List<SchemaAttributeObject> subAttributes) {
		this.subAttributes = subAttributes;
	}

	public String getType() {
		return type;
	}

	public String getUniqueness() {
		return uniqueness;
	}

	public Boolean isCaseExact() {
		return caseExact;
	}

	public Boolean isMultiValued() {
		return multiValued;
	}

	public void setMultiValued(Boolean multiValued) {
		this.multiValued = multiValued;
	}

	public Boolean isRequired() {
		return required;
	}

	public void setRequired(Boolean required) {
		this.required = required;
	}
}
