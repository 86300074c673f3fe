package com.norterix.aa.backend.bean.ac;

import com.jaldefen.pm.entity.Bean;
import com.jaldefen.profilemanager.backend.hbean.Application;
import java.io.Serializable;

/**
 * An entitlement as the role constructor holds it: its name, its type (the codes of
 * EntitlementType; -4 a permission of external type 4) and, but for business roles, its
 * application.
 */
public class AAEntitlement extends Bean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name;
	/**
	 * A Long code rather than an enum, so negative codes such as -4 fit; null until set.
	 */
	private Long entitlementType;
	/**
	 * May stay null, so callers must not assume an application is present.
	 */
	private Application application;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Long getEntitlementType() {
		return entitlementType;
	}

	public void setEntitlementType(Long entitlementType) {
		this.entitlementType = entitlementType;
	}

	public Application getApplication() {
		return application;
	}

	public void setApplication(Application application) {
		this.application = application;
	}
}
