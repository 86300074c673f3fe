package com.jaldefen.job.client;

/**
 * Names of the work properties that the job engine hands to every job, beside the job's own ones.
 */
public enum JobKey {
	/**
	 * PollingJob adds JOB_ID to the rows; these names are what jobs read, so a rename breaks them.
	 */
	ID("JOB_ID"),
	REALM("realm"),
	DBUSER("dbuser"),
	APPLICATION_NAME("applicationName"),
	HIER_NAME("hierarchyName"),
	TIME_RECOVERY_HIER("recoveryTime"),
	RETAINING_DAYS("retainingDays"),
	IS_DEPENDENCY_PACKET("isDependencyPacket");

	private final String value;

	private JobKey(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}
}
