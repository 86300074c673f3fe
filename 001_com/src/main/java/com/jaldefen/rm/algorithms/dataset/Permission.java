package com.jaldefen.rm.algorithms.dataset;

import java.util.List;
import java.util.Set;

/**
 * A permission of the role mining data (an item of the user-permission assignments).
 */
public interface Permission {

	/**
	 * Role and RoleSet use permissions as map keys and set members, so they go by the
	 * implementation's equals and hashCode.
	 */
	String name();

	/** The application the permission belongs to. */
	int application();

	List<Set<String>> attributes();
}
