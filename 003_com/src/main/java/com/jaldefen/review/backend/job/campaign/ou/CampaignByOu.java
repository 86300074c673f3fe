/*
 * Scheduler job that reads name/value job properties and passes them to OrgUnitCampaignDAO for one
 * org unit, together with a HIER flag. Unlike the sibling jobs, init both stores and checks the db
 * user and the property list. start assumes that check passed: it builds a JobRoleBean and an
 * OrgUnitBean, then opens, uses and closes one DAO.
 */
package com.jaldefen.review.backend.job.campaign.ou;

import com.jaldefen.pm.entity.BackendBean;
import com.jaldefen.profilemanager.backend.hbean.JobProperty;
import com.jaldefen.profilemanager.common.bean.JobRoleBean;
import com.jaldefen.profilemanager.common.bean.OrgUnitBean;
import com.jaldefen.review.backend.job.dao.OrgUnitCampaignDAO;
import com.jaldefen.toolkit.job.ISchedulerInt;

import java.io.InputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Properties;

public class CampaignByOu implements ISchedulerInt {

	private String DATE_FORMAT = "dd/MM/yyyy";
	
	private String dbUser;

	private List<BackendBean> listJobProperties;
	
	/**
	 * A missing "dbuser" or a null list fails here, before start is ever called.
	 */
	@Override
	public void init(Properties schedulerProperties, List<BackendBean> listJobProperties) 
			throws Exception {

		this.listJobProperties = listJobProperties;

		dbUser = schedulerProperties.getProperty("dbuser");

		if (dbUser == null)			
			throw new Exception("'dbuser' not found!");
		
		if (listJobProperties == null)
			throw new Exception("List parameter job is null!");

	}

	@Override
	public void start()
			throws Exception {
		
		// Nothing is checked here; if init was skipped, the null list makes the loop in
		// workToUpdateOU throw NullPointerException.
		workToUpdateOU();		

	}

	@Override
	public void stop() {

	}

	private void workToUpdateOU() 
			throws Exception {

		OrgUnitBean orgUnitBean = null;
		JobRoleBean jobRoleParamBean = new JobRoleBean();
		String cod_operation = null;
		boolean  hier = false;
		
		DateFormat df = new SimpleDateFormat(DATE_FORMAT);
		
		// Names match ignoring case, a repeated name keeps its last value, and unknown names are
		// ignored.
		for(BackendBean backendBean : listJobProperties) {
			
			JobProperty jobProperty = (JobProperty)backendBean;
			String propName = jobProperty.getName();
			String propValue = jobProperty.getValue();
			
			if (propName.equalsIgnoreCase("CODE_OPERATION")) {
				
				cod_operation = propValue;				
			}
			else if (propName.equalsIgnoreCase("ORGUNIT")) {
				
				orgUnitBean = new OrgUnitBean();
				// Without an ORGUNIT entry, orgUnitBean stays null and is passed to the DAO as
				// null.
				orgUnitBean.setId(new Long(propValue));
			}
			else if (propName.equalsIgnoreCase("REQUIREDBY")) {
				
				jobRoleParamBean.setReviewRequiredBy(propValue);
			}
			else if (propName.equalsIgnoreCase("START")) {
				
				jobRoleParamBean.setReviewableFrom(df.parse(propValue));
			}
			else if (propName.equalsIgnoreCase("END")) {
				
				jobRoleParamBean.setReviewableTo(df.parse(propValue));
			}
			else if (propName.equalsIgnoreCase("REVIEW_STATE")) {
				
				int toReview = Integer.parseInt(propValue);
				jobRoleParamBean.setReviewState(toReview);				
			}		
			else if (propName.equalsIgnoreCase("REVIEW_NOTE")) {
				
				jobRoleParamBean.setReviewNote(propValue);
			}
			else if (propName.equalsIgnoreCase("HIER")) {
				String hierStr = propValue;
				// Boolean.parseBoolean returns true only for "true" in any case, so "TRUE" sets
				// the flag while "1" or "yes" leave it false.
				hier = Boolean.parseBoolean(hierStr);
			}			
			else if (propName.equalsIgnoreCase("ATTESTATION")) {
				
				jobRoleParamBean.setAttestation_id(new Long(propValue));
			}
		}
		
		OrgUnitCampaignDAO campaignDao = new OrgUnitCampaignDAO();
		
		try {

			campaignDao.setConnection(true, dbUser, jobRoleParamBean.getReviewRequiredBy(), cod_operation);
			
			campaignDao.updateOuRoleByOu(orgUnitBean, hier, jobRoleParamBean, "1");					
		} 
		finally{
			// Closes the DAO whether the connection or the update succeeded or threw.
			campaignDao.closeConnection();
		}
	}

	@Override
	public InputStream getResult() {
		return null;
	}

}
