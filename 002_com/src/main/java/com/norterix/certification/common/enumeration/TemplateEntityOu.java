package com.norterix.certification.common.enumeration;

/**
 * How an organization unit is linked to a campaign template: the unit alone (punctual), the unit
 * with its subtree, or the subtree followed dynamically.
 */
public enum TemplateEntityOu {

	/**
	 * These are the stored codes. getByValue returns the first match, so they must stay distinct.
	 */
	OU_PUNCTUAL     (0),
	OU_HIER         (1),
	OU_HIER_DYNAMIC (2);

	private int value;

	private TemplateEntityOu(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}

	/**
	 * This method returns null for a value outside 0 to 2.
	 */
	public static TemplateEntityOu getByValue(int value) {
		// values() returns a new array copy on each call.
		for (TemplateEntityOu t : values()) {
			if (t.getValue() == value)
				return t;
		}
		return null;
	}

}
