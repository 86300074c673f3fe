package com.jaldefen.profilemanager.common.bean;

import com.jaldefen.pm.web.bean.AbstractBean;

import java.io.Serializable;

public class ProfileBean extends AbstractBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private Boolean isNull;

	public void setIsNull(Boolean isNull) {
		this.isNull = isNull;
	}
}
