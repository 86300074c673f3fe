package com.ibm.passwordservice.backend.hbean;

import com.jaldefen.pm.entity.Bean;

import java.io.Serializable;

/**
 * Name and value of a password policy's property (the same keys as an account configuration's).
 */
public class PwdPolicyProperty extends Bean implements Serializable {

	private static final long serialVersionUID = -3317504950118822614L;

	private PwdPolicy pwdPolicy;
	private String name;
	private String value;
	private String description;

	public PwdPolicyProperty() {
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
