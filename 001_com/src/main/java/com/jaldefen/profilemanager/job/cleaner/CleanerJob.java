/*
 * Deletes old system job records. execute reads three registration properties (status group, scope
 * and retaining days) and turns them into job state values, job class names and an enqueue-time
 * cutoff. It then issues one criteria delete through JobDAO and closes the connection afterwards.
 * getInitPropertyList registers the same three property keys with their defaults, so the keys in
 * both methods must stay in step. An invalid status or a non-numeric scope ends the run with
 * BackendException, while a malformed or negative day count falls back to 180 days.
 */
package com.jaldefen.profilemanager.job.cleaner;

import com.jaldefen.job.backend.dao.JobDAO;
import com.jaldefen.job.backend.hbean.Job;
import com.jaldefen.job.backend.scheduler.JobStatus;
import com.jaldefen.job.backend.scheduler.StopProcess;
import com.jaldefen.job.client.ACrossJob;
import com.jaldefen.job.client.ISingletonJob;
import com.jaldefen.job.client.JobKey;
import com.jaldefen.job.client.WorkPropType;
import com.jaldefen.job.common.bean.WorkPropBean;
import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.profilemanager.job.cleaner.enumeration.CleanerJobStatus;
import com.jaldefen.profilemanager.job.cleaner.enumeration.CleanerScope;
import com.jaldefen.toolkit.common.BackendException;
import com.jaldefen.toolkit.common.enums.IdeasApplications;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Properties;

/**
 * This class is a job to clean the system jobs. It is configurable via job registration properties
 * 
 */
public class CleanerJob extends ACrossJob implements ISingletonJob {

	public static final String COPYRIGHT = "Licensed Materials - Property of Acme Software\n"
			+ "5725-T18\n"
			+ "(C)Copyright Acme Software 2014-2016.\n"
			+ "US Government Users Restricted Rights - Use, duplication or\n"
			+ "disclosure restricted by GSA ADP Schedule Contract with Acme Software.\n\n";

	/**
	 * Property keys that getInitPropertyList registers and execute reads back from the work
	 * properties.
	 */
	private static final String CLEANUP_JOB_SCOPE =  "systemJobScope";
	
	private static final String CLEANUP_JOB_STATUS =  "systemJobStatus";
		
	private static final String CLEANUP_RETAINING_DAYS = "cleanupRetainingDays";

	/**
	 * Default scope code; 0 is the value of CleanerScope.NO_SCOPE.
	 */
	private final Integer MIN_jobScope = 0;
	/**
	 * Lowest accepted day count; 0 passes and puts the cutoff at the current time.
	 */
	private final Integer MIN_beforeThanDays = 0;
	private final Integer DEFAULT_beforeThanDays = 180;
	/**
	 * Kept in a field, so a blank or malformed property leaves the value from construction or from
	 * an earlier execute on this instance.
	 */
	private Integer beforeThanDays = DEFAULT_beforeThanDays;

	public CleanerJob() {
	}

	/**
	 * Declares the three properties as string-typed entries with defaults 1 (ALL_EXCEPT_PENDING),
	 * 0 (NO_SCOPE) and 180 days, each with a description listing the allowed codes.
	 */
	public List<WorkPropBean> getInitPropertyList() {
		List<WorkPropBean> list = new BeanList();

		String statusDescription ="";
		// Appends one "code (label) " per constant, giving "0 (All) 1 (All Excepted Pending) 2
		// (Pending) 3 (Completed) 4 (Error) ".
		for (CleanerJobStatus cjs: CleanerJobStatus.values()){
			statusDescription = statusDescription + String.join(", ", cjs.getValue().intValue() + " (" + cjs.getDescription() + ") ");
		}		
		
		WorkPropBean statusProp = new WorkPropBean(WorkPropType.STRING.getValue(), 1L, CLEANUP_JOB_STATUS,
				String.valueOf(CleanerJobStatus.ALL_EXCEPT_PENDING.getValue()));
		statusProp.setDescription("Allowed job status: " + statusDescription);
		list.add(statusProp);
		
		String scopeDescription ="";
		for (CleanerScope cs: CleanerScope.values()){
			scopeDescription = scopeDescription + String.join(", ", cs.getValue().intValue() + " (" + cs.getDescription() + ") ");
		}

		WorkPropBean scopeProp = new WorkPropBean(WorkPropType.STRING.getValue(), 1L, CLEANUP_JOB_SCOPE,
				String.valueOf(MIN_jobScope));
		scopeProp.setDescription("Allowed job scopes: " + scopeDescription);
		list.add(scopeProp);
		

		WorkPropBean retainingDaysProp = new WorkPropBean(WorkPropType.STRING.getValue(), 1L, CLEANUP_RETAINING_DAYS,
				String.valueOf(DEFAULT_beforeThanDays));
		retainingDaysProp.setDescription("Number of days to be retained for the system jobs ('Enqueue time' will be used). Inser a positive number. Default = " + DEFAULT_beforeThanDays + " days");
		list.add(retainingDaysProp);
		return list;
	}

