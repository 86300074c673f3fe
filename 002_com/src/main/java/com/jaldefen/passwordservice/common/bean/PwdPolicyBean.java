/*
 * Describes a policy by Long id and name, with two flags held as Long numbers rather than
 * booleans.
 */
package com.jaldefen.passwordservice.common.bean;

import com.jaldefen.pm.web.bean.AbstractBean;

import java.io.Serializable;

public class PwdPolicyBean extends AbstractBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long id;
	private String name;
	/**
	 * Kept as a Long, like isPwdSync, so callers compare numeric values and must allow for null
	 * before unboxing; boolean tests do not apply directly.
	 */
	private Long isAccountCfgPolicy;
	private Long isPwdSync;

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
