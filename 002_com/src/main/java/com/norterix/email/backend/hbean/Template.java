/*
 * Bean with a name, a description, a type and an enableSMS flag, built either empty or with its
 * name alone.
 */
package com.norterix.email.backend.hbean;

import com.jaldefen.pm.entity.Bean;

import java.io.Serializable;

/**
 * Persistent mail template (table EMAIL_TEMPLATE): its name, description, type and whether it is
 * also sent as SMS (enableSMS 1).
 */
public class Template extends Bean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name;
	private String description;
	private Long type;
	/**
	 * Kept as a Long rather than a boolean, like EmailTemplateBean's enableSMS.
	 */
	private Long enableSMS;

	public Template() {
	}

	/**
	 * Only the name is set; description, type and enableSMS stay null.
	 */
	public Template(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public Long getType() {
		return type;
	}

	public void setType(Long type) {
		this.type = type;
	}

	public Long getEnableSMS() {
		return enableSMS;
	}

	public void setEnableSMS(Long enableSMS) {
		this.enableSMS = enableSMS;
	}

}
