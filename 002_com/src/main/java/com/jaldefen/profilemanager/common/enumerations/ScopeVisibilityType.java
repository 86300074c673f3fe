/*
 * Encodes visibility as MODEL, SCOPE or BOTH with int values 0 to 2; get maps a value back and
 * returns null outside that range.
 */
package com.jaldefen.profilemanager.common.enumerations;

public enum ScopeVisibilityType {
	MODEL(0), SCOPE(1), BOTH(2);
	
	private int value;
	
	private ScopeVisibilityType(int value) {
		this.value = value;
		
	}
	
	public int getValue() {
		return value;
	}
	
	public static ScopeVisibilityType get(int value) {
        ScopeVisibilityType[] list = values();
        for (int i = 0; i < list.length; i++) {
            if (value == list[i].getValue()) {
                return list[i];
            }
        }
        return null;
	}
	
}
