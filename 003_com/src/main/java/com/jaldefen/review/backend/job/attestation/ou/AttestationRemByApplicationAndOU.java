/*
 * Runs as a scheduled job that makes one removal call on OrgUnitReviewDAO, scoped by an
 * application and an organisational unit. init must run before start: it keeps the job property
 * list and the "dbuser" scheduler property, and fails if either is missing. start parses the
 * properties into an ApplicationBean, an OrgUnitBean, a hierarchy flag, an operation code and a
 * JobRoleBean with the review data. It then opens a connection, calls
 * removeRoleFromOuByApplication and closes the connection.
 */
package com.jaldefen.review.backend.job.attestation.ou;

import com.jaldefen.pm.entity.BackendBean;
import com.jaldefen.profilemanager.backend.hbean.JobProperty;
import com.jaldefen.profilemanager.common.bean.ApplicationBean;
import com.jaldefen.profilemanager.common.bean.JobRoleBean;
import com.jaldefen.profilemanager.common.bean.OrgUnitBean;
import com.jaldefen.review.backend.job.dao.OrgUnitReviewDAO;
import com.jaldefen.toolkit.job.ISchedulerInt;

import java.io.InputStream;
import java.util.List;
import java.util.Properties;

public class AttestationRemByApplicationAndOU implements ISchedulerInt {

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
		ApplicationBean applicationBean = null;
		OrgUnitBean orgUnitBean = null;
		JobRoleBean jobRoleParamBean = new JobRoleBean();

		String cod_operation = null;
		boolean hier = false;

		// Each element is cast to JobProperty and matched by name in any case; unknown names are
		// skipped and a repeated name overwrites the earlier value.
		for (BackendBean bB : this.listJobProperties) {
			

			JobProperty jobProperty = (JobProperty) bB;
			String propName = jobProperty.getName();
			String propValue = jobProperty.getValue();

			if(propName.equalsIgnoreCase("CODE_OPERATION")) {
				cod_operation = propValue;
			} else if(propName.equalsIgnoreCase("APPLICATION")) {
				applicationBean = new ApplicationBean();
				// new Long throws NumberFormatException on a non-numeric id, which aborts the job
				// before any connection opens.
				applicationBean.setId(new Long(propValue));
			} else if(propName.equalsIgnoreCase("ORGUNIT")) {
				orgUnitBean = new OrgUnitBean();
				orgUnitBean.setId(new Long(propValue));
			} else if(propName.equalsIgnoreCase("REVIEWED_BY")) {
				jobRoleParamBean.setReviewedBy_id(new Long(propValue));
				jobRoleParamBean.setReviewedByInfo(jobProperty.getDescription());
			} else if(propName.equalsIgnoreCase("REVIEW_STATE")) {
				int toReview = Integer.parseInt(propValue);
				jobRoleParamBean.setReviewState(toReview);
			} else if(propName.equalsIgnoreCase("REVIEW_NOTE")){
				jobRoleParamBean.setReviewNote(propValue);
			} else if(propName.equalsIgnoreCase("HIER")){
				String hierStr = propValue;
				// Only "true" in any case sets hier; any other text, or a missing HIER property,
				// leaves it false.
				hier = Boolean.parseBoolean(hierStr);
			}
		}

		OrgUnitReviewDAO dao = new OrgUnitReviewDAO();

		// The finally block releases the connection even when the removal throws, and the
		// exception still propagates out of start.
		try {
			dao.setConnection(true,this.dbUser,jobRoleParamBean.getReviewedByInfo(),cod_operation);
			// The argument order differs from the update jobs: the JobRoleBean comes before the
			// hier flag, and a missing APPLICATION or ORGUNIT arrives as null.
			dao.removeRoleFromOuByApplication(applicationBean, orgUnitBean, jobRoleParamBean, hier, "1");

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
