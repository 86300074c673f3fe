package com.jaldefen.profilemanager.backend.hbean.entitlement;

import com.jaldefen.pm.entity.Bean;
import com.jaldefen.profilemanager.backend.hbean.PropertyKey;
import java.io.Serializable;

/**
 * Value of a property key for an entitlement.
 */
public class EntitlementProp extends Bean implements Serializable {

	private static final long serialVersionUID = 2908248723608186970L;

	private Entitlement entitlement;
	private Long inheritable;
	private PropertyKey propertyKey;
	private String value;

	public EntitlementProp() {
	}

	public Entitlement getEntitlement() {
		return entitlement;
	}

	public void setEntitlement(Entitlement entitlement) {
		this.entitlement = entitlement;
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
}
