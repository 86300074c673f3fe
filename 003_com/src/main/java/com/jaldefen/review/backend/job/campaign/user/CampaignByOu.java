/*
 * Scheduler job that reads name/value job properties and passes them to PersonCampaignDAO, either
 * for one org unit with a HIER flag or, when no unit is given, person by person. init(Properties,
 * List) only stores the db user and the property list. start checks them and runs workToUpdate,
 * which collects the settings into a JobRoleBean and picks the target. It then drives one DAO
 * through connect, update and close.
 */
package com.jaldefen.review.backend.job.campaign.user;

import com.jaldefen.pm.entity.BackendBean;
import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.profilemanager.backend.hbean.JobProperty;
import com.jaldefen.profilemanager.common.bean.JobRoleBean;
import com.jaldefen.profilemanager.common.bean.OrgUnitBean;
import com.jaldefen.profilemanager.common.bean.UserBean;
import com.jaldefen.review.backend.job.dao.PersonCampaignDAO;
import com.jaldefen.toolkit.job.ISchedulerInt;

import java.io.InputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Properties;

public class CampaignByOu implements ISchedulerInt {

	public static final String DATE_FORMAT = "dd/MM/yyyy";
	
	private String dbUser = null;
	
	private List<BackendBean> listJobProperties = null;
	
	/**
	 * @see com.jaldefen.toolkit.job.ISchedulerInt#init(java.util.Properties, java.util.List)
	 */
	@Override
	public void init(Properties schedulerProperties, List<BackendBean> listJobProperties) {

		this.listJobProperties = listJobProperties;
		
		dbUser = schedulerProperties.getProperty("dbuser");
	
	}
	
	/**
	 * The checks run at start because the public init only stores values.
	 */
	private void init() throws Exception {
		
		if (dbUser == null)
			throw new Exception("'dbuser' not found!");
		
		if (listJobProperties == null)
			throw new Exception("List parameter job is null!");
	}
	
	/**
	 * @see com.jaldefen.toolkit.job.ISchedulerInt#start()
	 */
	@Override
	public void start() throws Exception {

		init();
		
		workToUpdate();		
		
	}

	/**
	 * @see com.jaldefen.toolkit.job.ISchedulerInt#stop()
	 */
	@Override
	public void stop() {

	}
	
	

	private void workToUpdate()
		throws Exception {

		OrgUnitBean orgUnitBean = null;
		JobRoleBean jobRoleParamBean = new JobRoleBean();
		BeanList<UserBean> blUserBean = new BeanList<UserBean>();
		boolean hier = false;
		
		String cod_operation = null;
				
		DateFormat df = new SimpleDateFormat(DATE_FORMAT);
		
		// Names match ignoring case. A repeated setting keeps its last value, while each PERSON
		// entry adds a UserBean, so PERSON=3 and PERSON=4 give two persons.
		for (BackendBean backendBean : listJobProperties) {
			
			JobProperty jobProperty = (JobProperty)backendBean;
			String propName = jobProperty.getName();
			String propValue = jobProperty.getValue();

			if (propName.equalsIgnoreCase("ORGUNIT")) {
				
				orgUnitBean = new OrgUnitBean();
				orgUnitBean.setId(new Long(propValue));
			}
			else if (propName.equalsIgnoreCase("PERSON")) {
				
				UserBean personBean = new UserBean();
				// A non-numeric id makes new Long throw NumberFormatException, ending the job
				// before any connection is made.
				personBean.setId(new Long(propValue));
				blUserBean.add(personBean);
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
				// Only "true" in any case sets the flag; any other text, including "1", leaves it
				// false.
				hier = Boolean.parseBoolean(hierStr);
			}			
			else if (propName.equalsIgnoreCase("ATTESTATION")) {
				
				jobRoleParamBean.setAttestation_id(new Long(propValue));
			}
			else if (propName.equalsIgnoreCase("CODE_OPERATION")) {
						
					cod_operation = propValue;				
			}
		}

		// nothing to update
		if (orgUnitBean == null && blUserBean.isEmpty())
			return;
						
		PersonCampaignDAO campaignDao = new PersonCampaignDAO();
		
		try {
			campaignDao.setConnection(true, dbUser, jobRoleParamBean.getReviewRequiredBy(), cod_operation);

			// no org unit given: update each person, otherwise update the org unit
			if (orgUnitBean == null) {
				
				// Persons are updated one at a time on the same connection. An exception ends the
				// loop, so later persons are not processed. PERSON entries are ignored whenever
				// ORGUNIT is present.
				for (UserBean userBean : blUserBean) {
					
					campaignDao.updatePersonRoleByPerson(userBean, jobRoleParamBean);
					
				}		
			}
			else {
				
				// hier is used only in this branch; the per-person updates do not receive it.
				campaignDao.updatePersonRoleByOu(orgUnitBean, hier, jobRoleParamBean, "1");
			}
		}
		finally{
			// Runs on success and on any exception from setConnection or the updates.
			campaignDao.closeConnection();
		}		
	}

	/**
	 * @see com.jaldefen.toolkit.job.ISchedulerInt#getResult()
	 */
	@Override
	public InputStream getResult() {
		return null;
	}

}
