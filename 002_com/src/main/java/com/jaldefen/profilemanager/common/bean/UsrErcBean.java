package com.jaldefen.profilemanager.common.bean;

import com.jaldefen.pm.web.bean.AbstractBean;

import java.io.Serializable;

public class UsrErcBean extends AbstractBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String genericFilter;
	private Integer id;

	public String getGenericFilter() {
		return genericFilter;
	}

	public Integer getId() {
		return id;
	}
}
