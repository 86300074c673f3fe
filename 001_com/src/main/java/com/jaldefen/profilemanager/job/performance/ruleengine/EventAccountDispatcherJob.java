/*
 * A singleton dispatcher job for account events that extends DispatcherJob directly, so it has no
 * cache time setting. It declares no configurable properties, runs through the inherited execute
 * unchanged, and supplies an EventAccountDispatchable wired to the inherited dispatcher.
 */
package com.jaldefen.profilemanager.job.performance.ruleengine;

import com.jaldefen.job.backend.scheduler.StopProcess;
import com.jaldefen.job.client.ISingletonJob;
import com.jaldefen.job.common.bean.WorkPropBean;
import com.jaldefen.profilemanager.backend.performance.IDispatchable;
import com.jaldefen.profilemanager.backend.ruleengine.eventaccount.EventAccountDispatchable;
import com.jaldefen.profilemanager.job.performance.DispatcherJob;

import java.util.List;
import java.util.Properties;

public class EventAccountDispatcherJob extends DispatcherJob implements ISingletonJob{

	public static final String COPYRIGHT = "Licensed Materials - Property of ExampleSoft\n"
			+ "5725-T18\n"
			+ "(C)Copyright ExampleSoft Inc. 2014-2016.\n"
			+ "US Government Users Restricted Rights - Use, duplication or\n"
			+ "disclosure restricted by GSA ADP Schedule Contract with ExampleSoft Inc.\n"
			+ "\n";

	public EventAccountDispatcherJob() {
		super();
	}

	/**
	 * Returns null instead of the inherited list, so this job exposes no work properties.
	 */
	@Override
	public List<WorkPropBean> getInitPropertyList() {
		return null;
	}

	/**
	 * Delegates without change; it adds no property parsing before DispatcherJob runs.
	 */
	@Override
	public boolean execute(Properties workProperties, StopProcess stopObject)
			throws Exception {

		return super.execute(workProperties, stopObject);
	}

	/**
	 * Creates a fresh dispatchable per call and passes it the dispatcher it needs.
	 */
	@Override
	public IDispatchable getDispatchable() {
		IDispatchable iDispatchable = new EventAccountDispatchable(dbUser, stopProcess, logger);
		iDispatchable.setDispatcher(dispatcher);
		return iDispatchable;
	}

}
