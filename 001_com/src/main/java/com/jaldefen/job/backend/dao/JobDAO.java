/*
 * Reads and writes the job queue through the connection's command home. insert stores a job first
 * and then its properties, each pointing at the saved job. The find methods pass findByCriteria a
 * Job that carries the wanted values and ordering. Callers' JobBeans are turned into stored Jobs
 * and back by the inherited converter.
 */
package com.jaldefen.job.backend.dao;

import com.jaldefen.job.backend.hbean.Job;
import com.jaldefen.job.backend.hbean.JobProperty;
import com.jaldefen.job.backend.scheduler.JobStatus;
import com.jaldefen.job.common.bean.JobBean;
import com.jaldefen.job.common.bean.PropertyBean;
import com.jaldefen.logger.ILogger;
import com.jaldefen.pm.entity.BackendBean;
import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.pm.entity.Paging;
import com.jaldefen.profilemanager.backend.dao.db.SQLH;
import com.jaldefen.toolkit.common.BackendException;
import com.jaldefen.toolkit.common.enums.IdeasApplications;

import java.util.Date;
import java.util.List;

/**
 * DAO of the job queue (JOB, JOB_PROPERTY).
 */
public class JobDAO extends SQLH {

	public JobDAO(ILogger logger) {
		super(logger);
	}

	/**
	 * Queues a job: a new row in state pending, enqueued now, for the given application unless the
	 * bean names one, with its properties.
	 */
	public JobBean insert(JobBean jobBean, List<PropertyBean> properties, IdeasApplications application) throws BackendException {
		Job job = (Job) converter.AB2HB(jobBean, new Job());
		// A state the caller gave is kept; only a missing state becomes pending.
		if (job.getState() == null)
			job.setState(JobStatus.JOB_PENDING.getValue());
		if (job.getApplication() == null && application != null)
			job.setApplication(application.getName());
		// The enqueue time is always set to now, replacing any time the bean carried.
		job.setEnqueueTime(new Date());
		// The saved job is kept because each property row below refers to it.
		job = cntSQL.cmdHome.saveORupdate(job);
		if (properties != null) {
			for (PropertyBean propertyBean : properties) {
				JobProperty jobProperty = new JobProperty();
				jobProperty.setName(propertyBean.getName());
				jobProperty.setValue(propertyBean.getValue());
				jobProperty.setDescription(propertyBean.getDescription());
				jobProperty.setJob(job);
				cntSQL.cmdHome.saveORupdate(jobProperty);
			}
		}
		return converter.HB2AB(job, new JobBean());
	}

	public BeanList<JobBean> find(JobBean jobBean, Paging paging) throws BackendException {
		// A null bean becomes an empty one, so the query carries no values from the caller.
		Job job = (Job) converter.AB2HB(jobBean == null ? new JobBean() : jobBean, new Job());
		// Results come newest first, with the highest id on top.
		job.addOrder("id", BackendBean.DESC);
		// Without paging, every matching row is read.
		List<?> jobs = paging == null ? cntSQL.cmdHome.findByCriteria(job) : cntSQL.cmdHome.findByCriteria(job, paging);
		BeanList<JobBean> result = new BeanList<JobBean>();
		for (Object o : jobs) {
			if (o instanceof Job)
				result.add(converter.HB2AB((Job) o, new JobBean()));
		}
		return result;
	}

	/**
	 * The pending jobs whose start date, if any, has come, oldest first.
	 */
	public List<Job> findRunnable() throws BackendException {
		Job job = new Job();
		job.setState(JobStatus.JOB_PENDING.getValue());
		job.addOrder("id", BackendBean.ASC);
		List<Job> jobs = (List<Job>) cntSQL.cmdHome.findByCriteria(job);
		Date now = new Date();
		// The filter runs in memory after the query; for example, a fixed date one hour ahead
		// drops the job, while a job with no fixed date is kept.
		jobs.removeIf(j -> j.getFixedDate() != null && j.getFixedDate().after(now));
		return jobs;
	}

	/**
	 * Whether a job of that class other than the given one is running.
	 */
	public boolean isRunning(String className, long jobId) throws BackendException {
		Job job = new Job();
		job.setClassName(className);
		job.setState(JobStatus.JOB_RUNNING.getValue());
		// The given job itself never counts; for example, with only job 7 running, isRunning(cls,
		// 7) is false.
		for (Job j : (List<Job>) cntSQL.cmdHome.findByCriteria(job))
			if (j.getId() != jobId)
				return true;
		return false;
	}

	public List<JobProperty> findProperties(Job job) throws BackendException {
		JobProperty jobProperty = new JobProperty();
		jobProperty.setJob(job);
		return (List<JobProperty>) cntSQL.cmdHome.findByCriteria(jobProperty);
	}

	public Job update(Job job) throws BackendException {
		return cntSQL.cmdHome.saveORupdate(job);
	}
}
