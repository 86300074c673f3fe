/*
 * Runs as a scheduled job that removes user preference rows left behind by deleted users and
 * deleted processes. execute reads the database user and application name from the work properties
 * into fields, then runs the cleanup steps in a fixed sequence. Each step opens and closes its own
 * DAO connections using those fields. The process step reads the pending entity-deleted records of
 * type PROCESS on one connection, then, on a second connection, deletes each record's preferences
 * through deletePreferences and removes the record itself, committing or rolling back one record
 * at a time.
 */
package com.jaldefen.profilemanager.job;

import com.jaldefen.job.backend.hbean.JobProperty;
import com.jaldefen.job.backend.scheduler.StopProcess;
import com.jaldefen.job.client.ACrossJob;
import com.jaldefen.job.client.JobKey;
import com.jaldefen.job.common.bean.WorkPropBean;
import com.jaldefen.logger.ILogger;
import com.jaldefen.logger.Logger;
import com.jaldefen.profilemanager.backend.dao.EntityDeletedPreferenceDAO;
import com.jaldefen.profilemanager.backend.dao.UserPreferenceDAO;
import com.jaldefen.profilemanager.common.bean.EntityDeletedPreferenceBean;
import com.jaldefen.rpd.backend.dao.TaskDAO;
import com.jaldefen.toolkit.common.BackendException;

import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

public class CleanupPreferencesJob extends ACrossJob {

	protected transient ILogger logger = Logger.getImpl(getClass().getName());

	public static final String COPYRIGHT = "Licensed Materials - Property of Sample Vendor\n5725-T18\n(C)Copyright Sample Vendor Ltd. 2014-2016.\n"
			+ "US Government Users Restricted Rights - Use, duplication or\n"
			+ "disclosure restricted by GSA ADP Schedule Contract with Sample Vendor Ltd.\n\n";

	/**
	 * Set by execute before any cleanup step runs; every DAO connection in this class is opened
	 * with it.
	 */
	private String dbUser;
	Properties schedulerProperties = null;
	List<JobProperty> jobProperties;
	/**
	 * The default is replaced in execute by the APPLICATION_NAME work property, which is null when
	 * that property is absent.
	 */
	private String applicationName = "AccessGovernanceCore";

	public List<WorkPropBean> getInitPropertyList() {
		return null;
	}

	/**
	 * Sets the stop field inherited from ACrossJob.
	 */
	public void interrupt() {
		stop = true;
	}

	
	 /**
	  * Fixed operation code passed to every connection this job opens; it carries no timestamp.
	  */
	 private String getCode_Operation() {
		return "AccessGovernanceCore";
 }

	
	public void init(List<JobProperty> propertyList, String fileName) {

	}

	private void cleanupPreferencesForDeletedProcess() {
		EntityDeletedPreferenceDAO entityDeletedDAO = null;
		List<EntityDeletedPreferenceBean> list = null;
		try {
			entityDeletedDAO = new EntityDeletedPreferenceDAO(logger);
			entityDeletedDAO.setConnection(true, dbUser, "CleanupPreferencesJob", getCode_Operation(),applicationName);
			EntityDeletedPreferenceBean bean = new EntityDeletedPreferenceBean();
			bean.setType("PROCESS");
			
			// The lookup uses its own connection, which the inner finally closes before the delete
			// loop whether the lookup succeeds or fails; a lookup failure is rethrown as
			// BackendException and reaches the outer catch, which only logs it.
			try {
				list = entityDeletedDAO.findByType(bean);
			} catch (Exception e1) {
				logger.error("Error in getting entityDeletedPreferences for type="
						+ bean);
				e1.printStackTrace();
				throw new BackendException(e1.getMessage());
			}finally {

				if (entityDeletedDAO != null) {
					try {
						entityDeletedDAO.closeConnection();
					} catch (BackendException e) {

						e.printStackTrace();
					}
				}
			}
			
			// A fresh connection for the per-record deletes; the outer finally closes it.
			entityDeletedDAO = new EntityDeletedPreferenceDAO(logger);
			entityDeletedDAO.setConnection(true, dbUser, "CleanupPreferencesJob", getCode_Operation(),applicationName);
			// A null list skips the loop, and the method only closes the connection.
			if (list != null) {
				Iterator it = list.iterator();
				while (it.hasNext()) {
					
					EntityDeletedPreferenceBean bean1 = null;
					try {
						bean1 = (EntityDeletedPreferenceBean) it
								.next();


						// Preferences go first, on their own connection; if that throws, the
						// record delete and commit below are skipped, so the entity-deleted record
						// remains for a later run.
						deletePreferences(bean1.getPid());
						logger.info("Deleting the entry from entity delete table after cleanup "
								+ bean1.getPid());
						entityDeletedDAO.delete(bean1);
					

						entityDeletedDAO.commit();
					} catch (BackendException e) {

						logger.info("Cleanup preferences failed for "
								+ bean1 + " so rolling back entry from ENTITY_DELETE_PREFERENCE");
						// Rolls back only this record's pending delete; the loop then moves on to
						// the next record.
						entityDeletedDAO.rollback(true);
						e.printStackTrace();
					}

				}
			}
		} catch (BackendException e1) {
			// A failure to open a connection or read the list ends this step here; execute still
			// goes on to the next step.
			logger.info(" Cleanup preferences failed in CleanupPreferencesJob while process deletion");
			e1.printStackTrace();
		}
		finally {
			if (entityDeletedDAO != null) {
				try {
					entityDeletedDAO.closeConnection();
				} catch (BackendException e) {
					e.printStackTrace();
				}
			}

		}
	}

