package com.jaldefen.profilemanager.backend.hbean;

import com.jaldefen.pm.entity.Bean;
import java.io.Serializable;

/**
 * Key of an extended property of an entity.
 */
public class PropertyKey extends Bean implements Serializable {

	private static final long serialVersionUID = 337579430038519097L;

	private String description;
	private Long entity;
	private Long multiple;
	private String name;
	private Long searchable;

	public PropertyKey() {
	}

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
