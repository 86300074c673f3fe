package com.jaldefen.rm.algorithms.dataset;

import java.util.List;
import java.util.Set;

/**
 * A user of the role mining data (a transaction of the user-permission assignments).
 */
public interface User {

	/**
	 * Role and RoleSet use users as map keys and set members, so they go by the implementation's
	 * equals and hashCode.
	 */
	String name();

	/** The organizational unit the user works in. */
	int orgUnit();

	List<Set<String>> attributes();
}
