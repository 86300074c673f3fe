/*
 * Names profile group levels numbered downward from ROOT at 5 to RIGHT_VALUE at 1, and resolves a
 * number back to its level.
 */
package com.jaldefen.profilemanager.common.enumerations;

public enum ProfileGroupType {
	ROOT        (5L),
	GROUP       (4L),
	PERMISSION  (3L),
	RIGHT       (2L),
	RIGHT_VALUE (1L);
	
	private long value;
	
	private ProfileGroupType(long type) {
		value = type;
	}
	
	public long getValue() {
		return value;
	}
	
	/**
	 * get(0) or get(6) finds no match and returns null.
	 */
	public static ProfileGroupType get(long value) {
        ProfileGroupType[] list = values();
        for (int i = 0; i < list.length; i++) {
            if (value == list[i].getValue()) {
                return list[i];
            }
        }
        return null;
	}

}
