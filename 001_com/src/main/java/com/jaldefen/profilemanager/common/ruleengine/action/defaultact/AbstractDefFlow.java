package com.jaldefen.profilemanager.common.ruleengine.action.defaultact;

import com.jaldefen.logger.ILogger;

/**
 * Base of the default Java flows: the flow an event worker runs for an operation when no rule of
 * the flow ran. Each subclass has an execute method with the beans of its operation and its
 * global and custom default parameters.
 */
public abstract class AbstractDefFlow {

	protected ILogger logger;

	/**
	 * Kept for the subclasses' execute methods to log through.
	 */
	public AbstractDefFlow(ILogger logger) {
		this.logger = logger;
	}
}
