package com.jaldefen.rpd.backend.hbean;

import com.jaldefen.pm.entity.Bean;

import java.io.Serializable;

/**
 * An SoD environment: the tasks, domains, risks and analysis results of one SoD configuration.
 */
public class Environment extends Bean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name;
	private String description;
	private Long working;

	public Environment() {
	}

	/**
	 * A reference to the row with this id; a null id leaves the bean new.
	 */
	public Environment(Long id) {
		// A null id keeps the value Bean starts with.
		if (id != null)
			this.id = id;
	}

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

	public Long getWorking() {
		return working;
	}

	public void setWorking(Long working) {
		this.working = working;
	}

	/**
	 * The id, once the row exists (ids below 1 mean a new bean).
	 */
	public Serializable getKey() {
		if (id < 1)
			return null;
		return id;
	}

	public int hashCode() {
		// Changes when a new bean gets its id, so a bean put in a hash set before saving is not
		// found after.
		return (int) (id ^ (id >>> 32));
	}

	/**
	 * Rows are equal by id; beans not yet saved are equal only to themselves.
	 */
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (!(obj instanceof Environment) || id < 1)
			return false;
		// A positive id that matches makes two separate instances equal.
		return id == ((Environment) obj).getId();
	}
}
