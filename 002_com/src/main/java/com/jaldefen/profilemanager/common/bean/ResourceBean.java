/*
 * Serializable flat bean for a resource: its id, name and value, with the ids and names of its
 * resource family and resource type stored as separate fields. Setting an id does not fill the
 * matching name, so both must be set for a bean that shows either.
 */
package com.jaldefen.profilemanager.common.bean;

import com.jaldefen.pm.web.bean.AbstractBean;

import java.io.Serializable;

public class ResourceBean extends AbstractBean implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * isinheritable is a Long flag, so null, zero and any other number are all kept as given.
	 */
	private Long isinheritable;
	private Long resourcefamily_id;
	private String resourcefamily_name;
	private Long id;
	private Long resourcetype_id;
	private String resourcetype_name;
	private String name;
	private String value;

	public Long getIsinheritable() {
		return isinheritable;
	}

	public void setIsinheritable(Long isinheritable) {
		this.isinheritable = isinheritable;
	}

	public Long getResourcefamily_id() {
		return resourcefamily_id;
	}

	public void setResourcefamily_id(Long resourcefamily_id) {
		this.resourcefamily_id = resourcefamily_id;
	}

	public String getResourcefamily_name() {
		return resourcefamily_name;
	}

	public void setResourcefamily_name(String resourcefamily_name) {
		this.resourcefamily_name = resourcefamily_name;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Long getResourcetype_id() {
		return resourcetype_id;
	}

	public void setResourcetype_id(Long resourcetype_id) {
		this.resourcetype_id = resourcetype_id;
	}

	public String getResourcetype_name() {
		return resourcetype_name;
	}

	public void setResourcetype_name(String resourcetype_name) {
		this.resourcetype_name = resourcetype_name;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
