package com.jaldefen.pm.dao.db;

/**
 * Database products the backend runs on, as named by the IDEAS_DB_TYPE setting.
 */
public enum DBType {
	ORACLE("oracle"), POSTGRE("postgre"), DB2("db2");

	private final String value;

	private DBType(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}

	/**
	 * The type named by value, ignoring case; null when none is.
	 */
	public static DBType get(String value) {
		if (value == null)
			return null;
		for (DBType type : values()) {
			// The argument is trimmed, so " Postgre " matches POSTGRE, while "postgresql" matches
			// nothing.
			if (type.value.equalsIgnoreCase(value.trim()))
				return type;
		}
		return null;
	}
}
