/*
 * Maps long values 0 to 2 to three modes; get returns null for other values.
 */
package com.jaldefen.profilemanager.common.enumerations;

public enum UmeType {

	/**
	 * Declared in descending value order, so ordinal differs from value: UME.ordinal() is 0 but
	 * its value is 2.
	 */
	UME(2L), MASTER(1L), NONE(0L);
	
	private long value;
	
	private UmeType(long value) {
		this.value = value;
	}
	
	public long getValue() {
		return value;
	}
	
	public static UmeType get(long value) {
		UmeType[] list = values();
        for (int i = 0; i < list.length; i++) {
            if (value == list[i].getValue()) {
                return list[i];
            }
        }
		return null;
	}

}
