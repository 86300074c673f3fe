package com.jaldefen.profilemanager.common.enumerations;

/**
 * When an advanced hierarchy is refreshed (its behaviour): automatically on each run, or once.
 */
public enum HierarchyBehaviuor {

	/**
	 * get maps the codes back: 0 gives AUTO, 1 gives ONCE, and any other code gives null.
	 */
	AUTO      (0),
	ONCE      (1);

	private int code;

	private HierarchyBehaviuor(int code) {
		this.code = code;
	}

	public int getCode() {
		return code;
	}

	/**
	 * This method returns null for a code that no constant has, including null.
	 */
	public static HierarchyBehaviuor get(Integer code) {
		if (code == null)
			return null;
		for (HierarchyBehaviuor t : values()) {
			// The Integer is unboxed only after the null check above.
			if (t.getCode() == code.intValue())
				return t;
		}
		return null;
	}

}
