/*
 * A singleton rule-engine job for incoming events that adds an isDeferred work property on top of
 * the cache time property. execute accepts only 0 or 1 for it, falling back to 0 otherwise, before
 * the base classes run. getDispatchable then turns the value into a boolean and builds an
 * EventInDispatchable with the resolved cacheTime, the inherited stop handle and logger, and the
 * dispatcher.
 */
package com.jaldefen.profilemanager.job.performance.ruleengine;

import com.jaldefen.job.backend.scheduler.StopProcess;
import com.jaldefen.job.client.ISingletonJob;
import com.jaldefen.job.client.WorkPropType;
import com.jaldefen.job.common.bean.WorkPropBean;
import com.jaldefen.profilemanager.backend.performance.IDispatchable;
import com.jaldefen.profilemanager.backend.ruleengine.eventin.EventInDispatchable;

import java.util.List;
import java.util.Properties;

public class EventInDispatcherJob extends EventDispatcherJob implements ISingletonJob {

	public static final String COPYRIGHT = "Licensed Materials - Property of ExampleSoft\n"
			+ "5725-T18\n"
			+ "(C)Copyright ExampleSoft Inc. 2014-2016.\n"
			+ "US Government Users Restricted Rights - Use, duplication or\n"
			+ "disclosure restricted by GSA ADP Schedule Contract with ExampleSoft Inc.\n"
			+ "\n";
	
	/**
	 * Rebuilt on each getInitPropertyList call.
	 */
	private WorkPropBean isDeferredProp;
	private String IS_DEFERRED = "isDeferred";
	private Integer IS_DEFERRED_DEFAULT = 0;
	private Integer isDeferred;

	public EventInDispatcherJob() {
		super();
	}

	@Override
	public List<WorkPropBean> getInitPropertyList() {
		List<WorkPropBean> list = super.getInitPropertyList();

		isDeferredProp = new WorkPropBean(WorkPropType.INT.getValue(), 0L, IS_DEFERRED, IS_DEFERRED_DEFAULT.toString());
		isDeferredProp.setDescription("0 = not deferred events. 1 = deferred events. Default value: " + IS_DEFERRED_DEFAULT);
		list.add(isDeferredProp);

		return list;
	}

	@Override
	public boolean execute(Properties workProperties, StopProcess stopProcess)
			throws Exception {

		try {
			// A non-Integer value causes a ClassCastException that is swallowed, leaving
			// isDeferred as it was from an earlier run.
			isDeferred = (Integer) workProperties.get(IS_DEFERRED);
		} catch (Exception e) {
		}

		// Any value other than 0 or 1, such as 2, becomes 0.
		if (isDeferred == null || (isDeferred != 0 && isDeferred != 1)) {
			isDeferred = IS_DEFERRED_DEFAULT;
		}

		// The superclass execute resolves cacheTime before DispatcherJob runs.
		return super.execute(workProperties, stopProcess);
	}

	@Override
	public IDispatchable getDispatchable() {
		// The null check covers calls made before execute; only the value 1 makes the dispatchable
		// deferred.
		IDispatchable iDispatchable = new EventInDispatchable(dbUser, isDeferred != null && isDeferred==1, cacheTime, stopProcess, logger);
		iDispatchable.setDispatcher(dispatcher);
		return iDispatchable;
	}
}
