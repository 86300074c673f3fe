package com.jaldefen.profilemanager.common.bean;

import com.jaldefen.pm.web.bean.AbstractBean;

import java.io.Serializable;

public class ExternalMappingBean extends AbstractBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String label;
	private String localization;
	private String name;
	private Long repository;
	private String labelLocalized;

	public String getLabel() {
		return label;
	}

	public String getLocalization() {
		return localization;
	}

	public String getName() {
		return name;
	}

	public Long getRepository() {
		return repository;
	}

	public void setRepository(Long repository) {
		this.repository = repository;
	}

	public void setLabelLocalized(String labelLocalized) {
		this.labelLocalized = labelLocalized;
	}
}
