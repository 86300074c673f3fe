package com.jaldefen.profilemanager.common.enumerations;

/**
 * Kind of value of a database column, as the custom queries compare it and the readers of the
 * external tables test it (2 text, 0 number, 1 date; -1 a type they do not read).
 */
public enum DBColumnType {

	/**
	 * Codes do not follow declaration order: TEXT has ordinal 0 but value 2. Use getValue(), not
	 * ordinal().
	 */
	TEXT      (2),
	NUMBER    (0),
	DATE      (1),
	UNKNOWN   (-1);

	private int code;

	private DBColumnType(int code) {
		this.code = code;
	}

	public int getValue() {
		return code;
	}

}
