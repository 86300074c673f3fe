package com.ibm.igi.ib.scim;

import com.jaldefen.pm.web.bean.AbstractBean;

import java.io.Serializable;

public class ScimUser extends AbstractBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String attributes;
	private Long id;
	private String meta;
	private String schemas;
	private String userName;
	private Boolean active;

	public String getAttributes() {
		return attributes;
	}

	public Long getId() {
		return id;
	}

	public String getMeta() {
		return meta;
	}

	public String getSchemas() {
		return schemas;
	}

	public String getUserName() {
		return userName;
	}

	public Boolean isActive() {
		return active;
	}
}
