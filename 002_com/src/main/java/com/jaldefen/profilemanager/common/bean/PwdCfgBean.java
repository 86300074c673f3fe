/*
 * Serializable bean for a password configuration: its id, name and attr1, a sync setting, a user
 * account cardinality, and the linked password policy's id, name and isPwdSync value. All are kept
 * as plain fields with no checks.
 */
package com.jaldefen.profilemanager.common.bean;

import com.jaldefen.pm.web.bean.AbstractBean;

import java.io.Serializable;

public class PwdCfgBean extends AbstractBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String attr1;
	private Long id;
	private String name;
	private Long pwdPolicy_id;
	/**
	 * pwdPolicy_isPwdSync is a Long, not a Boolean, and null means unset. Compare values with
	 * equals rather than ==, since boxed Longs outside -128 to 127 are distinct objects.
	 */
	private Long pwdPolicy_isPwdSync;
	private String pwdPolicy_name;
	/**
	 * sync is a separate field from pwdPolicy_isPwdSync; setting one does not change the other.
	 */
	private Long sync;
	private Long userAccountCardinality;

	public String getAttr1() {
		return attr1;
	}

	public void setAttr1(String attr1) {
		this.attr1 = attr1;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Long getPwdPolicy_id() {
		return pwdPolicy_id;
	}

	public void setPwdPolicy_id(Long pwdPolicy_id) {
		this.pwdPolicy_id = pwdPolicy_id;
	}

	public Long getPwdPolicy_isPwdSync() {
		return pwdPolicy_isPwdSync;
	}

	public void setPwdPolicy_isPwdSync(Long pwdPolicy_isPwdSync) {
		this.pwdPolicy_isPwdSync = pwdPolicy_isPwdSync;
	}

	public String getPwdPolicy_name() {
		return pwdPolicy_name;
	}

	public void setPwdPolicy_name(String pwdPolicy_name) {
		this.pwdPolicy_name = pwdPolicy_name;
	}

	public Long getSync() {
		return sync;
	}

	public void setSync(Long sync) {
		this.sync = sync;
	}

	public void setUserAccountCardinality(Long userAccountCardinality) {
		this.userAccountCardinality = userAccountCardinality;
	}
}
