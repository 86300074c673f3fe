/*
 * Runs as a scheduled job that turns its list of job properties into an org unit, a set of review
 * parameters, an operation code and a hierarchy flag. It then passes them in one call to
 * PersonReviewDAO to update person roles for that org unit. init must run before start, because it
 * stores the property list and the database user that start reads. stop does nothing and getResult
 * always returns null.
 */
package com.jaldefen.review.backend.job.attestation.user;

import com.jaldefen.pm.entity.BackendBean;
import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.profilemanager.backend.hbean.JobProperty;
import com.jaldefen.profilemanager.common.bean.JobRoleBean;
import com.jaldefen.profilemanager.common.bean.OrgUnitBean;
import com.jaldefen.review.backend.job.dao.PersonReviewDAO;
import com.jaldefen.toolkit.job.ISchedulerInt;

import java.io.InputStream;
import java.util.List;
import java.util.Properties;

public class AttestationByOU implements ISchedulerInt {

	public static final String DATE_FORMAT = "dd/MM/yyyy HH:mm:ss";
	
	private String dbUser;
	private List<BackendBean> listJobProperties;
    
    public AttestationByOU() {
		super();
	}

	/**
	 * Throws when the scheduler properties have no dbuser entry or the job property list is null.
	 * The list is kept by reference and only read later, in start.
	 */
	public void init(Properties schedulerProperties,
			List<BackendBean> listJobProperties) throws Exception {
		
		this.listJobProperties = listJobProperties;
		
		dbUser = schedulerProperties.getProperty("dbuser");
		if (dbUser == null)
            throw new Exception("'dbuser' not found!");
		
		if (listJobProperties == null)
			throw new Exception("List parameter job is null!");
		
	}
    
    public void start()	throws Exception {

    	workToUpdateUser();
		
    }

	public void stop() {
    
    }    

    
	/**
	 * Properties are matched by name, ignoring case. A repeated name overwrites the earlier value,
	 * and unknown names are ignored. Numeric values go through new Long or Integer.parseInt, so a
	 * non-numeric value throws NumberFormatException before any connection is opened.
	 */
	private void workToUpdateUser() throws Exception {
		OrgUnitBean orgUnitBean = new OrgUnitBean();
		BeanList<JobRoleBean> blJobRoleBean = new BeanList<JobRoleBean>();
		JobRoleBean jobRoleParamBean = new JobRoleBean();
		String cod_operation = null;
		boolean hier = false;

		for (BackendBean bB : listJobProperties) {

			JobProperty jobProperty = (JobProperty)bB;
			String propName = jobProperty.getName();
			String propValue = jobProperty.getValue();
			
			if (propName.equalsIgnoreCase("CODE_OPERATION")) {
				cod_operation = propValue;
			}
			else if (propName.equalsIgnoreCase("JOBROLE")) {
				JobRoleBean jobRoleBean = new JobRoleBean();
				jobRoleBean.setId(new Long(propValue));
				blJobRoleBean.add(jobRoleBean);
			}
			else if (propName.equalsIgnoreCase("ORGUNIT")) {
				orgUnitBean.setId(new Long(propValue));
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
			else if (propName.equalsIgnoreCase("HIER"))
				hier = Boolean.parseBoolean(propValue);
		}

		PersonReviewDAO dao = new PersonReviewDAO();
		
		try {
			// The reviewer description that came with REVIEWED_BY is passed as connection
			// information together with the operation code. Either one is null when its property
			// is missing.
			dao.setConnection(true, dbUser, jobRoleParamBean.getReviewedByInfo(), cod_operation);

			dao.updatePersonRoleByOu(orgUnitBean, hier, jobRoleParamBean, "1");
		}
        finally {
			// Runs whether or not the update throws, so the connection opened above is closed on
			// every path out of the try.
			dao.closeConnection();
        }
		
	}
	
	
	public InputStream getResult() {
		return null;
	}

	

}
