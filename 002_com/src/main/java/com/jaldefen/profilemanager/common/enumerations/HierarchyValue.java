package com.jaldefen.profilemanager.common.enumerations;

/**
 * Shape of a hierarchy (its type): a single level, several levels, or a full hierarchy.
 */
public enum HierarchyValue {

	/**
	 * get maps 0, 1 and 2 back to these constants; any other code gives null.
	 */
	SINGLE    (0),
	MULTI     (1),
	HIERARCHY (2);

	private int code;

	private HierarchyValue(int code) {
		this.code = code;
	}

	public int getCode() {
		return code;
	}

	/**
	 * This method returns null for a code that no constant has, including null.
	 */
	public static HierarchyValue get(Integer code) {
		if (code == null)
			return null;
		for (HierarchyValue t : values()) {
			if (t.getCode() == code.intValue())
				return t;
		}
		return null;
	}

}