	/**
	 * Deletes the user preferences tied to the given pid on a dedicated connection. On any failure
	 * it rolls back, logs and rethrows as BackendException so the caller keeps the entity-deleted
	 * record; the connection is closed on every path.
	 */
	private void deletePreferences(String processNameString)
			throws BackendException {
		
		UserPreferenceDAO uprefDAO = new UserPreferenceDAO(logger);

		try {
			uprefDAO.setConnection(true, dbUser, "CleanupPreferencesJob",
					getCode_Operation(),applicationName);
			uprefDAO.deleteUserPreferencesbyPid(processNameString);

		} catch (Exception ex) {
			uprefDAO.rollback(true);
			logger.error("Error in deleting User Preferences preferences by Process Name ="
					+ processNameString, ex);
			throw new BackendException(ex.getMessage());
		} finally {
			try {
				uprefDAO.closeConnection();
			} catch (BackendException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Removes preferences of deleted users through a single TaskDAO call; exceptions are rolled
	 * back and logged, not rethrown, so execute proceeds to the process step.
	 */
	protected void cleanupPreferencesForDeletedUser() {
		TaskDAO taskDAO = null;
		try {
			taskDAO = new TaskDAO(logger);
			taskDAO.setConnection(true, dbUser, "CleanupPreferencesJob",
					getCode_Operation(),applicationName);
			
			logger.info("cleanupPreferencesForDeletedUser - start ");
			
			taskDAO.removeUserPreferences();

			logger.info("\tcleanupPreferencesForDeletedUser - end ");
			
		} catch (Exception ex) {
			taskDAO.rollback(true);
			logger.error("Error in deleting User Preferences preferences by Users ", ex);
		} 
		finally {
			if (taskDAO != null) {
				try {
					taskDAO.closeConnection();
				} catch (BackendException e) {
					e.printStackTrace();
				}
			}

		}
	}
	

	protected void  cleanupPreferencesForDeletedCampaigns() {
		UserPreferenceDAO uprefDAO = new UserPreferenceDAO(logger);
	}

	@Override
	public boolean execute(Properties workProperties, StopProcess stopObject)
			throws Exception {
		System.out.println("CleanupPreferencesJob.execute()");
		
		// A missing DBUSER property ends the job with false before any cleanup runs.
		dbUser = workProperties.getProperty(JobKey.DBUSER.getValue());
		if (dbUser == null) {
			logger.error("[CleanupPreferencesJob dbUser is null");
			return false;
		}
		if (dbUser == null) {
			logger.error("CleanupPreferencesJob dbUser is null");
			dbUser = "IGACORE";
		}
		applicationName = workProperties.getProperty(JobKey.APPLICATION_NAME.getValue());
		// c is read once, so every task start and end line logs the same time; only the final
		// ended-at line reads the clock again.
		Calendar c = Calendar.getInstance();
		logger.info("==============================================");
		logger.info("CleanupPreferencesJob Job starting at "
				+ c.get(Calendar.HOUR_OF_DAY) + ":" + c.get(Calendar.MINUTE)
				+ ":" + c.get(Calendar.SECOND));
		
		logger.info("CleanupPreferencesJob  Task 1 starting:-- Deletion of Preferences due to deletion of Users"
				+ c.get(Calendar.HOUR_OF_DAY) + ":" + c.get(Calendar.MINUTE)
				+ ":" + c.get(Calendar.SECOND));
		// The steps run in order users, processes, campaigns; each one logs its backend errors
		// instead of rethrowing them, so a failing step does not stop the later ones.
		cleanupPreferencesForDeletedUser();
		logger.info("CleanupPreferencesJob  Task 1 End :-- Deletion of Preferences "
				+ c.get(Calendar.HOUR_OF_DAY) + ":" + c.get(Calendar.MINUTE)
				+ ":" + c.get(Calendar.SECOND));
		
		logger.info("CleanupPreferencesJob Task 2 Starting :-- Deletion of Preferences due to deletion of Process"
				+ c.get(Calendar.HOUR_OF_DAY) + ":" + c.get(Calendar.MINUTE)
				+ ":" + c.get(Calendar.SECOND));
		cleanupPreferencesForDeletedProcess();
		logger.info("CleanupPreferencesJob Task 2 End :-- Deletion of Preferences "
				+ c.get(Calendar.HOUR_OF_DAY) + ":" + c.get(Calendar.MINUTE)
				+ ":" + c.get(Calendar.SECOND));
	
		logger.info("CleanupPreferencesJob Task 3 Starting:-- Deletion of Preferences due to deletion of Campaign"
				+ c.get(Calendar.HOUR_OF_DAY) + ":" + c.get(Calendar.MINUTE)
				+ ":" + c.get(Calendar.SECOND));
		cleanupPreferencesForDeletedCampaigns();
		logger.info("CleanupPreferencesJob  Task 3 End :--Deletion of Preferences "
				+ c.get(Calendar.HOUR_OF_DAY) + ":" + c.get(Calendar.MINUTE)
				+ ":" + c.get(Calendar.SECOND));
		
		c = Calendar.getInstance();
		logger.info("CleanupPreferencesJob  ended at "
				+ c.get(Calendar.HOUR_OF_DAY) + ":" + c.get(Calendar.MINUTE)
				+ ":" + c.get(Calendar.SECOND));
		logger.info("==============================================");
	
		
		// Returns false after the three steps have run.
		return false;
	}

}
