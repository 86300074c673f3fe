/*
 * Serializable bean for a target: id, name and value, plus the id and name of its password
 * configuration as separate fields. All start null, and getters return them unchanged.
 */
package com.jaldefen.profilemanager.common.bean;

import com.jaldefen.pm.web.bean.AbstractBean;

import java.io.Serializable;

public class TargetBean extends AbstractBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name;
	/**
	 * pwdcfg_id and pwdcfg_name are set independently; changing the id does not refresh the name.
	 */
	private Long pwdcfg_id;
	private String value;
	private Long id;
	private String pwdcfg_name;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Long getPwdcfg_id() {
		return pwdcfg_id;
	}

	public void setPwdcfg_id(Long pwdcfg_id) {
		this.pwdcfg_id = pwdcfg_id;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getPwdcfg_name() {
		return pwdcfg_name;
	}

	public void setPwdcfg_name(String pwdcfg_name) {
		this.pwdcfg_name = pwdcfg_name;
	}
}
