/*
 * Carries out one scheduled job for a given database user by reading the job's operation code and
 * routing it. Codes 11 and 12 go to profile handling, 13 and 14 to application handling, and 15 to
 * 18, 150 and 160 to analysis handling; any other code does nothing. Each handler reloads the job
 * inside a PROFILEMANAGER transaction, collects the ids named by its properties into beans and
 * closes that transaction. Only then does it open a DAO connection to do the work. start stores
 * the database user in a field that every handler reads, so handlers depend on start having set it
 * first.
 */
package com.jaldefen.rpd.backend.job;

import com.jaldefen.pm.dao.CmdHome;
import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.profilemanager.backend.hbean.Job;
import com.jaldefen.profilemanager.backend.hbean.JobProperty;
import com.jaldefen.profilemanager.common.bean.ApplicationBean;
import com.jaldefen.profilemanager.common.bean.ProfileBean;
import com.jaldefen.rpd.backend.dao.TaskDAO;
import com.jaldefen.rpd.backend.dao.scheduler.RpdScheduleDAO;
import com.jaldefen.rpd.common.bean.EnvironmentBean;
import com.jaldefen.rpd.common.bean.RequestBean;
import com.jaldefen.rpd.common.bean.TaskBean;

import java.util.Iterator;

/**
 * Runs a scheduled job, dispatching on the job operation code to the
 * profile, application or analysis handling
 */
public class ScheduledJobRpd {
	public static final String DATE_FORMAT = "dd/MM/yyyy HH:mm:ss";

	private String dbUser;

	public void init() throws Exception {
		// nothing to do
	}

	public void start(Job job, String dbUserTmp) throws Exception {
		dbUser = dbUserTmp;
		Long operationLong = job.getOperation();
		// intValue unboxes the operation, so a job with a null operation throws
		// NullPointerException here before any handler runs.
		int operation = operationLong.intValue();
		switch (operation) {
		case 11:
		case 12:
			workWithProfile(job);
			break;
		case 13:
		case 14:
			workWithApplication(job);
			break;
		case 15:
		case 16:
		case 17:
		case 18:
		case 150:
		case 160:
			workWithAnalysis(job);
			break;
		}

	}

	/**
	 * When a job is scheduled to add or remove an application, this method is
	 * invoked
	 */
	private void workWithApplication(Job job) throws Exception {
		CmdHome cmdHome = new CmdHome("PROFILEMANAGER");
		// The transaction is opened before the try, so a failure while opening it propagates
		// without reaching the finally that closes it.
		cmdHome.openTransaction(dbUser);
		{
			// Both beans are always created, so they reach the DAO even when no TASK or
			// APPLICATION property sets their id.
			ApplicationBean applicationBean = new ApplicationBean();
			TaskBean taskBean = new TaskBean();
			// Stays null unless an ENVIRONMENT property is present, and is then passed to the DAO
			// as null.
			EnvironmentBean envBean = null;
			try {
			// The job returned by checkID replaces the one passed in, so the properties and the
			// operation read later come from the returned job.
			job = (Job) cmdHome.checkID(job, true);
			Iterator it = job.getJobProperties().iterator();
			while (it.hasNext()) {
				JobProperty p = (JobProperty) it.next();
				String propName = p.getName();
				String propValue = p.getValue();
				// Names match case-insensitively and unknown names are ignored; if a name repeats,
				// the last value wins. A value that is not a decimal number makes new Long throw
				// NumberFormatException, which still closes the transaction through the finally.
				if (propName.equalsIgnoreCase("TASK")) {
					taskBean.setId(new Long(propValue));
				} else if (propName.equalsIgnoreCase("APPLICATION")) {
					applicationBean.setId(new Long(propValue));
				} else if (propName.equalsIgnoreCase("ENVIRONMENT")) {
					envBean = new EnvironmentBean();
					envBean.setId(new Long(propValue));
				}
			}

			} finally {
			// Closed before the DAO work, so this transaction is not held open during it; it is
			// closed also when reading properties throws.
			cmdHome.closeTransaction(false);
			}

			TaskDAO dao = new TaskDAO();

			try {
				dao.setConnection(true, dbUser);
				Long operationLong = job.getOperation();
				int operation = operationLong.intValue();
				// The code is read again from the reloaded job; any code other than 13 or 14 opens
				// and closes the connection without doing any work.
				switch (operation) {
				case 13:
					dao.addApplication(applicationBean, taskBean, envBean, true);
					break;
				case 14:
					dao.removeApplication(applicationBean, taskBean, envBean, true);
					break;
				}

			} finally {
				// Closes the connection on success and on failure; a DAO exception still
				// propagates to the caller of start.
				dao.closeConnection();
			}
		}
	}

