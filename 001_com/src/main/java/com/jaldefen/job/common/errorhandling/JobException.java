package com.jaldefen.job.common.errorhandling;

import com.jaldefen.toolkit.common.BackendException;

/**
 * Error of the job engine, with the engine's error code (707: the job was stopped).
 */
public class JobException extends BackendException {

	private static final long serialVersionUID = 3279214496612387032L;

	public JobException(int code, String msg) {
		// The order differs: code first here, message first for BackendException.
		super(msg, code);
	}
}
