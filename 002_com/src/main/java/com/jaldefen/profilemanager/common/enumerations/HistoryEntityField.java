package com.jaldefen.profilemanager.common.enumerations;

/**
 * Field of an entitlement whose change a history row records (column field).
 */
public enum HistoryEntityField {

	OWNER,
	ENTITLEMENT_FAMILY,
	PROFILE_TYPE,
	FLOW_AUTH,
	FLOW_CHECK,
	ADD_ENTITLEMENT,
	REMOVE_ENTITLEMENT;

	/**
	 * This method returns null for a field that no constant names, such as CREATED or DELETED.
	 */
	public static HistoryEntityField get(String field) {
		// Matching ignores case, so "owner" gives OWNER. A null field matches nothing, because
		// equalsIgnoreCase(null) is false.
		for (HistoryEntityField f : values()) {
			if (f.name().equalsIgnoreCase(field))
				return f;
		}
		return null;
	}

}
