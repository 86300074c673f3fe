package com.jaldefen.profilemanager.common.enumerations;

/**
 * Internal resources that a person reaches through a profile, with the numeric type of the
 * resource searches (0 to 10) and the resource family name that stands for them.
 */
public enum IntResource {

	/**
	 * Codes run from 0 to 11 in declaration order. Each family text equals its constant name.
	 */
	NOT_SUPPORTED   (0,  "NOT_SUPPORTED"),
	OU_RES_HIER     (1,  "OU_RES_HIER"),
	RESOURCE        (2,  "RESOURCE"),
	ORGUNIT         (3,  "ORGUNIT"),
	JOBROLE         (4,  "JOBROLE"),
	APPLICATION     (5,  "APPLICATION"),
	RESOURCE_TYPE   (6,  "RESOURCE_TYPE"),
	RESOURCE_FAMILY (7,  "RESOURCE_FAMILY"),
	TASK            (8,  "TASK"),
	GROUP_SCOPE     (9,  "GROUP_SCOPE"),
	RISK            (10, "RISK"),
	ALL             (11, "ALL");

	private int code;
	private String family;

	private IntResource(int code, String family) {
		this.code = code;
		this.family = family;
	}

	public int getCode() {
		return code;
	}

	public String getFamily() {
		return family;
	}

	/**
	 * This method returns null for a code outside 0 to 11.
	 */
	public static IntResource get(int code) {
		// code is a primitive int, so null cannot be passed and there is no null check.
		for (IntResource r : values()) {
			if (r.getCode() == code)
				return r;
		}
		return null;
	}

	/**
	 * Looks an internal resource up by its family name; returns null for the family of an
	 * ordinary resource.
	 */
	public static IntResource get(String family) {
		if (family == null)
			return null;
		for (IntResource r : values()) {
			// No family here is null, so this call cannot throw. Matching ignores case: "jobrole"
			// gives JOBROLE.
			if (r.getFamily().equalsIgnoreCase(family))
				return r;
		}
		return null;
	}

}
