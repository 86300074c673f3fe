/*
 * Scheduled job that recomputes the STATE column of entitlements for the environment bound to the
 * target schema user. execute opens a TaskDAO connection, resolves the Environment, then runs
 * three native UPDATE statements from getQuery in a fixed order and commits after each one. Step 0
 * clears STATE for entitlements of INT_TYPE 1. Steps 1 and 2 set it back to 1 for entitlements
 * reached from the environment's TASK_PROFILE rows, either directly or through PROFILE_GROUP
 * roots.
 */
package com.jaldefen.profilemanager.job;

import com.jaldefen.job.backend.hbean.JobProperty;
import com.jaldefen.job.backend.scheduler.StopProcess;
import com.jaldefen.job.client.ASchedulerInt;
import com.jaldefen.job.client.JobKey;
import com.jaldefen.job.client.WorkPropType;
import com.jaldefen.job.common.bean.WorkPropBean;
import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.rpd.backend.dao.TaskDAO;
import com.jaldefen.rpd.backend.hbean.Environment;

import java.io.InputStream;
import java.util.Calendar;
import java.util.List;
import java.util.Properties;

import org.hibernate.Query;

public class AlignPermissionStateJob extends ASchedulerInt {

	public static final String COPYRIGHT = "Licensed Materials - Property of IBM\n" + "5725-T18\n"
			+ "(C)Copyright IBM Corp. 2014-2016.\n" + "US Government Users Restricted Rights - Use, duplication or\n"
			+ "disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";

	public void setJobProperties(List<JobProperty> listProp) {
	}

	public List<WorkPropBean> getInitPropertyList() {
		List<WorkPropBean> list = new BeanList<WorkPropBean>();

		WorkPropBean applBean = new WorkPropBean(WorkPropType.STRING.getValue(), 1L,
				JobKey.APPLICATION_NAME.getValue(), "AccessGovernanceCore");
		list.add(applBean);

		return list;
	}

	public void interrupt() {
		stop = true;
	}

	private String getCode_Operation() {
		Calendar c = Calendar.getInstance();
		String tmp = "PM_" + c.get(Calendar.YEAR) + "-" + (c.get(Calendar.MONTH) + 1) + "-" + c.get(Calendar.DATE)
				+ " " + c.get(Calendar.HOUR_OF_DAY) + ":" + c.get(Calendar.MINUTE);
		return tmp;
	}

	public boolean execute(Properties workProperties, StopProcess stopProcess) throws Exception {
		// Identificativo del target (database id)
		String dbUser = workProperties.getProperty(JobKey.DBUSER.getValue());
		if (dbUser == null) {
			logger.error("[" + "AlignPermissionStateJob" + "] dbUser is null");
			return false;
		}
		String APPLICATION_NAME = workProperties.getProperty(JobKey.APPLICATION_NAME.getValue());

		Calendar c = Calendar.getInstance();
		logger.info("==============================================");
		logger.info("AlignPermissionStateJob  starting at " + c.get(Calendar.HOUR_OF_DAY) + ":" + c.get(Calendar.MINUTE)
				+ ":" + c.get(Calendar.SECOND));

		TaskDAO taskDAO = new TaskDAO(logger);

		try {
			taskDAO.setConnection(true, dbUser, "AlignPermissionStateJob", getCode_Operation(), APPLICATION_NAME);

			logger.info("\talignPermissionStatus - start ");

			Environment environment = taskDAO.checkEnvironment(null, dbUser);

			// Order matters: the reset in step 0 must run before the two marking steps, or it
			// would clear what they set. Each step commits on its own, so a failure in a later
			// step rolls back only that step and leaves the earlier ones in place.
			for (int i = 0; i < 3; i++) {
				Query sqlQuery = null;

				sqlQuery = taskDAO.getCntSQL().cmdHome.getSession().createSQLQuery(getQuery(i, dbUser));

				// Only steps 1 and 2 contain the :env placeholder, so the environment id is bound
				// just for them.
				if (i > 0) {
					sqlQuery.setLong("env", environment.getId());
				}

				sqlQuery.executeUpdate();
				taskDAO.commit();
			}

			taskDAO.closeConnection();

			logger.info("\talignPermissionStatus - end ");

		} catch (Exception ex) {
			taskDAO.rollback(true);
			logger.error("", ex);
			throw ex;
		}

		c = Calendar.getInstance();
		logger.info(
				"AlignPermissionStateJob  ended at " + c.get(Calendar.HOUR_OF_DAY) + ":" + c.get(Calendar.MINUTE) + ":"
						+ c.get(Calendar.SECOND));
		logger.info("==============================================");
		return false;
	}

	/**
	 * Returns the SQL for steps 0 to 2, with dbUser as the schema qualifier on every table; any
	 * other step gives null.
	 */
	private String getQuery(int step, String dbUser) {
		String query = null;

		switch (step) {
		case 0:
			query = "UPDATE " + dbUser + ".ENTITLEMENT SET STATE = 0 WHERE INT_TYPE = 1 AND STATE = 1";
			break;

		case 1:
			query = "UPDATE " + dbUser + ".ENTITLEMENT SET STATE = 1"
					+ " WHERE INT_TYPE = 1 AND ID IN (SELECT PROFILE FROM " + dbUser
					+ ".TASK_PROFILE WHERE ENVIRONMENT = :env)";
			break;

		// Step 2 marks TYPE 3 group members that share a ROOT with a TYPE 5 group entry whose
		// profile is in the environment's TASK_PROFILE. It is limited to INT_TYPE 1 entitlements
		// not already at STATE 1.
		case 2:
			query = "UPDATE " + dbUser + ".ENTITLEMENT SET STATE = 1"
					+ " WHERE ID IN (SELECT DISTINCT pg1.PROFILE FROM " + dbUser + ".TASK_PROFILE tp, " + dbUser
					+ ".PROFILE_GROUP pg, " + dbUser + ".PROFILE_GROUP pg1 WHERE tp.ENVIRONMENT = :env AND tp.PROFILE = pg.PROFILE AND pg.ROOT = pg1.ROOT AND pg.TYPE = 5"
					+ " AND pg1.TYPE = 3"
					+ " AND pg1.PROFILE IN (SELECT ID FROM "
					+ dbUser + ".ENTITLEMENT WHERE INT_TYPE = 1 AND STATE != 1"
					+ "))";
			break;

		default:
			break;
		}

		return query;
	}

	public InputStream getResult() {
		return null;
	}
}
