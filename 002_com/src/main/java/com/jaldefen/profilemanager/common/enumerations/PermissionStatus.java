/*
 * Maps permission status codes 0 to 3 to constants, falling back to UNKNOWN for any other code.
 */
package com.jaldefen.profilemanager.common.enumerations;

import com.jaldefen.toolkit.common.BackendException;

public enum PermissionStatus {

	TBD      (0L),
	LINKED   (1L),
	IGNORE   (2L),
	UNKNOWN  (3L);

	private long code;
	
	private PermissionStatus(long code) {
		this.code = code; 
	}
	
	public long getCode() {
		return code;
	}

	/**
	 * Never returns null: get(7) scans all four constants, finds no match and returns UNKNOWN, the
	 * same constant as get(3).
	 */
	public static PermissionStatus get(long code) throws BackendException {
		PermissionStatus[] list = values();
        for (int i = 0; i < list.length; i++) {
            if (code == list[i].getCode()) {
                return list[i];
            }
        }
        return UNKNOWN;
	}

}
