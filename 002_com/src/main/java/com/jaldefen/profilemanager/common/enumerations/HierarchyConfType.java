package com.jaldefen.profilemanager.common.enumerations;

/**
 * How a hierarchy is configured (column conf_type): simple, advanced (built by the advanced dispatcher) or manual.
 */
public enum HierarchyConfType {

	/**
	 * Codes match declaration order here, but get goes by the code, not by ordinal().
	 */
	SIMPLE    (0),
	ADVANCED  (1),
	MANUAL    (2);

	private int code;

	private HierarchyConfType(int code) {
		this.code = code;
	}

	public int getCode() {
		return code;
	}

	/**
	 * This method returns null for a code that no constant has, including null.
	 */
	public static HierarchyConfType get(Integer code) {
		if (code == null)
			return null;
		for (HierarchyConfType t : values()) {
			if (t.getCode() == code.intValue())
				return t;
		}
		return null;
	}

}
