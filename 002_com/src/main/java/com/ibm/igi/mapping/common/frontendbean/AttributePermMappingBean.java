/*
 * Read-only bean describing an attribute-to-permission mapping: the attribute name, permission
 * name, type, and required and single-value settings.
 */
package com.ibm.igi.mapping.common.frontendbean;

import com.jaldefen.pm.web.bean.AbstractBean;

import java.io.Serializable;

public class AttributePermMappingBean extends AbstractBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name;
	private String permissionName;
	/**
	 * required and singleValue are Long rather than boolean, so each may also be null.
	 */
	private Long required;
	private Long singleValue;
	private String type;

	public String getName() {
		return name;
	}

	public String getPermissionName() {
		return permissionName;
	}

	public Long getRequired() {
		return required;
	}

	public Long getSingleValue() {
		return singleValue;
	}

	public String getType() {
		return type;
	}
}
