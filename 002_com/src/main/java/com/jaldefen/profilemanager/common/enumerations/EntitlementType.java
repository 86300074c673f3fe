package com.jaldefen.profilemanager.common.enumerations;

/**
 * Kinds of entitlement, with the type code that the entitlement bean carries. Groups and roles keep
 * their code in the entitlement row; permissions and external roles are stored with type 1/-1 and
 * told apart by the extType column (3 = permission, 4 = external role).
 */
public enum EntitlementType {

	GROUP         (0L, "GROUP"),
	PERMISSION    (1L, "PERMISSION"),
	ITROLE        (2L, "ITROLE"),
	BUSINESS_ROLE (3L, "BUSINESS_ROLE"),
	EXTERNAL_ROLE (4L, "EXTERNAL_ROLE");

	private Long code;
	private String localizationCode;

	/**
	 * localizationCode holds the same text as the constant name but is a separate field.
	 * get(String) matches name(), not localizationCode.
	 */
	private EntitlementType(long code, String localizationCode) {
		this.code = Long.valueOf(code);
		this.localizationCode = localizationCode;
	}

	public Long getCode() {
		return code;
	}

	public String getLocalizationCode() {
		return localizationCode;
	}

	/**
	 * This method returns null for a code that no constant has.
	 */
	public static EntitlementType get(Long code) {
		// A null code gives null.
		if (code == null)
			return null;
		for (EntitlementType t : values()) {
			if (t.getCode().equals(code))
				return t;
		}
		return null;
	}

	/**
	 * Looks the type up by its name, as events carry it (for example "EXTERNAL_ROLE"); a numeric
	 * string is taken as a code. Returns null when nothing matches.
	 */
	public static EntitlementType get(String name) {
		if (name == null)
			return null;
		for (EntitlementType t : values()) {
			// Matching ignores case and surrounding spaces, so " itrole " gives ITROLE.
			if (t.name().equalsIgnoreCase(name.trim()))
				return t;
		}
		// Reached only when no name matched. "4" gives EXTERNAL_ROLE, while "7" and non-numeric
		// text give null.
		try {
			return get(Long.valueOf(name.trim()));
		} catch (NumberFormatException e) {
			return null;
		}
	}

}
