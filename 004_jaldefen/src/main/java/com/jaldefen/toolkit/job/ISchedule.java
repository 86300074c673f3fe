package com.jaldefen.toolkit.job;

import org.quartz.JobDataMap;

/**
 * Contract for classes that GenericJob loads by name: init, then execute, with interrupt possible
 * at any time.
 */
public abstract interface ISchedule
{
	/**
	 * Initializes the class.
	 */
	public void init(JobDataMap map) throws Exception;
    
	/**
     * Starts the scheduled job.
     */
    public void execute() throws Exception; 
    
    /**
     * Interrupt the scheduled job.
     */
    public void interrupt() throws Exception ;
}
