package com.ibm.igi.ib.scim;

import com.jaldefen.pm.web.bean.AbstractBean;

import java.io.Serializable;

public class ScimUser extends AbstractBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String attributes;
	private String userName;

	public String getAttributes() {
		return attributes;
	}

	public String getUserName() {
		return userName;
	}
}
