package com.jaldefen.profilemanager.backend.hbean.entitlement;

import com.jaldefen.pm.entity.Bean;
import com.jaldefen.profilemanager.backend.hbean.ServiceAttribute;
import java.io.Serializable;

/**
 * Value of a service attribute (right) for an entitlement.
 */
public class EntitlementService extends Bean implements Serializable {

	private static final long serialVersionUID = 2688598660398151350L;

	private Entitlement entitlement;
	private ServiceAttribute serviceAttribute;
	private String value;
	private Integer valueType;

	public EntitlementService() {
	}

	public Entitlement getEntitlement() {
		return entitlement;
	}

	public void setEntitlement(Entitlement entitlement) {
		this.entitlement = entitlement;
	}

	public ServiceAttribute getServiceAttribute() {
		return serviceAttribute;
	}

	public void setServiceAttribute(ServiceAttribute serviceAttribute) {
		this.serviceAttribute = serviceAttribute;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public Integer getValueType() {
		return valueType;
	}

	public void setValueType(Integer valueType) {
		this.valueType = valueType;
	}
}
