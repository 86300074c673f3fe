package com.jaldefen.profilemanager.common.bean;

import com.jaldefen.pm.web.bean.AbstractBean;

import java.io.Serializable;

public class ServiceBean extends AbstractBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long id;
	private Long profile_id;
	private Boolean empty;

	public Long getId() {
		return id;
	}

	public Long getProfile_id() {
		return profile_id;
	}

	public Boolean isEmpty() {
		return empty;
	}
}
