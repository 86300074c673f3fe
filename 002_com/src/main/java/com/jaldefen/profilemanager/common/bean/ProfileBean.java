package com.jaldefen.profilemanager.common.bean;

import com.jaldefen.pm.web.bean.AbstractBean;

import java.io.Serializable;

public class ProfileBean extends AbstractBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String functionalitytype_description;
	private String functionalitytype_name;
	private Boolean isNull;

	public void setFunctionalitytype_description(String functionalitytype_description) {
		this.functionalitytype_description = functionalitytype_description;
	}

	public void setFunctionalitytype_name(String functionalitytype_name) {
		this.functionalitytype_name = functionalitytype_name;
	}

	public void setIsNull(Boolean isNull) {
		this.isNull = isNull;
	}
}
