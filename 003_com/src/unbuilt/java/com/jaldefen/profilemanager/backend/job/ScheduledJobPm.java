/*
 * Runs a scheduled profile-manager job according to its operation code. Codes 1 to 3 change
 * job-role assignments on an org unit, and codes 4 and 5 add or remove resources on one. start
 * stores the database user in a field that both helpers then read, so start must set it before
 * either helper runs. Each helper first reads the job's properties inside a CmdHome transaction
 * and closes that transaction. Only then does it open its own DAO connection, which its finally
 * block closes.
 */
package com.jaldefen.profilemanager.backend.job;

import com.jaldefen.pm.dao.CmdHome;
import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.profilemanager.backend.dao.orgunit.OrgUnitJRDAO;
import com.jaldefen.profilemanager.backend.dao.orgunit.OrgUnitResourceDAO;
import com.jaldefen.profilemanager.backend.hbean.Job;
import com.jaldefen.profilemanager.backend.hbean.JobProperty;
import com.jaldefen.profilemanager.common.bean.ApplicationBean;
import com.jaldefen.profilemanager.common.bean.JobRoleBean;
import com.jaldefen.profilemanager.common.bean.OrgUnitBean;
import com.jaldefen.profilemanager.common.bean.ResourceBean;

import java.util.Iterator;

import org.apache.log4j.Logger;

public class ScheduledJobPm {

	/* Logger */
	private final Logger logger = Logger.getLogger(getClass());

	/** Costante che indica il formato della date * */
	public static final String DATE_FORMAT = "dd/MM/yyyy HH:mm:ss";

	/**
	 * Set on each start call and used by workWithRole and workWithResource to open both the
	 * CmdHome transaction and the DAO connection.
	 */
	private String dbUser;

	public void init() throws Exception {

	}

	/**
	 * Dispatches on job.getOperation(). A null operation throws on intValue(), and a code outside
	 * 1 to 5 matches no case, so the method returns without touching the database.
	 */
	public void start(Job job, String dbUser) throws Exception {
		this.dbUser = dbUser;
		Long operationLong = job.getOperation();
		// 1-3: operazioni sui ruoli, 4-5: operazioni sulle risorse
		switch (operationLong.intValue()) {
		case 1:
		case 2:
		case 3:
			this.workWithRole(job);
			break;
		case 4:
		case 5:
			this.workWithResource(job);
			break;
		}

	}

	private void workWithRole(Job job) throws Exception {
		CmdHome cmdHome = new CmdHome("PROFILEMANAGER");
		cmdHome.openTransaction(dbUser);
		// Replaces job with the instance that checkID returns, and the loop below reads the
		// properties from that instance while the transaction is still open.
		job = (Job) cmdHome.checkID(job, true);
		BeanList<JobRoleBean> blJobRole = new BeanList<JobRoleBean>();
		OrgUnitBean ouBean = new OrgUnitBean();
		ApplicationBean applicationBean = new ApplicationBean();
		String code_scope = "1";
		Iterator<JobProperty> jobPropIterator = job.getJobProperties().iterator();
		while (jobPropIterator.hasNext()) {
			JobProperty jobProperty = (JobProperty) jobPropIterator.next();
			String propName = jobProperty.getName();
			String propValue = jobProperty.getValue();
			// Names match ignoring case, and unknown names are skipped. A repeated OU or
			// APPLICATION overwrites the earlier id, while each JOB_ROLE adds another bean, so
			// three JOB_ROLE rows give a three-element list. new Long throws NumberFormatException
			// on a non-numeric value.
			if (propName.equalsIgnoreCase("OU")) {
				ouBean.setId(new Long(propValue));
				logger.debug("OU " + propValue);
			} else if (propName.equalsIgnoreCase("APPLICATION")) {
				applicationBean.setId(new Long(propValue));
				logger.debug("APPLICATION " + propValue);
			} else if (propName.equalsIgnoreCase("JOB_ROLE")) {
				JobRoleBean jobRole = new JobRoleBean();
				jobRole.setId(new Long(propValue));
				blJobRole.add(jobRole);
				logger.debug("JOB_ROLE " + propValue);
			}
		}
		cmdHome.closeTransaction(false);

		OrgUnitJRDAO dao = new OrgUnitJRDAO();
		try {
			dao.setConnection(true, this.dbUser);

			// The operation is read from the instance returned by checkID, and it picks whether
			// the collected roles are added, removed or updated on ouBean.
			Long operationLong = job.getOperation();

			switch (operationLong.intValue()) {
			case 1:
				dao.addRole(blJobRole, ouBean,true,code_scope);

				break;
			case 2:
				dao.removeRole(blJobRole, ouBean, true,code_scope);

				break;
			case 3:
				dao.updateRole(blJobRole, ouBean, true,code_scope);

				break;

			}

		} finally {
			dao.closeConnection();
		}
	}

	private void workWithResource(Job job) throws Exception {
		CmdHome cmdHome = new CmdHome("PROFILEMANAGER");
		cmdHome.openTransaction(dbUser);
		job = (Job) cmdHome.checkID(job, true);
		BeanList<ResourceBean> blResource = new BeanList<ResourceBean>();
		OrgUnitBean ouBean = new OrgUnitBean();
		Iterator<JobProperty> jobPropIterator = job.getJobProperties().iterator();
		// employ becomes true only when an EMPLOY property equals 1. A later EMPLOY row with
		// another value does not reset it.
		boolean employ = false;
		String code_scope = "1";
		JobProperty jobProperty = new JobProperty();
		while (jobPropIterator.hasNext()) {
			jobProperty = (JobProperty) jobPropIterator.next();
			String propName = jobProperty.getName();
			String propValue = jobProperty.getValue();
			if (propName.equalsIgnoreCase("OU")) {
				// As in workWithRole, a repeated OU keeps only the last id, while each RESOURCE
				// row adds one bean to the list.
				ouBean.setId(new Long(propValue));
				logger.debug("OU " + propValue);
			} else if (propName.equalsIgnoreCase("RESOURCE")) {
				ResourceBean resource = new ResourceBean();
				resource.setId(new Long(propValue));
				blResource.add(resource);
				logger.debug("RESOURCE " + propValue);
			} else if (propName.equalsIgnoreCase("EMPLOY")) {
				if ("1".equalsIgnoreCase(propValue))
					employ = true;
			}
		}
		cmdHome.closeTransaction(false);
		OrgUnitResourceDAO dao = new OrgUnitResourceDAO();
		try {
			dao.setConnection(true, this.dbUser);
			Long operationLong = job.getOperation();
			switch (operationLong.intValue()) {
			case 4:
				dao.addResource(ouBean, blResource, true, employ, code_scope);
				break;
			case 5:
				// Removal takes no employ flag, so an EMPLOY property has no effect for code 5.
				dao.removeResource(ouBean, blResource, true, code_scope);
				break;
			}

		} finally {
			dao.closeConnection();
		}
	}
}
