/*
 * Scheduler job that reads name/value job properties and passes them to OrgUnitCampaignDAO,
 * targeting either the listed job roles or one application. The scheduler calls init(Properties,
 * List) first, which only stores the db user and the list. start then checks both, collects the
 * settings into one JobRoleBean, and runs a single DAO through connect, update and close. All work
 * finishes inside start, so stop and getResult have nothing to do.
 */
package com.jaldefen.review.backend.job.campaign.ou;

import com.jaldefen.pm.entity.BackendBean;
import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.profilemanager.backend.hbean.JobProperty;
import com.jaldefen.profilemanager.common.bean.ApplicationBean;
import com.jaldefen.profilemanager.common.bean.JobRoleBean;
import com.jaldefen.review.backend.job.dao.OrgUnitCampaignDAO;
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
	 * The public init only stores values, so a missing "dbuser" or a null list is reported here,
	 * when start runs, not at setup.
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
		
		workToUpdateOU();		

	}

	@Override
	public void stop() {

	}

	private void workToUpdateOU()
		throws Exception {

		ApplicationBean applicationBean = null;
		JobRoleBean jobRoleParamBean = new JobRoleBean();
		BeanList<JobRoleBean> jobRoleBeanList = new BeanList<JobRoleBean>();
		DateFormat df = new SimpleDateFormat(DATE_FORMAT);
		
		String cod_operation = null;
		
		// Names match ignoring case and only the first matching branch runs; unknown names are
		// skipped. A repeated setting keeps its last value, while each JOBROLE adds a bean, so
		// JOBROLE=10 and JOBROLE=11 give a list of two.
		for(BackendBean backendBean : listJobProperties) {
			
			JobProperty jobProperty = (JobProperty)backendBean;
			String propName = jobProperty.getName();
			String propValue = jobProperty.getValue();
			
			if (propName.equalsIgnoreCase("CODE_OPERATION")) {
			
				cod_operation = propValue;				
			}
			else if (propName.equalsIgnoreCase("JOBROLE")) {
				
				JobRoleBean jobRoleBean = new JobRoleBean();
				// new Long does not trim, so a value such as " 5" throws NumberFormatException and
				// ends the job before any connection is opened.
				jobRoleBean.setId(new Long(propValue));
				jobRoleBeanList.add(jobRoleBean);
			
			} 
			else if (propName.equalsIgnoreCase("APPLICATION")) {
				
				applicationBean = new ApplicationBean();
				applicationBean.setId(new Long(propValue));
				
			} 
			else if (propName.equalsIgnoreCase("REQUIREDBY")) {
				
				jobRoleParamBean.setReviewRequiredBy(propValue);
				
			} 
			
			else if (propName.equalsIgnoreCase("START")) {
			
				// SimpleDateFormat is lenient by default, so out-of-range day or month numbers
				// roll over instead of failing.
				jobRoleParamBean.setReviewableFrom(df.parse(propValue));
			}
			
			else if (propName.equalsIgnoreCase("END")) {
				
				jobRoleParamBean.setReviewableTo(df.parse(propValue));
			}
			
			else if (propName.equalsIgnoreCase("REVIEWED_BY")) {
				
				jobRoleParamBean.setReviewedBy_id(new Long(propValue));
				jobRoleParamBean.setReviewedByInfo(jobProperty.getDescription());
			}
			
			else if (propName.equalsIgnoreCase("REVIEW_STATE")) {
					
				int toReview = Integer.parseInt(propValue);
				jobRoleParamBean.setReviewState(toReview);
			}			
			
			else if (propName.equalsIgnoreCase("REVIEW_NOTE")) {
				
				jobRoleParamBean.setReviewNote(propValue);
			} 
			
			else if (propName.equalsIgnoreCase("ATTESTATION")) {
				
				jobRoleParamBean.setAttestation_id(Long.valueOf(propValue));
			} 
			
			
		}
		
		if (jobRoleBeanList.isEmpty()) {
		}
		
		OrgUnitCampaignDAO campaignDao = new OrgUnitCampaignDAO();
		
		try {
			
			// REQUIREDBY is passed as null when no such property was supplied.
			campaignDao.setConnection(true, dbUser, jobRoleParamBean.getReviewRequiredBy(), cod_operation);
			
			// Any JOBROLE entry makes the APPLICATION value unused; with none, applicationBean is
			// null unless APPLICATION was given.
			if (jobRoleBeanList.isEmpty()) {
			
				campaignDao.updateOuRoleByApplication(applicationBean, jobRoleParamBean);
			}
			else {
				campaignDao.updateOuRole(jobRoleBeanList, jobRoleParamBean);
			}
		} 
		finally{
			// Runs whether setConnection or the update throws.
			campaignDao.closeConnection();
		}
	}

	@Override
	public InputStream getResult() {
		return null;
	}

}
