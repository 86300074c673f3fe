/*
 * Plain bean for the meta block of a SCIM resource in this package: resource type, creation time,
 * last modification, location and version, all set and read through unchecked accessors.
 */
package com.ibm.igi.ib.scim;

import com.jaldefen.pm.web.bean.AbstractBean;
import java.io.Serializable;
import java.util.Date;

/**
 * The meta data of a SCIM resource.
 */
public class MetaObject extends AbstractBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String resourceType;
	private String created;
	/**
	 * The only field typed as a Date; created, location and version remain strings, so any date
	 * parsing is left to whatever fills the bean.
	 */
	private Date lastModified;
	private String location;
	private String version;

	public String getResourceType() {
		return resourceType;
	}

	public void setResourceType(String resourceType) {
		this.resourceType = resourceType;
	}

	public String getCreated() {
		return created;
	}

	public void setCreated(String created) {
		this.created = created;
	}

	public Date getLastModified() {
		return lastModified;
	}

	public void setLastModified(Date lastModified) {
		this.lastModified = lastModified;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}
}
