/*
 * Bean tying a right value to an attribute-permission mapping by that mapping's name, with an
 * inactive setting that has a setter.
 */
package com.ibm.igi.mapping.common.frontendbean;

import com.jaldefen.pm.web.bean.AbstractBean;

import java.io.Serializable;

public class AttributePermValueBean extends AbstractBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String attributePermMapping_name;
	private String rightValue;
	/**
	 * Stored as a Long, so it can be null as well as a number.
	 */
	private Long inactive;

	public String getAttributePermMapping_name() {
		return attributePermMapping_name;
	}

	public void setAttributePermMapping_name(String attributePermMapping_name) {
		this.attributePermMapping_name = attributePermMapping_name;
	}

	public String getRightValue() {
		return rightValue;
	}

	public void setInactive(Long inactive) {
		this.inactive = inactive;
	}
}
