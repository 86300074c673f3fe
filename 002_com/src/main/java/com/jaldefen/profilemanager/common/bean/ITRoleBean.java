package com.jaldefen.profilemanager.common.bean;

import com.jaldefen.pm.web.bean.AbstractBean;

import java.io.Serializable;

public class ITRoleBean extends AbstractBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name;
	private Long application_id;
	private String application_name;
	private String description;

	private boolean isNull;

	/**
	 * True for the placeholder IT role that stands for "no IT role".
	 */
	public boolean isNull() {
		return isNull;
	}

	public void setIsNull(boolean isNull) {
		this.isNull = isNull;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setApplication_id(Long application_id) {
		this.application_id = application_id;
	}

	public void setApplication_name(String application_name) {
		this.application_name = application_name;
	}

	public void setDescription(String description) {
		this.description = description;
	}
}
