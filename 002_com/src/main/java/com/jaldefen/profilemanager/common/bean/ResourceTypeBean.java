/*
 * Serializable bean for a resource type: its id, name and description, and the resource family id
 * it refers to.
 */
package com.jaldefen.profilemanager.common.bean;

import com.jaldefen.pm.web.bean.AbstractBean;

import java.io.Serializable;

public class ResourceTypeBean extends AbstractBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String description;
	private Long id;
	private String name;
	/**
	 * Only the family's id is kept, not a ResourceFamilyBean, so reading the family's name needs a
	 * lookup by this id.
	 */
	private Long resourcefamily_id;

	public void setDescription(String description) {
		this.description = description;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Long getResourcefamily_id() {
		return resourcefamily_id;
	}

	public void setResourcefamily_id(Long resourcefamily_id) {
		this.resourcefamily_id = resourcefamily_id;
	}
}
