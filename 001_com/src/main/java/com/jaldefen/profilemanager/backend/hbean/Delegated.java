package com.jaldefen.profilemanager.backend.hbean;

import com.jaldefen.pm.entity.Bean;
import java.io.Serializable;

/**
 * Delegation of a person's entitlements to another person.
 */
public class Delegated extends Bean implements Serializable {

	private static final long serialVersionUID = 4195269513192211574L;

	public Delegated() {
	}


}
