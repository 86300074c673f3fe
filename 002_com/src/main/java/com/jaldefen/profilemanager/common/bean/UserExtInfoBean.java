/*
 * Holds one extra user attribute: a name, a key name, a String value, an Object value, and numeric
 * settings that can only be set. Equality and hashing use name alone, so a hash set keeps one bean
 * per name whatever the values.
 */
package com.jaldefen.profilemanager.common.bean;

import com.jaldefen.pm.web.bean.AbstractBean;

import java.io.Serializable;

public class UserExtInfoBean extends AbstractBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String keyName;
	private String name;
	/**
	 * objectValue and value are separate fields, so setting one leaves the other unchanged.
	 */
	private Object objectValue;
	private String value;
	private Long localization;
	private Long position;
	private Long required;
	private Integer type;
	private Long uiRendering;

	public String getKeyName() {
		return keyName;
	}

	public void setKeyName(String keyName) {
		this.keyName = keyName;
	}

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

	public void setLocalization(Long localization) {
		this.localization = localization;
	}

	public void setPosition(Long position) {
		this.position = position;
	}

	public void setRequired(Long required) {
		this.required = required;
	}

	public void setType(Integer type) {
		this.type = type;
	}

	public void setUiRendering(Long uiRendering) {
		this.uiRendering = uiRendering;
	}

	/** Equal by name, as ExternalInfo looks an attribute up. */
	public boolean equals(Object o) {
		return o instanceof UserExtInfoBean && name != null && name.equals(((UserExtInfoBean) o).name);
	}

	/**
	 * Uses name only, matching equals, and a null name hashes to 0. Renaming a bean that is
	 * already in a hash set strands it under its old hash.
	 */
	public int hashCode() {
		return name == null ? 0 : name.hashCode();
	}
}
