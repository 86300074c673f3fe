package com.jaldefen.profilemanager.common.bean;

import com.jaldefen.pm.web.bean.AbstractBean;

import java.io.Serializable;

public class ServiceBean extends AbstractBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long id;
	private Long profile_id;
	private Boolean empty;
	private String profile_description;
	private String profile_name;

	public Long getId() {
		return id;
	}

	public Long getProfile_id() {
		return profile_id;
	}

	public Boolean isEmpty() {
		return empty;
	}

	public void setProfile_description(String profile_description) {
		this.profile_description = profile_description;
	}

	public void setProfile_name(String profile_name) {
		this.profile_name = profile_name;
	}
}
