package com.ibm.igi.ib.scim;

import com.jaldefen.pm.web.bean.AbstractBean;

import java.io.Serializable;

public class MetaObject extends AbstractBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String created;
	private String lastModified;
	private String location;
	private String version;

	public String getCreated() {
		return created;
	}

	public String getLastModified() {
		return lastModified;
	}

	public String getLocation() {
		return location;
	}

	public String getVersion() {
		return version;
	}
}
