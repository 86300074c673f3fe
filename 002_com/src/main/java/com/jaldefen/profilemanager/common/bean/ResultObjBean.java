package com.jaldefen.profilemanager.common.bean;

import java.io.Serializable;

/**
 * Answer of the entitlement check (ISecApi.isEntitlementAuth): the value that was checked and
 * whether it is granted. The check builds it only after the user and the profile are found, so a
 * new bean is granted.
 */
public class ResultObjBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String value;

	private boolean ok = true;

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public boolean isOk() {
		return ok;
	}
}
