package com.jaldefen.ruleengine.common.errorhandling;

import com.jaldefen.toolkit.common.BackendException;

/**
 * Failure of a rule flow (code 1000), with the message of its cause.
 */
public class RuleEngineException extends BackendException {

	private static final long serialVersionUID = -1874720936152384361L;

	/**
	 * The argument order is the reverse of BackendException's: here the code comes first, there
	 * the message.
	 */
	public RuleEngineException(int code, String msg) {
		super(msg, code);
	}
}
