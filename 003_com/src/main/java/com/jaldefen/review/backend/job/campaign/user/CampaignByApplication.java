/*
 * Scheduler job that reads name/value job properties and passes them to PersonCampaignDAO,
 * targeting either the listed job roles or one application. init(Properties, List) only stores the
 * db user and the list. start checks both, then workToUpdate builds the parameters, opens one
 * connection, runs a single update and closes it. start must therefore follow init, or the check
 * throws.
 */
package com.jaldefen.review.backend.job.campaign.user;

import com.jaldefen.pm.entity.BackendBean;
import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.profilemanager.backend.hbean.JobProperty;
import com.jaldefen.profilemanager.common.bean.ApplicationBean;
import com.jaldefen.profilemanager.common.bean.JobRoleBean;
import com.jaldefen.review.backend.job.dao.PersonCampaignDAO;
import com.jaldefen.toolkit.job.ISchedulerInt;

import java.io.InputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Properties;

public class CampaignByApplication implements ISchedulerInt {


	public static final String DATE_FORMAT = "dd/MM/yyyy";

	private String dbUser = null;
	
	private List<BackendBean> listJobProperties = null;

	@Override
	public void init(Properties schedulerProperties, List<BackendBean> listJobProperties) {
	
		this.listJobProperties = listJobProperties;
		
		dbUser = schedulerProperties.getProperty("dbuser");
	
	}

	/**
	 * The check runs at start, so a missing "dbuser" shows up when the job runs, not when it is
	 * set up.
	 */
	private void init()
		throws Exception {
		
		if (dbUser == null)
			throw new Exception("'dbuser' not found!");
		
		if (listJobProperties == null)
			throw new Exception("List parameter job is null!");
	}

	@Override
	public void start()
		throws Exception {

		init();
		
		workToUpdate();		

	}

	@Override
	public void stop() {

	}

	//update person roles by application or by job role
	private void workToUpdate()
		throws Exception {

		ApplicationBean applicationBean = null;
		JobRoleBean jobRoleParamBean = new JobRoleBean();
		BeanList<JobRoleBean> jobRoleBeanList = new BeanList<JobRoleBean>();
		DateFormat df = new SimpleDateFormat(DATE_FORMAT);
		
		String cod_operation = null;
		
		// Names match ignoring case and the first matching branch wins. Each JOBROLE adds a bean,
		// so JOBROLE=10 and JOBROLE=11 give two roles and select the job-role branch.
		for (BackendBean backendBean : listJobProperties) {

			JobProperty jobProperty = (JobProperty) backendBean;
			String propName = jobProperty.getName();
			String propValue = jobProperty.getValue();

			if (propName.equalsIgnoreCase("CODE_OPERATION")) {
			
				cod_operation = propValue;				
			}
			else if (propName.equalsIgnoreCase("JOBROLE")) {
				
				JobRoleBean jobRoleBean = new JobRoleBean();
				// Non-numeric or padded values such as " 10" make new Long throw
				// NumberFormatException before any connection is made.
				jobRoleBean.setId(new Long(propValue));
				jobRoleBeanList.add(jobRoleBean);				
			} 
			else if (propName.equalsIgnoreCase("APPLICATION")) {
				
				applicationBean = new ApplicationBean();
				applicationBean.setId(new Long(propValue));
				
			}
			
			else if (propName.equalsIgnoreCase("START")) {
			
				// SimpleDateFormat is lenient by default, so out-of-range day or month numbers
				// roll over instead of failing.
				jobRoleParamBean.setReviewableFrom(df.parse(propValue));
			}
			
			else if (propName.equalsIgnoreCase("END")) {
				
				jobRoleParamBean.setReviewableTo(df.parse(propValue));
			}
			
			else if (propName.equalsIgnoreCase("REQUIREDBY")) {
				
				jobRoleParamBean.setReviewRequiredBy(propValue);
			}
			
			else if (propName.equalsIgnoreCase("REVIEW_STATE")) {
				
				// Integer.parseInt does not trim, so "2" becomes 2 but " 2" throws.
				int toReview = Integer.parseInt(propValue);
				jobRoleParamBean.setReviewState(toReview);
			}
			
			else if (propName.equalsIgnoreCase("REVIEW_NOTE")) {
				
				jobRoleParamBean.setReviewNote(propValue);
			} 
			
			else if (propName.equalsIgnoreCase("ATTESTATION")) {
				
				jobRoleParamBean.setAttestation_id(Long.valueOf(propValue));
			} 
			
			else if (propName.equalsIgnoreCase("COD_OPERATION")) {
						
					// CODE_OPERATION and COD_OPERATION set the same variable, so whichever comes
					// later in the list wins.
					cod_operation = propValue;				
			}
		}

		if (jobRoleBeanList.isEmpty()) {
		}

		PersonCampaignDAO campaignDao = new PersonCampaignDAO();

		try {
			// REQUIREDBY is null here when no such property was supplied.
			campaignDao.setConnection(true, dbUser, jobRoleParamBean.getReviewRequiredBy(), cod_operation);

			// no job roles given: update by application, otherwise by the given job roles
			if (jobRoleBeanList.isEmpty()) {
					
				// applicationBean is null when no APPLICATION property was given.
				campaignDao.updatePersonRoleByApplication(null, applicationBean, jobRoleParamBean);
			} else {
				campaignDao.updatePersonRole(jobRoleBeanList, jobRoleParamBean);
			}
		}
		finally{
			campaignDao.closeConnection();
		}		
	}

	@Override
	public InputStream getResult() {
		return null;
	}

}
