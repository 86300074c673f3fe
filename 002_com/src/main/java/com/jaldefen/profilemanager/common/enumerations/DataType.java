package com.jaldefen.profilemanager.common.enumerations;

/**
 * How a target attribute is rendered and entered (the attribute key's uiRendering); dates are
 * parsed from the attribute value.
 */
public enum DataType {

	TEXTFIELD       ("TEXTFIELD"),
	DATE            ("DATE"),
	DATETIME        ("DATETIME"),
	DATETIMESECONDS ("DATETIMESECONDS");

	private String value;

	private DataType(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}

	/**
	 * This method returns null for a rendering that no constant has.
	 */
	public static DataType get(String value) {
		for (DataType t : values()) {
			if (t.getValue().equalsIgnoreCase(value))
				return t;
		}
		return null;
	}

}
