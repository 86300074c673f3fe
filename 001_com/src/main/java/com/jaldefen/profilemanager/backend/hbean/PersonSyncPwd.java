package com.jaldefen.profilemanager.backend.hbean;

import com.ibm.passwordservice.backend.hbean.PwdPolicy;
import com.jaldefen.pm.entity.Bean;
import java.io.Serializable;
import java.util.Date;

/**
 * Password of a person kept in step by a password synchronisation policy.
 */
public class PersonSyncPwd extends Bean implements Serializable {

	private static final long serialVersionUID = 2283321169336813346L;

	private Date lastchangepwd;
	private String password;
	private Person person;
	private PwdPolicy pwdPolicy;

	public PersonSyncPwd() {
	}

	public Date getLastchangepwd() {
		return lastchangepwd;
	}

	public void setLastchangepwd(Date lastchangepwd) {
		this.lastchangepwd = lastchangepwd;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public Person getPerson() {
		return person;
	}

	public void setPerson(Person person) {
		this.person = person;
	}

	public PwdPolicy getPwdPolicy() {
		return pwdPolicy;
	}

	public void setPwdPolicy(PwdPolicy pwdPolicy) {
		this.pwdPolicy = pwdPolicy;
	}
}
