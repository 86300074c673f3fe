package com.jaldefen.rpd.common.external.bean;

import com.jaldefen.pm.web.bean.AbstractBean;

import java.io.Serializable;

public class SoDActivityDetail extends AbstractBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String relatedPermissions;
	private String code;
	private String description;
	private String name;
	private String path;
	private Boolean riskHier;

	public String getRelatedPermissions() {
		return relatedPermissions;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public void setRiskHier(Boolean riskHier) {
		this.riskHier = riskHier;
	}
}
