/*
 * A singleton dispatcher job whose only customisation is the dispatchable it builds, leaving
 * configuration and execution to DispatcherJob.
 */
package com.jaldefen.profilemanager.job.performance.outofsync;

import com.jaldefen.job.client.ISingletonJob;
import com.jaldefen.profilemanager.backend.performance.IDispatchable;
import com.jaldefen.profilemanager.backend.performance.outofsync.OutOfSyncDispatchable;
import com.jaldefen.profilemanager.job.performance.DispatcherJob;

public class OutOfSyncDispatcherJob extends DispatcherJob implements ISingletonJob {

	public static final String COPYRIGHT = "Licensed Materials - Property of ExampleSoft\n"
			+ "5725-T18\n"
			+ "(C)Copyright ExampleSoft Inc. 2014-2016.\n"
			+ "US Government Users Restricted Rights - Use, duplication or\n"
			+ "disclosure restricted by GSA ADP Schedule Contract with ExampleSoft Inc.\n"
			+ "\n";

	public OutOfSyncDispatcherJob() {
		super();
	}

	/**
	 * Builds a new OutOfSyncDispatchable on every call from the inherited dbUser, stopProcess and
	 * logger, without handing it the dispatcher.
	 */
	@Override
	public IDispatchable getDispatchable() {
		IDispatchable iDispatchable = new OutOfSyncDispatchable(dbUser, stopProcess, logger);

		return iDispatchable;
	}

}
