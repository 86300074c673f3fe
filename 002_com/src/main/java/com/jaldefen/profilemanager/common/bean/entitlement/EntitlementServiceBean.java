/*
 * Links one entitlement, by id and name, to one service attribute, by id and name, with a value
 * and an Integer valueType beside it. Every field is a nullable wrapper or String, filled and read
 * through plain accessors, and nothing is derived.
 */
package com.jaldefen.profilemanager.common.bean.entitlement;

import com.jaldefen.pm.web.bean.AbstractBean;

import java.io.Serializable;

public class EntitlementServiceBean extends AbstractBean implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Each id sits beside its name, and the setters do not keep the pair in step.
	 */
	private Long entitlement_id;
	private String entitlement_name;
	private Long serviceAttribute_id;
	private String serviceAttribute_name;
	/**
	 * value stays text whatever valueType holds; nothing here converts it, so a reader must check
	 * valueType itself.
	 */
	private String value;
	private Integer valueType;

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

	public Long getServiceAttribute_id() {
		return serviceAttribute_id;
	}

	public void setServiceAttribute_id(Long serviceAttribute_id) {
		this.serviceAttribute_id = serviceAttribute_id;
	}

	public String getServiceAttribute_name() {
		return serviceAttribute_name;
	}

	public void setServiceAttribute_name(String serviceAttribute_name) {
		this.serviceAttribute_name = serviceAttribute_name;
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
