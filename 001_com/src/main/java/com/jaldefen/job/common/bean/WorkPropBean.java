/*
 * Describes a work property a job declares in getInitPropertyList; before the run the engine takes
 * the row's value for that name, or defaultValue when there is none, and converts it by type.
 */
package com.jaldefen.job.common.bean;

import com.jaldefen.pm.web.bean.AbstractBean;

/**
 * A work property that a job declares: its type (WorkPropType), whether it is mandatory (1) or
 * not (0), its name, its default value and a description.
 */
public class WorkPropBean extends AbstractBean {

	private static final long serialVersionUID = -6917409213307335213L;

	/**
	 * A WorkPropType number; with 1 (INT) a stored " 12 " becomes Integer 12, while "abc" becomes
	 * null and the property is dropped; an unknown number leaves the text as it is.
	 */
	private Long type;
	private Long mandatory;
	private String name;
	private String defaultValue;
	private String description;

	public WorkPropBean() {
	}

	public WorkPropBean(Long type, Long mandatory, String name, String defaultValue) {
		this.type = type;
		this.mandatory = mandatory;
		this.name = name;
		this.defaultValue = defaultValue;
	}

	public Long getType() {
		return type;
	}

	public void setType(Long type) {
		this.type = type;
	}

	public Long getMandatory() {
		return mandatory;
	}

	public void setMandatory(Long mandatory) {
		this.mandatory = mandatory;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDefaultValue() {
		return defaultValue;
	}

	public void setDefaultValue(String defaultValue) {
		this.defaultValue = defaultValue;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
}