	public boolean execute(Properties workProperties, StopProcess stopProcess) throws Exception {
		
		String applicationName = IdeasApplications.ACCESSGOVERNANCECORE.getName();
		logger.debug("Application: " + applicationName);
		
		String dbUser = workProperties.getProperty(JobKey.DBUSER.getValue());
		logger.debug("dbUser: " + dbUser);

		String realm = workProperties.getProperty(JobKey.REALM.getValue());
		logger.debug("Realm: " + realm);
		
		List<Long> status = new ArrayList<Long>();
		CleanerJobStatus jobStatus =null;

		try {
			
			Long statusValue=null;
			// An absent or blank value leaves statusValue null, so get returns null and the switch
			// on it throws; the catch below turns that, a non-numeric value or an unknown code
			// into BackendException.
			String statusProperty = (String) workProperties.get(CLEANUP_JOB_STATUS);
			if (statusProperty != null && ! "".equalsIgnoreCase(statusProperty)){
				statusValue = Long.valueOf(statusProperty);				
			}
				
			jobStatus = CleanerJobStatus.get(statusValue);
			
			// Maps each group to job state values: ALL gives all seven, ALL_EXCEPT_PENDING the
			// same set without JOB_PENDING, COMPLETED gives executed and retry-completed, and
			// ERROR gives error and error-but-resent.
			switch(jobStatus){
				
				case ALL :
					
					status.add(JobStatus.JOB_PENDING.getValue());
					status.add(JobStatus.JOB_EXECUTED.getValue());
					status.add(JobStatus.JOB_ERROR.getValue());
					status.add(JobStatus.JOB_DOWNLOAD.getValue());
					status.add(JobStatus.JOB_STOPPED.getValue());
					status.add(JobStatus.JOB_ERROR_BUT_RESENT.getValue());
					status.add(JobStatus.JOB_RETRY_COMPLETED.getValue());
					
					break;
					
				case PENDING :
					
					status.add(JobStatus.JOB_PENDING.getValue());
					
					break;
					
				case COMPLETED :
					
					status.add(JobStatus.JOB_EXECUTED.getValue());
					status.add(JobStatus.JOB_RETRY_COMPLETED.getValue());
					
					break;
					
				case ERROR:
					
					status.add(JobStatus.JOB_ERROR.getValue());
					status.add(JobStatus.JOB_ERROR_BUT_RESENT.getValue());
					
					break;
					
				case ALL_EXCEPT_PENDING:
					
					status.add(JobStatus.JOB_EXECUTED.getValue());
					status.add(JobStatus.JOB_ERROR.getValue());
					status.add(JobStatus.JOB_DOWNLOAD.getValue());
					status.add(JobStatus.JOB_STOPPED.getValue());
					status.add(JobStatus.JOB_ERROR_BUT_RESENT.getValue());
					status.add(JobStatus.JOB_RETRY_COMPLETED.getValue());
			}
		} catch (Exception e) {
			
			logger.error(CLEANUP_JOB_STATUS + " property is invalid. The value: " + status + "is not allowed" + e);
			throw new BackendException(0);
			
		}
		
		if(status.isEmpty())
			throw new BackendException(0, " this status it is not supported");

		logger.debug("the job status is: " + jobStatus.getDescription() );


		String[] classnames = null;
		CleanerScope jobScope = null;

		try {
			
			Long scopeValue=null;
			// Unlike the status, an absent, blank or unknown scope code falls back to NO_SCOPE;
			// only non-numeric text reaches the catch.
			String scopeProperty = (String) workProperties.get(CLEANUP_JOB_SCOPE);
			if (scopeProperty != null && ! "".equalsIgnoreCase(scopeProperty)){
				
				scopeValue = Long.valueOf(scopeProperty);
				
			}				
			jobScope = CleanerScope.get(scopeValue);
			
			classnames = jobScope != null? jobScope.getClassnames() : CleanerScope.NO_SCOPE.getClassnames();
		} catch (Exception e) {
			logger.error(CLEANUP_JOB_SCOPE + " property is invalid. The value: " + jobScope + "is not allowed" + e);
			throw new BackendException(0);
		}
		
		if(classnames == null){
			
			throw new BackendException(0," this scope is not supported");
		}
		
		if (classnames.length==0)
			classnames = CleanerScope.NO_SCOPE.getClassnames();
		
		logger.debug("the job scope is: " + (jobScope != null ? jobScope.getDescription() + " and the classnames are: " + jobScope.getClassnames().toString() : ""));


		try {
			// A non-numeric value is logged and skipped, leaving beforeThanDays unchanged.
			String retainingDaysProperty = (String) workProperties.get(CLEANUP_RETAINING_DAYS);
			if (retainingDaysProperty != null && ! "".equalsIgnoreCase(retainingDaysProperty))
				beforeThanDays = Integer.valueOf(retainingDaysProperty);
		} catch (Exception e) {
			logger.error(JobKey.RETAINING_DAYS.getValue() + " property is malformed. Default value ("
					+ DEFAULT_beforeThanDays + ") will be used.", e);
		}

		// A negative count is reset to the 180-day default, while 0 is kept.
		if (beforeThanDays < MIN_beforeThanDays) {
			logger.error(JobKey.RETAINING_DAYS.getValue() + " property is not valid. Default value ("
					+ DEFAULT_beforeThanDays + ") will be used.");
			beforeThanDays = DEFAULT_beforeThanDays;
		}

		logger.debug("the cleanup retaining days are: "+ beforeThanDays);

		JobDAO dao = new JobDAO(logger);		
		try {
			dao.setConnection(true, dbUser, IdeasApplications.ACCESSGOVERNANCECORE.getName(), applicationName, applicationName);
			
			Job job = new Job();
			
			Calendar date = Calendar.getInstance();
			// The cutoff is now minus the days in milliseconds; the long literal keeps the product
			// in long, e.g. 180 × 86,400,000 = 15,552,000,000 ms, which would overflow int.
			date.setTimeInMillis(System.currentTimeMillis() - (beforeThanDays * 86400000L));

			// Adds the enqueueTime condition against the cutoff date.
			job.addCriteria("enqueueTime", date.getTime(), 12);
			
			// Each class name and each state value is added as an IN value; with NO_SCOPE's empty
			// array no className values are added.
			for(String cls : classnames){
				
				job.addInCriteria("className", cls);
				
			}
			
			for(Long s : status){
				
				job.addInCriteria("state", s);
				
			}

			// A single delete covers every record matching the combined enqueue-time, class and
			// state criteria.
			dao.getCntSQL().cmdHome.deleteByCriteria(job);
			
		} catch (Exception e) {
			String msg = "Error during HistoryCleanerJob: " + e.getMessage();
			logger.error(msg, e);
			throw e;
		}finally {
			// Runs whether the delete succeeds or throws; errors are logged in the catch and
			// rethrown unchanged.
			dao.closeConnection();
		}
		
		return false;
	}

}
