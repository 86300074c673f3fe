/*
 * Extends UserAttributeBean with a localization String and a Long repository, keeping all of the
 * parent's members and its serializability.
 */
package com.jaldefen.profilemanager.common.bean;

import com.jaldefen.pm.web.bean.AbstractBean;

import java.io.Serializable;

public class ExternalMappingBean extends UserAttributeBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String localization;
	/**
	 * repository is a Long wrapper; null means it was never set.
	 */
	private Long repository;

	public String getLocalization() {
		return localization;
	}

	public void setLocalization(String localization) {
		this.localization = localization;
	}

	public Long getRepository() {
		return repository;
	}

	public void setRepository(Long repository) {
		this.repository = repository;
	}
}
