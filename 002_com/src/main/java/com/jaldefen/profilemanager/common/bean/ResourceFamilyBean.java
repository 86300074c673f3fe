/*
 * Serializable bean that holds a resource family's id, name and description. Each field stays null
 * until its setter runs, and the getters return it unchanged.
 */
package com.jaldefen.profilemanager.common.bean;

import com.jaldefen.pm.web.bean.AbstractBean;

import java.io.Serializable;

public class ResourceFamilyBean extends AbstractBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name;
	private String description;
	private Long id;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}
}
