/*
 * Serializable bean for a lookup entry: a value and description, an internal value, free content
 * text, a numeric lookup type, an id and a map of lookup parameters. Fields start null, and
 * getters return them as stored.
 */
package com.jaldefen.profilemanager.common.bean;

import com.jaldefen.pm.web.bean.AbstractBean;

import java.io.Serializable;
import java.util.Map;

public class RightsLookupBean extends AbstractBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String content;
	private Long dataLookupType;
	private String description;
	/**
	 * internalValue and value are independent strings; setting one leaves the other untouched.
	 */
	private String internalValue;
	private Map<String, String> lookupParams;
	private String value;
	private Long id;

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public Long getDataLookupType() {
		return dataLookupType;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getInternalValue() {
		return internalValue;
	}

	public void setInternalValue(String internalValue) {
		this.internalValue = internalValue;
	}

	/**
	 * Returns the stored map itself, not a copy, so a caller that puts or removes entries changes
	 * this bean's parameters.
	 */
	public Map<String, String> getLookupParams() {
		return lookupParams;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}
}
