/*
 * Serializable bean for a property key: id, name, description and three Long settings (entity,
 * multiple, searchable). Each is null until set and is returned unchanged.
 */
package com.jaldefen.profilemanager.common.bean;

import com.jaldefen.pm.web.bean.AbstractBean;

import java.io.Serializable;

public class PropertyKeyBean extends AbstractBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String description;
	private Long entity;
	private Long id;
	/**
	 * multiple and searchable are Long rather than Boolean, so the bean keeps any number it is
	 * given. The code that reads them decides which value counts as on.
	 */
	private Long multiple;
	private String name;
	private Long searchable;

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public Long getEntity() {
		return entity;
	}

	public void setEntity(Long entity) {
		this.entity = entity;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Long getMultiple() {
		return multiple;
	}

	public void setMultiple(Long multiple) {
		this.multiple = multiple;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Long getSearchable() {
		return searchable;
	}

	public void setSearchable(Long searchable) {
		this.searchable = searchable;
	}
}
