/*
 * Carries one remediation record as a serializable bean: id, code, name, who created and last
 * changed it and when, and a last certification time. It holds no logic: each getter returns the
 * stored field and each setter replaces it unchecked, so any field may be null.
 */
package com.jaldefen.rpd.common.bean;

import com.jaldefen.pm.web.bean.AbstractBean;

import java.io.Serializable;

public class RemediationBean extends AbstractBean implements Serializable {

	/**
	 * Fixed at 1 so serialized instances stay readable across rebuilds while the fields stay
	 * compatible.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * The date getters return the stored Date instance itself, so a caller that changes it also
	 * changes this bean.
	 */
	private java.util.Date lastCertTime;
	private String creationUser;
	private java.util.Date creationDate;
	private java.util.Date lastModTime;

	private String lastModUser;
	private String name;
	private String code;
	private Long id;

	public String getLastModUser() {
		return lastModUser;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public void setLastModUser(String lastModUser) {
		this.lastModUser = lastModUser;
	}

	public java.util.Date getLastModTime() {
		return lastModTime;
	}

	public void setLastModTime(java.util.Date lastModTime) {
		this.lastModTime = lastModTime;
	}

	public java.util.Date getCreationDate() {
		return creationDate;
	}

	public void setCreationDate(java.util.Date creationDate) {
		this.creationDate = creationDate;
	}

	public String getCreationUser() {
		return creationUser;
	}

	public void setCreationUser(String creationUser) {
		this.creationUser = creationUser;
	}

	public java.util.Date getLastCertTime() {
		return lastCertTime;
	}

	public void setLastCertTime(java.util.Date lastCertTime) {
		this.lastCertTime = lastCertTime;
	}
}
