package com.jaldefen.profilemanager.backend.hbean.entitlement;

import com.jaldefen.pm.entity.Bean;
import java.io.Serializable;

/**
 * Application shown for an entitlement, with its name and description.
 */
public class EntitlementApp extends Bean implements Serializable {

	private static final long serialVersionUID = 1928478689004316507L;

	private String applicationDescription;
	private String applicationName;
	private Entitlement entitlement;

	public EntitlementApp() {
	}

	public String getApplicationDescription() {
		return applicationDescription;
	}

	public void setApplicationDescription(String applicationDescription) {
		this.applicationDescription = applicationDescription;
	}

	public String getApplicationName() {
		return applicationName;
	}

	public void setApplicationName(String applicationName) {
		this.applicationName = applicationName;
	}

	public Entitlement getEntitlement() {
		return entitlement;
	}

	public void setEntitlement(Entitlement entitlement) {
		this.entitlement = entitlement;
	}
}
