package com.jaldefen.rpd.common.bean;

import com.jaldefen.pm.web.bean.AbstractBean;

import java.io.Serializable;

public class RemediationBean extends AbstractBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String lastModUser;
	private String name;
	private Long id;

	public String getLastModUser() {
		return lastModUser;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setId(Long id) {
		this.id = id;
	}
}
