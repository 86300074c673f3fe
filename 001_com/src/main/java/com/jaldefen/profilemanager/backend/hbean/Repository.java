package com.jaldefen.profilemanager.backend.hbean;

import com.jaldefen.pm.entity.Bean;
import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

/**
 * External repository (user source) with its attributes.
 */
public class Repository extends Bean implements Serializable {

	private static final long serialVersionUID = 1944740414677102467L;

	private Long enable;
	private Set<Externalmapping> externalmappings = new HashSet<>(0);
	private String name;
	private Set<RepositoryAttribute> repositoryAttributes = new HashSet<>(0);

	public Repository() {
	}

	public Repository(long id, String name) {
		this.id = id;
		this.name = name;
	}

	public Long getEnable() {
		return enable;
	}

	public void setEnable(Long enable) {
		this.enable = enable;
	}

	public Set<Externalmapping> getExternalmappings() {
		return externalmappings;
	}

	public void setExternalmappings(Set<Externalmapping> externalmappings) {
		this.externalmappings = externalmappings;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Set<RepositoryAttribute> getRepositoryAttributes() {
		return repositoryAttributes;
	}

	public void setRepositoryAttributes(Set<RepositoryAttribute> repositoryAttributes) {
		this.repositoryAttributes = repositoryAttributes;
	}
}
