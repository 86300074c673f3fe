/*
 * Lists lock kinds, each tied to an int code from 0 to 5 that get maps back to its constant.
 */
package com.jaldefen.profilemanager.common.enumerations;

/**
 * LockType
 *
 */
public enum LockType {
	
	TECHNICAL     (0),
	SECURITY      (1),
	TERMINATED    (2),
	AUTHORITATIVE (3),
	EXPIRE        (4),
	MAINTENANCE   (5);

	private int value;
	
	private LockType(int type) {
		value = type;
	}
	
	public int getValue() {
		return value;
	}
	
	/**
	 * Linear scan over values(): get(3) returns AUTHORITATIVE, get(6) returns null.
	 */
	public static LockType get(int value) {
		LockType[] list = values();
        for (int i = 0; i < list.length; i++) {
            if (value == list[i].getValue()) {
                return list[i];
            }
        }
		return null;
	}

}
