/*
 * Carries one profile group together with flattened data of an entitlement and a service
 * attribute. The group's own fields are id, name, type, condition, root and parent. The
 * entitlement fields are id, name, code, description, application name and functionality type
 * name. The service attribute fields are id, name and a required value. Every field is a plain
 * property with its own getter and setter, and the class neither computes nor checks anything.
 */
package com.jaldefen.rpd.common.bean;

import com.jaldefen.pm.web.bean.AbstractBean;

import java.io.Serializable;

public class ProfileGroupBean extends AbstractBean implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * A Long rather than a Boolean, so it holds whatever number the caller stores.
	 */
	private Long serviceAttribute_required;
	private String serviceAttribute_name;
	private Long serviceAttribute_id;
	/**
	 * These underscore names hold related data as flat strings and Longs instead of bean
	 * references.
	 */
	private String entitlement_functionalityType_name;
	private String entitlement_application_name;
	private String entitlement_code;
	private String entitlement_description;

	/**
	 * condition and type are raw Long codes, and this class maps neither to an enum.
	 */
	private Long condition;
	private Long entitlement_id;
	private String entitlement_name;
	private Long id;
	private String name;
	/**
	 * root and parent are plain Long values, not references to other ProfileGroupBean objects.
	 */
	private Long root;
	private Long type;
	private Long parent;

	public Long getCondition() {
		return condition;
	}

	public void setCondition(Long condition) {
		this.condition = condition;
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

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Long getRoot() {
		return root;
	}

	public void setRoot(Long root) {
		this.root = root;
	}

	public Long getType() {
		return type;
	}

	public void setType(Long type) {
		this.type = type;
	}

	public Long getParent() {
		return parent;
	}

	public void setParent(Long parent) {
		this.parent = parent;
	}

	/**
	 * Setter for entitlement_name, placed apart from its getter.
	 */
	public void setEntitlement_name(String entitlement_name) {
		this.entitlement_name = entitlement_name;
	}

	public String getEntitlement_description() {
		return entitlement_description;
	}

	public void setEntitlement_description(String entitlement_description) {
		this.entitlement_description = entitlement_description;
	}

	public String getEntitlement_code() {
		return entitlement_code;
	}

	public void setEntitlement_code(String entitlement_code) {
		this.entitlement_code = entitlement_code;
	}

	public String getEntitlement_application_name() {
		return entitlement_application_name;
	}

	public void setEntitlement_application_name(String entitlement_application_name) {
		this.entitlement_application_name = entitlement_application_name;
	}

	public String getEntitlement_functionalityType_name() {
		return entitlement_functionalityType_name;
	}

	public void setEntitlement_functionalityType_name(String entitlement_functionalityType_name) {
		this.entitlement_functionalityType_name = entitlement_functionalityType_name;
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

	/**
	 * Returns the Long as stored, which may be null.
	 */
	public Long getServiceAttribute_required() {
		return serviceAttribute_required;
	}

	public void setServiceAttribute_required(Long serviceAttribute_required) {
		this.serviceAttribute_required = serviceAttribute_required;
	}
}
