/*
 * Holds an id, a value string, the Long pwdManagement_id, and the key as the flat pair
 * pwdCfgAttrKey_id and pwdCfgAttrKey_name. Each field has a getter and a setter, and none is
 * validated.
 */
package com.jaldefen.profilemanager.common.bean.targetattr;

import com.jaldefen.pm.web.bean.AbstractBean;

import java.io.Serializable;

public class PwdManagementAttrValBean extends AbstractBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long id;
	/**
	 * The key's id and name are set separately, so nothing here keeps the two consistent with each
	 * other.
	 */
	private Long pwdCfgAttrKey_id;
	private String pwdCfgAttrKey_name;
	private Long pwdManagement_id;
	private String value;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Long getPwdCfgAttrKey_id() {
		return pwdCfgAttrKey_id;
	}

	public void setPwdCfgAttrKey_id(Long pwdCfgAttrKey_id) {
		this.pwdCfgAttrKey_id = pwdCfgAttrKey_id;
	}

	public String getPwdCfgAttrKey_name() {
		return pwdCfgAttrKey_name;
	}

	public void setPwdCfgAttrKey_name(String pwdCfgAttrKey_name) {
		this.pwdCfgAttrKey_name = pwdCfgAttrKey_name;
	}

	public Long getPwdManagement_id() {
		return pwdManagement_id;
	}

	public void setPwdManagement_id(Long pwdManagement_id) {
		this.pwdManagement_id = pwdManagement_id;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
