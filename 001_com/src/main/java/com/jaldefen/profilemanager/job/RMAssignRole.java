/*
 * Scheduled job whose execute only stores the work properties and reads DBUSER, returning false in
 * both branches. start uses the stored properties to open an AssignRole connection and calls
 * addRoleToUser, rolling back and rethrowing on failure and always closing the connection. start
 * therefore depends on execute having stored the properties first; before that,
 * schedulerProperties is null.
 */
package com.jaldefen.profilemanager.job;

import com.jaldefen.job.backend.hbean.JobProperty;
import com.jaldefen.job.backend.scheduler.StopProcess;
import com.jaldefen.job.client.ASchedulerInt;
import com.jaldefen.job.client.JobKey;
import com.jaldefen.job.common.bean.WorkPropBean;
import com.jaldefen.rolemining.backend.dao.AssignRole;

import java.io.InputStream;
import java.util.Calendar;
import java.util.List;
import java.util.Properties;

public class RMAssignRole extends ASchedulerInt {

	public static final String COPYRIGHT = "Licensed Materials - Property of Sample Vendor\n5725-T18\n(C)Copyright Sample Vendor Ltd. 2014-2016.\n"
			+ "US Government Users Restricted Rights - Use, duplication or\n"
			+ "disclosure restricted by GSA ADP Schedule Contract with Sample Vendor Ltd.\n\n";

	private String dbUser;
	Properties schedulerProperties = null;
	List<JobProperty> jobProperties;

	public void setJobProperties(List<JobProperty> propertyList) {
		jobProperties = propertyList;
	}
	
	public List<WorkPropBean> getInitPropertyList() {
		return null;
	}
	
	@Override
	public boolean execute(Properties workProperties, StopProcess stopProcess) throws Exception {
		// Kept so that start can read the database user from the same properties.
		schedulerProperties = workProperties;
		dbUser = workProperties.getProperty(JobKey.DBUSER.getValue());
		if (dbUser == null) {
			return false;
		}
		return false;
	}
	
	public void start() throws Exception {
		AssignRole dao = new AssignRole(logger);
		try {
			// Reads the literal key dbuser from the properties saved by execute.
			dbUser = schedulerProperties.getProperty("dbuser");
			dao.setConnection(true, dbUser, "[Scheduler] RMAssignRole", getCode_Operation(), "AccessGovernanceCore");
			 addRoleToUser(dao);
		} catch (Exception ex) {
			dao.rollback(true);
			logger.error("Scheduler: " + dbUser + " " + ex.toString(), ex);
			// Rethrown as a plain Exception carrying only the message; the original is logged
			// above with its stack trace.
			throw new Exception(ex.getMessage());
		} finally {
			try {dao.closeConnection();} catch (Exception e) {}
		}

	}
	
	private void addRoleToUser(AssignRole dao) throws Exception {
	}
	
	/**
	 * Builds a per-minute operation code with no padding; the month gets 1 added because Calendar
	 * months start at 0.
	 */
	private String getCode_Operation() {
		Calendar c = Calendar.getInstance();
		String tmp = "PM_" + c.get(Calendar.YEAR) + "-" + (c.get(Calendar.MONTH) + 1) + "-"
						+ c.get(Calendar.DATE) + " " + c.get(Calendar.HOUR_OF_DAY) + ":"
						+ c.get(Calendar.MINUTE);
		return tmp;
	}

	public InputStream getResult() {
		return null;
	}

	/**
	 * Sets the stop field inherited from ASchedulerInt.
	 */
	public void interrupt() {
		stop = true;
	}

}
