/*
 * Serializable pair of a Boolean ok flag and a String value. isOk returns a boxed Boolean that can
 * be null, so check it before unboxing.
 */
package com.jaldefen.profilemanager.common.bean;

import com.jaldefen.pm.web.bean.AbstractBean;

import java.io.Serializable;

public class ResultObjBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private Boolean ok;
	private String value;

	public Boolean isOk() {
		return ok;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
