package com.jaldefen.profilemanager.backend.hbean.entitlement;

import com.jaldefen.pm.entity.Bean;
import java.io.Serializable;

/**
 * Family grouping entitlements.
 */
public class EntitlementFamily extends Bean implements Serializable {

	private static final long serialVersionUID = 2541256914490685402L;

	private String description;
	private String name;

	public EntitlementFamily() {
	}

	public EntitlementFamily(Long id, String name) {
		this.id = id;
		this.name = name;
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
