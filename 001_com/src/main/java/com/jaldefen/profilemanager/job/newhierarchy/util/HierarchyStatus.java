/*
 * Maps each stored numeric hierarchy state code to a named state. InitHierMicroJob reads these to
 * choose the error state it records.
 */
package com.jaldefen.profilemanager.job.newhierarchy.util;

public enum HierarchyStatus {
	
	OTHER				 		((long) -1),
	MAINTENANCE					((long) 0),
	FORCEREFRESH				((long) 1),
	RUNNING						((long) 2),
	REFRESHED					((long) 3),
	ERROR						((long) 4),
	DELETING					((long) 5),
	MANUAL						((long) 6),
	FORCEREFRESH_DEDICATED		((long) 7),
	RUNNING_DEDICATED			((long) 8),
	REFRESHED_DEDICATED			((long) 9),
	ERROR_DEDICATED				((long) 10);
	
	private long code;

	HierarchyStatus(long code) {
		this.code = code;
	}

	public long getCode() {
		return this.code;
	}


	/**
	 * Linear search over all constants. An unknown code returns null, not OTHER.
	 */
	public static HierarchyStatus get(long code) {
		HierarchyStatus[] list = values();
		for (int i=0; i<list.length; i++) 
			if (code == list[i].getCode()) 
				return list[i];
		return null;
	}
}
