package com.jaldefen.profilemanager.common.enumerations;

/**
 * Kind of value of a database column, as the custom queries compare it.
 */
public enum DBColumnType {

	TEXT      (0),
	NUMBER    (1),
	DATE      (2),
	UNKNOWN   (3);

	private int code;

	private DBColumnType(int code) {
		this.code = code;
	}

	public int getValue() {
		return code;
	}

}
