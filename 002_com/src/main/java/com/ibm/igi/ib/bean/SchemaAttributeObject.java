/*
 * Describes one attribute of a SCIM schema: its name, type, description and flags; text settings
 * for mutability, return and uniqueness; its allowed values and reference types; and nested
 * sub-attributes of the same type. IdentityBrokerageClient.getAccountAttributeSchema builds one of
 * these from a single entry of the schema's attributes array.
 */
package com.ibm.igi.ib.bean;

import com.jaldefen.pm.web.bean.AbstractBean;
import java.io.Serializable;
import java.util.List;

/**
 * An attribute of a SCIM schema and its characteristics.
 */
public class SchemaAttributeObject extends AbstractBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name;
	private String type;
	private String description;
	/**
	 * These flags are primitive booleans, so a JSON attribute that omits them leaves them false.
	 */
	private boolean multiValued;
	private boolean required;
	private boolean caseExact;
	/**
	 * Mutability, returned and uniqueness stay free text, and nothing here checks them against the
	 * SCIM keywords.
	 */
	private String mutability;
	private String returned;
	private String uniqueness;
	private String specialFlags;
	/**
	 * These are the allowed values only; their display names are not held here, and
	 * IdentityBrokerageClient.getCanonicalValues reads them from the raw schema JSON instead.
	 */
	private List<String> canonicalValues;
	private List<String> referenceTypes;
	/**
	 * The type is recursive: a complex attribute's children are converted into further
	 * SchemaAttributeObject instances, and getAccountAttributeSchema does not look inside them
	 * when it matches a name.
	 */
	private List<SchemaAttributeObject> subAttributes;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public boolean isMultiValued() {
		return multiValued;
	}

	public void setMultiValued(boolean multiValued) {
		this.multiValued = multiValued;
	}

	public boolean isRequired() {
		return required;
	}

	public void setRequired(boolean required) {
		this.required = required;
	}

	public boolean isCaseExact() {
		return caseExact;
	}

	public void setCaseExact(boolean caseExact) {
		this.caseExact = caseExact;
	}

	public String getMutability() {
		return mutability;
	}

	public void setMutability(String mutability) {
		this.mutability = mutability;
	}

	public String getReturned() {
		return returned;
	}

	public void setReturned(String returned) {
		this.returned = returned;
	}

	public String getUniqueness() {
		return uniqueness;
	}

	public void setUniqueness(String uniqueness) {
		this.uniqueness = uniqueness;
	}

	public String getSpecialFlags() {
		return specialFlags;
	}

	public void setSpecialFlags(String specialFlags) {
		this.specialFlags = specialFlags;
	}

	public List<String> getCanonicalValues() {
		return canonicalValues;
	}

	public void setCanonicalValues(List<String> canonicalValues) {
		this.canonicalValues = canonicalValues;
	}

	public List<String> getReferenceTypes() {
		return referenceTypes;
	}

	public void setReferenceTypes(List<String> referenceTypes) {
		this.referenceTypes = referenceTypes;
	}

	public List<SchemaAttributeObject> getSubAttributes() {
		return subAttributes;
	}

	public void setSubAttributes(List<SchemaAttributeObject> subAttributes) {
		this.subAttributes = subAttributes;
	}
}
