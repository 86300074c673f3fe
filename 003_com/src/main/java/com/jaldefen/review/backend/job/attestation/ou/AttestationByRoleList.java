/*
 * Runs as a scheduled job that applies a review update on OrgUnitReviewDAO to an explicit list of
 * job roles, with no organisational unit or hierarchy flag. init must run before start: it keeps
 * the job property list and the "dbuser" scheduler property, and fails if either is missing. start
 * collects role ids and review data from the properties, then opens a connection, calls
 * updateOuRole and closes the connection.
 */
package com.jaldefen.review.backend.job.attestation.ou;

import com.jaldefen.pm.entity.BackendBean;
import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.profilemanager.backend.hbean.JobProperty;
import com.jaldefen.profilemanager.common.bean.JobRoleBean;
import com.jaldefen.review.backend.job.dao.OrgUnitReviewDAO;
import com.jaldefen.toolkit.job.ISchedulerInt;

import java.io.InputStream;
import java.util.List;
import java.util.Properties;

public class AttestationByRoleList implements ISchedulerInt {

	public static final String				DATE_FORMAT				= "dd/MM/yyyy HH:mm:ss";

	private String							dbUser;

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
		JobRoleBean jobRoleParamBean = new JobRoleBean();
		BeanList<JobRoleBean> jobRoleBeanList = new BeanList<JobRoleBean>();
		String cod_operation = null;

		// Properties are cast to JobProperty and matched by name in any case; names other than the
		// five handled below are ignored.
		for (BackendBean bB : this.listJobProperties) {
			JobProperty jobProperty = (JobProperty) bB;
			String propName = jobProperty.getName();
			String propValue = jobProperty.getValue();

			if(propName.equalsIgnoreCase("CODE_OPERATION")) {
				cod_operation = propValue;
			} else if(propName.equalsIgnoreCase("REVIEWED_BY")) {
				jobRoleParamBean.setReviewedBy_id(new Long(propValue));
				// The reviewer description is used twice: it is stored on the bean and is also
				// passed to setConnection below.
				jobRoleParamBean.setReviewedByInfo(jobProperty.getDescription());
			} else if(propName.equalsIgnoreCase("JOBROLE")) {
				JobRoleBean jobRoleBean = new JobRoleBean();
				jobRoleBean.setId(new Long(propValue));
				jobRoleBeanList.add(jobRoleBean);
			} else if(propName.equalsIgnoreCase("REVIEW_STATE")) {
				int toReview = Integer.parseInt(propValue);
				jobRoleParamBean.setReviewState(toReview);
			} else if(propName.equalsIgnoreCase("REVIEW_NOTE")){
				jobRoleParamBean.setReviewNote(propValue);
			}
		}

		OrgUnitReviewDAO dao = new OrgUnitReviewDAO();

		// The finally block closes the connection even when updateOuRole throws.
		try {
			dao.setConnection(true,this.dbUser,jobRoleParamBean.getReviewedByInfo(),cod_operation);
			dao.updateOuRole(jobRoleBeanList,jobRoleParamBean);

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
