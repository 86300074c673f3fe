package com.jaldefen.profilemanager.backend.hbean;

import com.jaldefen.pm.entity.Bean;
import java.io.Serializable;

/**
 * Type of functionality of an application's entitlements.
 */
public class FunctionalityType extends Bean implements Serializable {

	private static final long serialVersionUID = 614160445611480780L;

	private Application application;
	private String description;
	private String name;

	public FunctionalityType() {
	}

	public FunctionalityType(Long id, String name) {
		this.id = id;
		this.name = name;
	}

	public Application getApplication() {
		return application;
	}

	public void setApplication(Application application) {
		this.application = application;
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
