package com.ibm.passwordservice.backend.hbean;

import com.jaldefen.pm.entity.Bean;

import java.io.Serializable;

/**
 * Password policy of the realm that account configurations can share: as a password
 * synchronisation policy (isPwdSync) the accounts of its configurations keep one password.
 */
public class PwdPolicy extends Bean implements Serializable {

	private static final long serialVersionUID = 2716440188375121560L;

	private String name;
	private String description;
	private Long isAccountCfgPolicy;
	private Long isPwdSync;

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

	public Long getIsAccountCfgPolicy() {
		return isAccountCfgPolicy;
	}

	public void setIsAccountCfgPolicy(Long isAccountCfgPolicy) {
		this.isAccountCfgPolicy = isAccountCfgPolicy;
	}

	public Long getIsPwdSync() {
		return isPwdSync;
	}

	public void setIsPwdSync(Long isPwdSync) {
		this.isPwdSync = isPwdSync;
	}
}
