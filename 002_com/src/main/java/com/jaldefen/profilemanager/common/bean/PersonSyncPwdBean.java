/*
 * Serializable holder that ties a password string to a person id and a password policy id, with
 * its own id. Fields start null, and the password is stored and returned exactly as given.
 */
package com.jaldefen.profilemanager.common.bean;

import com.jaldefen.pm.web.bean.AbstractBean;

import java.io.Serializable;

public class PersonSyncPwdBean extends AbstractBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long id;
	private String password;
	private Long person_id;
	private Long pwdPolicy_id;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public Long getPerson_id() {
		return person_id;
	}

	public void setPerson_id(Long person_id) {
		this.person_id = person_id;
	}

	public Long getPwdPolicy_id() {
		return pwdPolicy_id;
	}

	public void setPwdPolicy_id(Long pwdPolicy_id) {
		this.pwdPolicy_id = pwdPolicy_id;
	}
}
