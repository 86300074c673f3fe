/*
 * Runs as a scheduled job that removes a set of job roles within an organisational unit through
 * OrgUnitReviewDAO. init must run before start: it keeps the job property list and the "dbuser"
 * scheduler property, and fails if either is missing. start turns the properties into a list of
 * role ids, an OrgUnitBean, a hierarchy flag, an operation code and a JobRoleBean with the review
 * data. It then opens a connection, calls the five-argument removeRole and closes the connection.
 */
package com.jaldefen.review.backend.job.attestation.ou;

import com.jaldefen.pm.entity.BackendBean;
import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.profilemanager.backend.hbean.JobProperty;
import com.jaldefen.profilemanager.common.bean.JobRoleBean;
import com.jaldefen.profilemanager.common.bean.OrgUnitBean;
import com.jaldefen.review.backend.job.dao.OrgUnitReviewDAO;
import com.jaldefen.toolkit.job.ISchedulerInt;

import java.io.InputStream;
import java.util.List;
import java.util.Properties;

public class AttestationRemByOU implements ISchedulerInt {

	public static final String				DATE_FORMAT				= "dd/MM/yyyy HH:mm:ss";

	private String							dbUser;

	private Long							operation;

	private List<BackendBean>				listJobProperties;



	@SuppressWarnings("unchecked")
	@Override
	public void init(Properties schedulerProperties, List<BackendBean> listJobProperties) throws Exception {
		this.listJobProperties = listJobProperties;
		this.dbUser = schedulerProperties.getProperty("dbuser");

		if(this.dbUser == null) {
			throw new Exception("'dbuser' not found!");
		}

		if(listJobProperties == null) {
			throw new Exception("List parameter job is null!");
		}
	}

	@Override
	public void start() throws Exception {
		workToUpdateOU();
	}

	@Override
	public void stop() {

	}

	private void workToUpdateOU() throws Exception {
		// This stays null if no ORGUNIT property is given.
		OrgUnitBean orgUnitBean = null;
		JobRoleBean jobRoleParamBean = new JobRoleBean();
		BeanList<JobRoleBean> jobRoleBeanList = new BeanList<JobRoleBean>();

		String cod_operation = null;
		boolean hier = false;

		// A non-JobProperty element fails the cast, and a null name fails equalsIgnoreCase with
		// NullPointerException.
		for (BackendBean bB : this.listJobProperties) {
			JobProperty jobProperty = (JobProperty) bB;
			String propName = jobProperty.getName();
			String propValue = jobProperty.getValue();

			if(propName.equalsIgnoreCase("CODE_OPERATION")) {
				cod_operation = propValue;
			} else if(propName.equalsIgnoreCase("JOBROLE")) {
				JobRoleBean jobRoleBean = new JobRoleBean();
				jobRoleBean.setId(new Long(propValue));
				jobRoleBeanList.add(jobRoleBean);
			} else if(propName.equalsIgnoreCase("ORGUNIT")) {
				orgUnitBean = new OrgUnitBean();
				orgUnitBean.setId(new Long(propValue));
			} else if(propName.equalsIgnoreCase("REVIEWED_BY")) {
				jobRoleParamBean.setReviewedBy_id(new Long(propValue));
				jobRoleParamBean.setReviewedByInfo(jobProperty.getDescription());
			} else if(propName.equalsIgnoreCase("REVIEW_STATE")) {
				// Integer.parseInt throws NumberFormatException on a non-numeric state, which ends
				// the job before the DAO is created.
				int toReview = Integer.parseInt(propValue);
				jobRoleParamBean.setReviewState(toReview);
			} else if(propName.equalsIgnoreCase("REVIEW_NOTE")){
				jobRoleParamBean.setReviewNote(propValue);
			} else if(propName.equalsIgnoreCase("HIER")){
				String hierStr = propValue;
				// Only "true" in any case sets hier; any other value leaves it false.
				hier = Boolean.parseBoolean(hierStr);
			}
		}

		OrgUnitReviewDAO dao = new OrgUnitReviewDAO();

		// The finally block closes the connection whether or not removeRole throws.
		try {
			 dao.setConnection(true,this.dbUser,jobRoleParamBean.getReviewedByInfo(),cod_operation);
			 dao.removeRole(jobRoleBeanList,orgUnitBean,jobRoleParamBean,hier,"1");	
		} finally {
			dao.closeConnection();
		}
	}

	@Override
	public InputStream getResult() {
		// No result stream is produced; callers always get null.
		return null;
	}

}
