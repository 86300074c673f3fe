package com.jaldefen.profilemanager.backend.hbean;

import com.jaldefen.pm.entity.Bean;
import java.io.Serializable;

/**
 * Type of organizational unit.
 */
public class OrganizationalUnitType extends Bean implements Serializable {

	private static final long serialVersionUID = 1667504312835892273L;

	private String description;
	private String name;

	public OrganizationalUnitType() {
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
