package com.jaldefen.profilemanager.backend.hbean.entitlement;

import com.jaldefen.pm.entity.Bean;
import java.io.Serializable;

/**
 * External object bound to an entitlement.
 */
public class EntitlementObjExt extends Bean implements Serializable {

	private static final long serialVersionUID = 4369340560841997348L;

	private Entitlement entitlement;

	public EntitlementObjExt() {
	}

	public Entitlement getEntitlement() {
		return entitlement;
	}

	public void setEntitlement(Entitlement entitlement) {
		this.entitlement = entitlement;
	}
}
