/*
 * A singleton rule-engine job for outgoing events that builds an EventOutDispatchable from the
 * cacheTime resolved by EventDispatcherJob.execute.
 */
package com.jaldefen.profilemanager.job.performance.ruleengine;

import com.jaldefen.job.client.ISingletonJob;
import com.jaldefen.profilemanager.backend.performance.IDispatchable;
import com.jaldefen.profilemanager.backend.ruleengine.eventout.EventOutDispatchable;

public class EventOutDispatcherJob extends EventDispatcherJob implements ISingletonJob {

	public static final String COPYRIGHT = "Licensed Materials - Property of ExampleSoft\n"
			+ "5725-T18\n"
			+ "(C)Copyright ExampleSoft Inc. 2014-2016.\n"
			+ "US Government Users Restricted Rights - Use, duplication or\n"
			+ "disclosure restricted by GSA ADP Schedule Contract with ExampleSoft Inc.\n"
			+ "\n";

	public EventOutDispatcherJob() {
		super();
	}

	/**
	 * Creates a new dispatchable per call and wires it to the inherited dispatcher.
	 */
	@Override
	public IDispatchable getDispatchable() {
		IDispatchable iDispatchable = new EventOutDispatchable(dbUser, cacheTime, stopProcess, logger);
		iDispatchable.setDispatcher(dispatcher);
		return iDispatchable;
	}
}
