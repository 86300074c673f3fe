package com.ibm.igi.ib.scim;

import com.jaldefen.pm.web.bean.AbstractBean;

import java.io.Serializable;
import java.util.Date;

public class MetaObject extends AbstractBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String created;
	private Date lastModified;
	private String location;
	private String version;

	public String getCreated() {
		return created;
	}

	public Date getLastModified() {
		return lastModified;
	}

	public String getLocation() {
		return location;
	}

	public String getVersion() {
		return version;
	}
}
