/*
 * Scheduled job that adds or removes profiles or applications on a task, chosen by the numeric
 * JOB_OPERATION property. setJobProperties must run before execute, because it keeps the
 * properties and the operation code. Once a database user is present, execute calls start, which
 * dispatches on that code to workWithProfile or workWithApplication. Each worker rebuilds its
 * beans from the kept properties, opens its own TaskDAO connection and closes it in a finally
 * block.
 */
package com.jaldefen.rpd.backend.job;

import com.jaldefen.job.backend.hbean.JobProperty;
import com.jaldefen.job.backend.scheduler.StopProcess;
import com.jaldefen.job.client.ASchedulerInt;
import com.jaldefen.job.client.JobKey;
import com.jaldefen.job.common.bean.WorkPropBean;
import com.jaldefen.pm.entity.BackendBean;
import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.profilemanager.common.bean.ApplicationBean;
import com.jaldefen.profilemanager.common.bean.entitlement.EntitlementBean;
import com.jaldefen.rpd.backend.dao.TaskDAO;
import com.jaldefen.rpd.common.bean.EnvironmentBean;
import com.jaldefen.rpd.common.bean.TaskBean;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

public class ScheduledJobRpd extends ASchedulerInt {
	
	public static final String COPYRIGHT = "Licensed Materials - Property of IBM"+ "\n5725-T18"+ "\n(C)Copyright IBM Corp. 2014-2016." + "\nUS Government Users Restricted Rights - Use, duplication or"+ "\ndisclosure restricted by GSA ADP Schedule Contract with IBM Corp."+"\n\n";
	private String dbUser;
	
	/**
	 * Holds only the properties up to and including JOB_OPERATION, in list order.
	 */
	private List<BackendBean> jobProperties;
	
	private Long operation;

	@Override
	public boolean execute(Properties workProperties, StopProcess stopProcess)
			throws Exception {
		
		dbUser = workProperties.getProperty(JobKey.DBUSER.getValue());

		if (dbUser == null)
			return false;
		
		// Exceptions from start propagate to the scheduler; otherwise the result is false either
		// way.
		start();
		return false;
	}

	@Override
	public List<WorkPropBean> getInitPropertyList() {
		// Returns null rather than an empty list, so the job declares no configurable settings.
		return null;
	}

	@Override
	public void setJobProperties(List<JobProperty> jobProperties) {
		
		this.jobProperties = new ArrayList<BackendBean>();
		Iterator<JobProperty> it = jobProperties.iterator();
		while (it.hasNext()) {
			JobProperty jP = it.next();

			this.jobProperties.add(jP);

			// The loop breaks at JOB_OPERATION, so TASK, PROFILE, APPLICATION and ENVIRONMENT
			// entries listed after it are never kept and the workers never see them.
			if(jP.getName().equalsIgnoreCase("JOB_OPERATION")) {
				operation = Long.valueOf(jP.getValue());

				break;
			}
		}

	}

	@Override
	public void interrupt() {
		stop = true;
	}

	public void start() throws Exception {
		
		// A missing JOB_OPERATION, or a code other than 11 to 14, does nothing.
		if (operation == null) return;

		switch (operation.intValue()) {
		case 11: // ADD_PROFILE
		case 12: // REMOVE_PROFILE
			workWithProfile(operation, jobProperties);
			break;

		case 13: // ADD_APPLICATION
		case 14: // REMOVE_APPLICATION
			workWithApplication(operation, jobProperties);
			break;
		default:
			return;

		}

	}


	private void workWithApplication(Long operation,
			List<BackendBean> workProp) throws Exception {
		ApplicationBean applicationBean = new ApplicationBean();
		TaskBean taskBean = new TaskBean();
		
		EnvironmentBean envBean = null;

		Iterator<BackendBean> it = workProp.iterator();
		while (it.hasNext()) {
			JobProperty jP = (JobProperty) it.next();
			String key = jP.getName();
			String value = jP.getValue();

			// Later duplicates of TASK, APPLICATION or ENVIRONMENT overwrite earlier ones. A
			// missing ENVIRONMENT leaves envBean null, and non-numeric values throw
			// NumberFormatException.
			if (key.equalsIgnoreCase("TASK")) {
				taskBean.setId(Long.valueOf(value));
			} else if (key.equalsIgnoreCase("APPLICATION")) {
				applicationBean.setId(Long.valueOf(value));
			} else if (key.equalsIgnoreCase("ENVIRONMENT")) {
				envBean = new EnvironmentBean();
				envBean.setId(Long.valueOf(value));
			}
		}

		TaskDAO dao = new TaskDAO(logger);
		// The application name passed to setConnection is fixed rather than read from the work
		// properties.
		try {
			// open connection
			dao.setConnection(true, dbUser, this.getClass().getSimpleName(), null, "accessgovernancecore");

			switch (operation.intValue()) {
			case 13: // ADD_APPLICATION
				dao.addApplication(applicationBean, taskBean, envBean, true);

				break;

			case 14: // REMOVE_APPLICATION
				dao.removeApplication(applicationBean, taskBean, envBean, true);

				break;
			default:
				break;
			}

		} finally {
			dao.closeConnection();
		}

	}

	private void workWithProfile(Long operation, List<BackendBean> workProp) throws Exception {
		BeanList<EntitlementBean> blProfileBean = new BeanList();
		TaskBean taskBean = new TaskBean();
		
		EnvironmentBean envBean = null;

		Iterator<BackendBean> it = workProp.iterator();
		while (it.hasNext()) {
			JobProperty jP = (JobProperty) it.next();
			String key = jP.getName();
			String value = jP.getValue();

			if (key.equalsIgnoreCase("TASK")) {
				taskBean.setId(Long.valueOf(value));
			} else if (key.equalsIgnoreCase("PROFILE")) {
				EntitlementBean profileBean = new EntitlementBean();
				profileBean.setId(Long.valueOf(value));
				
				blProfileBean.add(profileBean);				
			}
			else if (key.equalsIgnoreCase("ENVIRONMENT")) {
				envBean = new EnvironmentBean();
				envBean.setId(Long.valueOf(value));
			}
		}

		TaskDAO dao = new TaskDAO(logger);
		try {
			// open connection
			dao.setConnection(true, dbUser, this.getClass().getSimpleName(), null, "accessgovernancecore");

			// start only calls this with 11 or 12, so the default branch leaves the task
			// unchanged.
			switch (operation.intValue()) {
			case 11: // ADD_PROFILE
				dao.addProfile(blProfileBean, taskBean, envBean, true);
				
				break;

			case 12: // REMOVE_PROFILE
				dao.removeProfile(blProfileBean, taskBean, envBean, true);

				break;
			default:
				break;
			}

		} finally {
			dao.closeConnection();
		}



	}
	
	@Override
	public InputStream getResult() {
		return null;
	}

}
