/*
 * Names a functionality type and ties it to an application by both id and name.
 */
package com.jaldefen.profilemanager.common.bean;

import com.jaldefen.pm.web.bean.AbstractBean;

import java.io.Serializable;

public class FunctionalityTypeBean extends AbstractBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name;
	/**
	 * application_id and application_name are independent copies; updating one leaves the other
	 * unchanged, so both must be set together to stay consistent.
	 */
	private Long application_id;
	private String application_name;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Long getApplication_id() {
		return application_id;
	}

	public void setApplication_id(Long application_id) {
		this.application_id = application_id;
	}

	public String getApplication_name() {
		return application_name;
	}

	public void setApplication_name(String application_name) {
		this.application_name = application_name;
	}
}
