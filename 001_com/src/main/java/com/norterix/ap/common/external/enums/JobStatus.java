package com.norterix.ap.common.external.enums;

/**
 * States that a job written to the job table goes through; the codes are those of the job engine's
 * STATE column (com.jaldefen.job.backend.scheduler.JobStatus: 1 running, 2 executed, 3 error).
 */
public enum JobStatus {
	/**
	 * Codes are stored explicitly, so reordering the constants leaves them unchanged; each must
	 * stay equal to the engine's STATE value.
	 */
	EXECUTING(1L),
	EXECUTED(2L),
	ERROR(3L);

	private final Long code;

	private JobStatus(Long code) {
		this.code = code;
	}

	public Long getCode() {
		return code;
	}
}
