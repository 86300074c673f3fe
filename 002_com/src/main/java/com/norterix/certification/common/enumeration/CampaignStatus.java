/*
 * Campaign lifecycle states keyed by a long code; the codes run 0 to 8 and ERROR uses 10, leaving
 * 9 unassigned.
 */
package com.norterix.certification.common.enumeration;

public enum CampaignStatus {
	NEW (0),
	
	LAUNCHED (1),
	
	ACTIVE (2),
	
	SCHEDULED (3),
	
	CLOSING (4),
	
	CLOSED (5),
	
	PREVIEW (6),
	
	SUSPENDED (7),
	
	PROCESSING (8),
	
	ERROR (10);
	
	private long code;
	
	private CampaignStatus(long code) {
		this.code = code;
	}
	
	public long getCode() {
		return this.code;
	}
	
	/**
	 * A null code returns null without scanning; otherwise the Long is unboxed for comparison, so
	 * 9 or any other unknown code also returns null.
	 */
	public static CampaignStatus get(Long code) {
		if(code!=null) {
			CampaignStatus[] list = CampaignStatus.values();
			for(int i=0; i<list.length; i++) {
				if(code == list[i].getCode()) {
					return list[i];
				}
			}
		}
		return null;
	}
	
}
