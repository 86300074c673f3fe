package com.jaldefen.profilemanager.backend.hbean;

import com.jaldefen.pm.entity.Bean;
import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

/**
 * Type of resource.
 */
public class ResourceType extends Bean implements Serializable {

	private static final long serialVersionUID = 3773988668698480728L;

	private String name;
	private ResourceFamily resourceFamily;
	private Set<Resourc> resourcs = new HashSet<>(0);
	private String value;

	public ResourceType() {
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public ResourceFamily getResourceFamily() {
		return resourceFamily;
	}

	public void setResourceFamily(ResourceFamily resourceFamily) {
		this.resourceFamily = resourceFamily;
	}

	public Set<Resourc> getResourcs() {
		return resourcs;
	}

	public void setResourcs(Set<Resourc> resourcs) {
		this.resourcs = resourcs;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
