/*
 * Maps each job state to the number kept in the row's STATE column, and back.
 */
package com.jaldefen.job.backend.scheduler;

/**
 * States of a queued job row (column STATE).
 */
public enum JobStatus {
	JOB_PENDING(0L),
	JOB_RUNNING(1L),
	JOB_EXECUTED(2L),
	JOB_ERROR(3L),
	JOB_DOWNLOAD(4L),
	JOB_STOPPED(5L),
	JOB_ERROR_BUT_RESENT(6L),
	JOB_RETRY_COMPLETED(7L);

	private final Long value;

	private JobStatus(Long value) {
		this.value = value;
	}

	public Long getValue() {
		return value;
	}

	public static JobStatus get(Long value) {
		for (JobStatus s : values())
			if (s.value.equals(value))
				return s;
		// Any other number, or null, matches no state and gives null.
		return null;
	}
}
