/*
 * Holds one named extra entry whose content may be kept as a String, as any Object, or both, with
 * a Long marker set beside it.
 */
package com.jaldefen.event.common.bean;

import com.jaldefen.pm.web.bean.AbstractBean;

import java.io.Serializable;

public class ExtInfoBean extends AbstractBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name;
	/**
	 * Java serialization of this bean fails with NotSerializableException if the Object stored
	 * here is not serializable.
	 */
	private Object objectValue;
	private String value;
	private Long required;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Object getObjectValue() {
		return objectValue;
	}

	public void setObjectValue(Object objectValue) {
		this.objectValue = objectValue;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public void setRequired(Long required) {
		this.required = required;
	}
}
