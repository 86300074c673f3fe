package com.jaldefen.profilemanager.backend.hbean;

import com.jaldefen.pm.entity.Bean;
import java.io.Serializable;

/**
 * Family of resource types.
 */
public class ResourceFamily extends Bean implements Serializable {

	private static final long serialVersionUID = 3639054560329323507L;

	private String description;
	private String name;

	public ResourceFamily() {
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
