/*
 * Sign-off policies keyed by long codes 0 to 2, with a lookup from code to constant.
 */
package com.norterix.certification.common.enumeration;

public enum SignoffPolicy {

	AUTOMATIC (0),

	BY_USER (1),

	END_CAMPAIGN (2);

	private long code;

	private SignoffPolicy(long code) {
		this.code = code;
	}

	public long getCode() {
		return this.code;
	}

	/**
	 * Returns null for any code other than 0, 1 or 2.
	 */
	public static SignoffPolicy get(long code) {
		SignoffPolicy[] list = SignoffPolicy.values();
		for(int i=0; i<list.length; i++) {
			if(code == list[i].getCode()) {
				return list[i];
			}
		}
		return null;
	}

}
