/*
 * Carries one activity of a risk as an external SoD checker reports it. ExternalSodConverter
 * copies code, name, description, path and riskHier into a TaskBean and wraps each related
 * permission in its own EntityContainer.
 */
package com.jaldefen.rpd.common.external.bean;

import com.jaldefen.pm.web.bean.AbstractBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SoDActivityDetail extends AbstractBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String code;
	private String description;
	private String name;
	private String path;
	/**
	 * Starts as an empty list and has no setter, so callers fill it through the list the getter
	 * returns; the converter iterates it with no null check.
	 */
	private List<EntitlementDetail> relatedPermissions = new ArrayList<EntitlementDetail>();
	private Boolean riskHier;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public List<EntitlementDetail> getRelatedPermissions() {
		return relatedPermissions;
	}

	public Boolean getRiskHier() {
		return riskHier;
	}

	public void setRiskHier(Boolean riskHier) {
		this.riskHier = riskHier;
	}
}
