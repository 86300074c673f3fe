package com.jaldefen.job.backend.scheduler;

import com.jaldefen.job.common.errorhandling.JobException;

/**
 * Stop request of a running job: the engine sets it when the job row is asked to stop, the job
 * checks it between its steps.
 */
public class StopProcess {

	/** Error code of a job ended by a stop request. */
	public static final int STOPPED = 707;

	/**
	 * Written by the engine's thread through stop, read by the job's thread; volatile makes the
	 * write visible without locking.
	 */
	private volatile boolean stopped = false;

	public boolean isStopped() {
		return stopped;
	}

	public void setStopped(boolean stopped) {
		this.stopped = stopped;
	}

	public void setStopped() {
		setStopped(true);
	}

	/**
	 * The engine sees the flag and records the job as STOPPED.
	 */
	public void throwExceptionifStopped() throws JobException {
		if (stopped)
			throw new JobException(STOPPED, "Interrupted Process!!!");
	}
}
