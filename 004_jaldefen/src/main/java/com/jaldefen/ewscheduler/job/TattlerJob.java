package com.jaldefen.ewscheduler.job;

import java.util.List;

/**
 * A scheduler job that tells the scheduler about itself: the parameters it reads from its job data,
 * its properties and how far its work has gone (0 to 1).
 */
public interface TattlerJob {

	public List<JobParameterDescriptor> getParameters();

	public Object getProperty(String propertyName);

	public double workProgression();
}
