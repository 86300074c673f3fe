package com.jaldefen.profilemanager.backend.hbean.rule;

import com.jaldefen.pm.entity.Bean;
import java.io.Serializable;

/**
 * Workspace holding rules.
 */
public class Workspace extends Bean implements Serializable {

	private static final long serialVersionUID = 2055155306503711142L;

	private String description;
	private String name;

	public Workspace() {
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
