/*
 * Pairs a String key with a Boolean setting value, one entry per bean.
 */
package com.jaldefen.passwordservice.common.bean;

import com.jaldefen.pm.web.bean.AbstractBean;

import java.io.Serializable;

public class ForgotPwdCfgBean extends AbstractBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String key;
	/**
	 * A Boolean wrapper, so it can be null; unboxing it into a boolean then throws
	 * NullPointerException.
	 */
	private Boolean value;

	public String getKey() {
		return key;
	}

	public Boolean getValue() {
		return value;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public void setValue(Boolean value) {
		this.value = value;
	}
}
