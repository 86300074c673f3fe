/*
 * Sign-off states keyed by integer codes, where NOT_SIGNED_OFF has code 0 even though it is
 * declared second.
 */
package com.norterix.certification.common.enumeration;

public enum SignoffStatus {

	SIGNED_OFF(1), 

	NOT_SIGNED_OFF (0),

	SIGNING_OFF (2);

	private int code;

	private SignoffStatus(int code) {
		this.code = code;
	}

	public int getCode() {
		return this.code;
	}

	/**
	 * Matches on the code, not the declaration position, so get(0) returns NOT_SIGNED_OFF; unknown
	 * codes return null.
	 */
	public static SignoffStatus get(int code) {
		SignoffStatus[] list = SignoffStatus.values();
		for(int i=0; i<list.length; i++) {
			if(code == list[i].getCode()) {
				return list[i];
			}
		}
		return null;
	}
}
