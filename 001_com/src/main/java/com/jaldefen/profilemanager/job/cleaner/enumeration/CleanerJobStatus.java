/*
 * Maps the numeric systemJobStatus setting to a named status group with a code and a label;
 * CleanerJob expands the chosen group into the job state values to delete.
 */
package com.jaldefen.profilemanager.job.cleaner.enumeration;

public enum CleanerJobStatus {
	
	ALL((long)0, "All"), ALL_EXCEPT_PENDING((long)1, "All Excepted Pending"), PENDING((long)2, "Pending"), COMPLETED((long)3, "Completed"), 
	ERROR ((long)4, "Error");

	private Long value;
	private String description;
	
	private CleanerJobStatus(Long value, String description) {
		this.value = value;
		this.description = description;
	}

	private CleanerJobStatus(Long value) {
		this.value = value;
	}
	
	public Long getValue() {
		return value;
	}

	public String getDescription() {
		return description;
	}
	

	/**
	 * Returns the constant whose value equals the argument; a null argument or an unknown code
	 * gives null.
	 */
	public static CleanerJobStatus get(Long value) {
		CleanerJobStatus[] list = CleanerJobStatus.values();
        for (int i=0; i<list.length; i++) {
            if (value == list[i].getValue()) {
            	return list[i];
            }
        }
        return null;
	}

}
