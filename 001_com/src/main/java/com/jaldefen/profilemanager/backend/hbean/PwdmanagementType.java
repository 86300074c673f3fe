package com.jaldefen.profilemanager.backend.hbean;

import com.jaldefen.pm.entity.Bean;
import java.io.Serializable;

/**
 * Type of account.
 */
public class PwdmanagementType extends Bean implements Serializable {

	private static final long serialVersionUID = 4303949172780332374L;

	private String description;
	private String name;

	public PwdmanagementType() {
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