	/**
	 * When a job is scheduled to add or remove a profile to a task or
	 * environment, this method is invoked
	 */
	private void workWithProfile(Job job) throws Exception {
		CmdHome cmdHome = new CmdHome("PROFILEMANAGER");
		cmdHome.openTransaction(dbUser);
		{
			// Collects every PROFILE property, so one job can add or remove several profiles at
			// once; with none, the DAO receives an empty list.
			BeanList<ProfileBean> blProfileBean = new BeanList<ProfileBean>();
			TaskBean taskBean = new TaskBean();
			EnvironmentBean envBean = null;
			try {
			job = (Job) cmdHome.checkID(job, true);
			Iterator i = job.getJobProperties().iterator();
			while (i.hasNext()) {
				JobProperty p = (JobProperty) i.next();
				String propName = p.getName();
				String propValue = p.getValue();
				if (propName.equalsIgnoreCase("TASK")) {
					taskBean.setId(new Long(propValue));
				} else if (propName.equalsIgnoreCase("PROFILE")) {
					ProfileBean profileBean = new ProfileBean();
					profileBean.setId(new Long(propValue));
					blProfileBean.add(profileBean);
				} else if (propName.equalsIgnoreCase("ENVIRONMENT")) {
					envBean = new EnvironmentBean();
					envBean.setId(new Long(propValue));
				}

			}
			} finally {
			cmdHome.closeTransaction(false);
			}

			TaskDAO dao = new TaskDAO();

			try {
				dao.setConnection(true, dbUser);
				Long operationLong = job.getOperation();
				int operation = operationLong.intValue();
				switch (operation) {
				case 11:
					dao.addProfile(blProfileBean, taskBean, envBean, true);
					break;
				case 12:
					dao.removeProfile(blProfileBean, taskBean, envBean, true);
					break;
				}

			} finally {
				dao.closeConnection();
			}
		}
	}

	/**
	 * When a job is scheduled to start an analysis, this method is invoked
	 */
	private void workWithAnalysis(Job job) throws Exception {
		CmdHome cmdHome = new CmdHome("PROFILEMANAGER");
		cmdHome.openTransaction(dbUser);
		// Starts as an empty RequestBean rather than null, so without a REQUEST property the
		// computation receives a bean whose id was never set.
		RequestBean requestBean = new RequestBean();
		EnvironmentBean envBean = null;
		try {
		job = (Job) cmdHome.checkID(job, true);
		Iterator i = job.getJobProperties().iterator();
		while (i.hasNext()) {
			JobProperty p = (JobProperty) i.next();
			String propName = p.getName();
			String propValue = p.getValue();
			// Only REQUEST and ENVIRONMENT are read here, and a later REQUEST replaces the earlier
			// bean.
			if (propName.equalsIgnoreCase("REQUEST")) {
				requestBean = new RequestBean();
				requestBean.setId(new Long(propValue));
			} else if (propName.equalsIgnoreCase("ENVIRONMENT")) {
				envBean = new EnvironmentBean();
				envBean.setId(new Long(propValue));
			}
		}
		} finally {
		cmdHome.closeTransaction(false);
		}

		RpdScheduleDAO dao = new RpdScheduleDAO();
		try {
			// The connection carries a Scheduler label. The operation is not consulted again, so
			// every analysis code from 15 to 160 starts the same computation.
			dao.setConnection(true, dbUser, "Scheduler");
			dao.startSchedulerComputation(requestBean, envBean);
		} finally {
			dao.closeConnection();
		}

	}

}
