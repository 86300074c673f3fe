package com.ibm.passwordservice.backend.hbean;

import com.jaldefen.pm.entity.Bean;

import java.io.Serializable;

/**
 * Dictionary word of a password policy: passwords may not be or contain it.
 */
public class PwdPolicyWord extends Bean implements Serializable {

	private static final long serialVersionUID = 5906612880372961210L;

	private PwdPolicy pwdPolicy;
	private String name;
	private String value;
	private String description;

	public PwdPolicyWord() {
	}

	public PwdPolicy getPwdPolicy() {
		return pwdPolicy;
	}

	public void setPwdPolicy(PwdPolicy pwdPolicy) {
		this.pwdPolicy = pwdPolicy;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
}
