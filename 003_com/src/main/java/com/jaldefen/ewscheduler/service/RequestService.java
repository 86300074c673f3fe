/*
 * Checks that the named task is a Quartz job class, builds its job data from the request and
 * schedules it to fire once, at once, on the JVM's default scheduler. A fresh UUID names both the
 * job and its trigger in the task-context group and is written back into the returned request.
 */
package com.jaldefen.ewscheduler.service;

import com.jaldefen.ewscheduler.bean.RequestBean;

import java.util.Date;
import java.util.Map;
import java.util.UUID;

import org.quartz.Job;
import org.quartz.JobDataMap;
import org.quartz.JobDetail;
import org.quartz.Scheduler;
import org.quartz.SimpleTrigger;
import org.quartz.impl.StdSchedulerFactory;

/**
 * Starts tasks on the scheduler: the task name is the class of its Quartz job, which runs once, at
 * once, with the realm and the parameters of "ews.global.task.jobs.parameters" in its job data.
 */
public class RequestService {

	public static final String JOB_PARAMETERS = "ews.global.task.jobs.parameters";

	public RequestBean start(RequestBean requestBean, String requester) throws Exception {
		// Loads the class by the task name, so an unknown name throws ClassNotFoundException
		// before anything is scheduled.
		Class<?> jobClass = Class.forName(requestBean.getTaskName());
		if (!Job.class.isAssignableFrom(jobClass))
			throw new IllegalArgumentException("Task " + requestBean.getTaskName() + " is not a job");

		String id = UUID.randomUUID().toString();
		String group = requestBean.getTaskContext() == null ? Scheduler.DEFAULT_GROUP : requestBean.getTaskContext();
		JobDataMap dataMap = new JobDataMap();
		if (requestBean.getRealm() != null)
			dataMap.put("realm", requestBean.getRealm());
		dataMap.put("requiredby", requester);
		// Only a Map under JOB_PARAMETERS is copied. Keys and non-null values become strings, and
		// because this loop runs last, its entries replace the realm or requiredby values put
		// above.
		if (requestBean.getRequestParameters() != null && requestBean.getRequestParameters().get(JOB_PARAMETERS) instanceof Map) {
			for (Object e : ((Map) requestBean.getRequestParameters().get(JOB_PARAMETERS)).entrySet()) {
				Map.Entry entry = (Map.Entry) e;
				dataMap.put(String.valueOf(entry.getKey()), entry.getValue() == null ? null : String.valueOf(entry.getValue()));
			}
		}
		JobDetail jobDetail = new JobDetail(id, group, jobClass);
		jobDetail.setJobDataMap(dataMap);

		Scheduler scheduler = StdSchedulerFactory.getDefaultScheduler();
		if (!scheduler.isStarted())
			scheduler.start();
		// The request gets its id only after scheduleJob succeeds; if any step throws, the request
		// keeps its old id.
		scheduler.scheduleJob(jobDetail, new SimpleTrigger(id, group, new Date()));

		requestBean.setId(id);
		return requestBean;
	}
}
