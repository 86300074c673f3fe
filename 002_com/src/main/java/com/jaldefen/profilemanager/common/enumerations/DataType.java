package com.jaldefen.profilemanager.common.enumerations;

/**
 * How an attribute is rendered and entered (its uiRendering code); dates are parsed from the
 * attribute value.
 */
public enum DataType {

	/**
	 * Codes 0 to 3 are read back by both get methods. A code without a constant gives null.
	 */
	TEXTFIELD       (0L),
	DATE            (1L),
	DATETIME        (2L),
	DATETIMESECONDS (3L);

	private Long value;

	private DataType(long value) {
		this.value = Long.valueOf(value);
	}

	public Long getValue() {
		return value;
	}

	/**
	 * This method returns null for a code that no constant has, including null.
	 */
	public static DataType get(Long value) {
		if (value == null)
			return null;
		for (DataType t : values()) {
			if (t.getValue().equals(value))
				return t;
		}
		return null;
	}

	/**
	 * The same lookup for a code kept as text (a target attribute key's uiRendering); null for
	 * text that is not a code.
	 */
	public static DataType get(String value) {
		try {
			// The text is trimmed first, so " 2 " gives DATETIME. Text such as "abc", or a number
			// too large for a long, throws NumberFormatException and yields null.
			return value == null ? null : get(Long.valueOf(value.trim()));
		} catch (NumberFormatException e) {
			return null;
		}
	}

}
