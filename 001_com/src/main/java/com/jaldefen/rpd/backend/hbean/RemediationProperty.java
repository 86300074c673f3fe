package com.jaldefen.rpd.backend.hbean;

import com.jaldefen.pm.entity.Bean;
import com.jaldefen.profilemanager.backend.hbean.PropertyKey;

import java.io.Serializable;

/**
 * A property (key and value) of a remediation.
 */
public class RemediationProperty extends Bean implements Serializable {

	private static final long serialVersionUID = 1L;

	private Remediation remediation;
	/**
	 * A number rather than a boolean.
	 */
	private Long inheritable;
	private PropertyKey propertyKey;
	private String value;

	public RemediationProperty() {
	}

	public Remediation getRemediation() {
		return remediation;
	}

	public void setRemediation(Remediation remediation) {
		this.remediation = remediation;
	}

	public Long getInheritable() {
		return inheritable;
	}

	public void setInheritable(Long inheritable) {
		this.inheritable = inheritable;
	}

	public PropertyKey getPropertyKey() {
		return propertyKey;
	}

	public void setPropertyKey(PropertyKey propertyKey) {
		this.propertyKey = propertyKey;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	/**
	 * The id, once the row exists (ids below 1 mean a new bean).
	 */
	public Serializable getKey() {
		if (id < 1)
			return null;
		return id;
	}

	public int hashCode() {
		// Changes when a new bean gets its id, so a bean put in a hash set before saving is not
		// found after.
		return (int) (id ^ (id >>> 32));
	}

	/**
	 * Rows are equal by id; beans not yet saved are equal only to themselves.
	 */
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		// Only saved beans compare by id; an unsaved one equals only itself.
		if (!(obj instanceof RemediationProperty) || id < 1)
			return false;
		return id == ((RemediationProperty) obj).getId();
	}
}
