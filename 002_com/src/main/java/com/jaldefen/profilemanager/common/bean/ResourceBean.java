package com.jaldefen.profilemanager.common.bean;

import com.jaldefen.pm.web.bean.AbstractBean;

import java.io.Serializable;

public class ResourceBean extends AbstractBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long isinheritable;
	private Long resourcefamily_id;
	private String resourcefamily_name;
	private Long id;

	public Long getIsinheritable() {
		return isinheritable;
	}

	public void setIsinheritable(Long isinheritable) {
		this.isinheritable = isinheritable;
	}

	public Long getResourcefamily_id() {
		return resourcefamily_id;
	}

	public String getResourcefamily_name() {
		return resourcefamily_name;
	}

	public void setId(Long id) {
		this.id = id;
	}
}
