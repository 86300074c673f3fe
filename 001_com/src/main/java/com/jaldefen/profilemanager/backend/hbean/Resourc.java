package com.jaldefen.profilemanager.backend.hbean;

import com.jaldefen.pm.entity.Bean;
import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

/**
 * Resource of a resource type.
 */
public class Resourc extends Bean implements Serializable {

	private static final long serialVersionUID = 2573670155099499167L;

	private String name;
	private Set<ResAuthorization> resAuthorizations = new HashSet<>(0);
	private ResourceType resourceType;
	private String value;

	public Resourc() {
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Set<ResAuthorization> getResAuthorizations() {
		return resAuthorizations;
	}

	public void setResAuthorizations(Set<ResAuthorization> resAuthorizations) {
		this.resAuthorizations = resAuthorizations;
	}

	public ResourceType getResourceType() {
		return resourceType;
	}

	public void setResourceType(ResourceType resourceType) {
		this.resourceType = resourceType;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
