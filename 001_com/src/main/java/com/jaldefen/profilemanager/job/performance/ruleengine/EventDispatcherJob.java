/*
 * An abstract base for rule-engine dispatcher jobs that adds a cacheTime work property in minutes.
 * execute resolves cacheTime before delegating to DispatcherJob, so the getDispatchable methods of
 * subclasses can pass it on.
 */
package com.jaldefen.profilemanager.job.performance.ruleengine;

import com.jaldefen.job.backend.scheduler.StopProcess;
import com.jaldefen.job.client.WorkPropType;
import com.jaldefen.job.common.bean.WorkPropBean;
import com.jaldefen.profilemanager.job.performance.DispatcherJob;
import com.jaldefen.toolkit.common.cron.FrequencyType;

import java.util.List;
import java.util.Properties;

public abstract class EventDispatcherJob extends DispatcherJob {

	public static final String COPYRIGHT = "Licensed Materials - Property of ExampleSoft\n"
			+ "5725-T18\n"
			+ "(C)Copyright ExampleSoft Inc. 2014-2016.\n"
			+ "US Government Users Restricted Rights - Use, duplication or\n"
			+ "disclosure restricted by GSA ADP Schedule Contract with ExampleSoft Inc.\n"
			+ "\n";

	private String CACHE_TIME = "cacheTime";
	/**
	 * The FrequencyType.TWO_HOURS value divided by 60, used as the default in the minutes unit
	 * stated in the description.
	 */
	private Long CACHE_TIME_DEFAULT = FrequencyType.TWO_HOURS.getValue()/60L;

	protected Long cacheTime;

	/**
	 * Appends to the superclass list, so it relies on that list being non-null and mutable.
	 */
	public List<WorkPropBean> getInitPropertyList() {
		List<WorkPropBean> list = super.getInitPropertyList();

		WorkPropBean cacheTimeProp = new WorkPropBean(WorkPropType.LONG.getValue(), 0L, CACHE_TIME, CACHE_TIME_DEFAULT.toString());
		cacheTimeProp.setDescription("Time before the rule flow cache refresh (in minutes). Default value: " + CACHE_TIME_DEFAULT);
		list.add(cacheTimeProp);

		return list;
	}

	@Override
	public boolean execute(Properties workProperties, StopProcess stopProcess)
			throws Exception {

		try {
			// A value of another type causes a ClassCastException that is swallowed, which leaves
			// cacheTime unchanged from any earlier run; a missing key sets it to null.
			cacheTime = (Long) workProperties.get(CACHE_TIME);
		} catch (Exception e) {
		}

		// Null and negative values fall back to the default, while 0 is accepted as given.
		if (cacheTime == null || cacheTime < 0) {
			cacheTime = CACHE_TIME_DEFAULT;
		}

		return super.execute(workProperties, stopProcess);
	}
}
