package com.jaldefen.profilemanager.backend.hbean;

import com.jaldefen.pm.entity.Bean;
import java.io.Serializable;

/**
 * Name and value of a repository's attribute.
 */
public class RepositoryAttribute extends Bean implements Serializable {

	private static final long serialVersionUID = 4436529955115465880L;

	private String name;
	private Repository repository;
	private String value;

	public RepositoryAttribute() {
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Repository getRepository() {
		return repository;
	}

	public void setRepository(Repository repository) {
		this.repository = repository;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
