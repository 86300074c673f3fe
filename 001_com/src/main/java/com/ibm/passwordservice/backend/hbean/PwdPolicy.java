package com.ibm.passwordservice.backend.hbean;

import com.jaldefen.pm.entity.Bean;

import java.io.Serializable;

/**
 * Password synchronisation policy: account configurations that share it keep their passwords in
 * step.
 */
public class PwdPolicy extends Bean implements Serializable {

	private static final long serialVersionUID = 2716440188375121560L;

	private String name;
	private String description;

	public PwdPolicy() {
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
}
