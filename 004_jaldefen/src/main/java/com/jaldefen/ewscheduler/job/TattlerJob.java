package com.jaldefen.ewscheduler.job;

import java.util.List;

import org.quartz.Job;

/**
 * A scheduled job that tells the scheduler which parameters it takes, the value of its
 * properties and how far its work has gone.
 */
public interface TattlerJob extends Job {

	public List<JobParameterDescriptor> getParameters();

	/**
	 * What an unknown property name gives is left to each implementing job.
	 */
	public Object getProperty(String propertyName);

	/**
	 * Share of the work done, from 0 to 1.
	 */
	public double workProgression();
}
