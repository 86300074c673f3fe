/*
 * Review states keyed by integer codes that are not unique, as PREVIOUSLY_REVIEWED repeats 0 and
 * NEVER_REVIEWED repeats 1.
 */
package com.norterix.certification.common.enumeration;

public enum ReviewStatus {
	PENDING(0),
	APPROVED(1),
	REVOKED(2),
	REVOKING(3),
	COMPLETE(20),
	PREVIOUSLY_REVIEWED(0),
	NEVER_REVIEWED(1),
	EDITED(4);
	
	private int code;
	
	private ReviewStatus(int code) {
		this.code = code;
	}
	
	public int getCode() {
		return this.code;
	}
	
	/**
	 * Returns the first match in declaration order, so get(0) yields PENDING and get(1) yields
	 * APPROVED, never the later duplicates; unknown codes return null.
	 */
	public static ReviewStatus get(int code) {
		ReviewStatus[] list = ReviewStatus.values();
		for(int i=0; i<list.length; i++) {
			if(code == list[i].getCode()) {
				return list[i];
			}
		}
		return null;
	}
}
