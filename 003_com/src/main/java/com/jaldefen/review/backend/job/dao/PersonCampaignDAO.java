/*
 * Resets the review state of employments, the links between persons and job roles, so they can be
 * reviewed again. Each public method picks employments differently: by listed job roles, by one
 * user and listed roles, by an application reached through IT roles and profiles, by one person,
 * or by an organizational unit. Each picked employment gets review info from a FilterUtil that
 * setExtInfo first loads from the parameter bean, then state 1 with reviewer, reviewer info and
 * date cleared, and an account entry under code 87. The paged queries return their Paging as the
 * first list element, which is removed before the records are read.
 */
package com.jaldefen.review.backend.job.dao;

import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.pm.entity.Paging;
import com.jaldefen.profilemanager.backend.connector.log.Log;
import com.jaldefen.profilemanager.backend.hbean.Application;
import com.jaldefen.profilemanager.backend.hbean.Employment;
import com.jaldefen.profilemanager.backend.hbean.ItRole;
import com.jaldefen.profilemanager.backend.hbean.JobRole;
import com.jaldefen.profilemanager.backend.hbean.OrganizationalUnit;
import com.jaldefen.profilemanager.backend.hbean.Person;
import com.jaldefen.profilemanager.backend.hbean.Profile;
import com.jaldefen.profilemanager.common.bean.ApplicationBean;
import com.jaldefen.profilemanager.common.bean.JobRoleBean;
import com.jaldefen.profilemanager.common.bean.OrgUnitBean;
import com.jaldefen.profilemanager.common.bean.UserBean;
import com.jaldefen.review.backend.dao.procedure.ArQueries;
import com.jaldefen.review.backend.utility.FilterUtil;
import com.jaldefen.toolkit.common.BackendException;

import common.errorhandling.PMSecurityException;

import java.util.Iterator;
import java.util.List;

public class PersonCampaignDAO extends ArQueries {

	/**
	 * For each role in blRole, this loads the role, then pages through all employments bound to it
	 * and resets each one. The counter runs across roles and pages and commits every 100 records;
	 * with 250 records in all, it commits after the 100th and the 200th. A null or empty blRole
	 * does nothing and logs nothing.
	 */
	public void updatePersonRole(BeanList<JobRoleBean> blRole, JobRoleBean jobRoleParamBean) throws Exception {
		if(blRole != null && blRole.size() != 0){
			int count = 0;
		  
			String dbUser = cntSQL.getRealmDB();
			Log.getLog(dbUser, logExt).debug("START ");
			long t1 = System.currentTimeMillis();

			// per valorizzare i dati relativi allo scope
			FilterUtil filterUtil = new FilterUtil();
			// Done once before the loop, so the same scope data serves every role in the list.
			filterUtil.setExtInfo(jobRoleParamBean, cntSQL.cmdHome);
		  
			List lResult = null;
			for (JobRoleBean jobRoleBean: blRole) {
				Paging paging = new Paging();
				JobRole jr = (JobRole)converter.AB2HB(jobRoleBean);

				jr = (JobRole)cntSQL.cmdHome.checkID(jr, true);

				Employment e = new Employment();
				e.setJobRole(jr);
				e.setSkip(JobRoleBean.NO_SKIP);
				do {
					paging.incrementPage();
					lResult = cntSQL.cmdHome.findByCriteria(e, paging);
					// findByCriteria puts the Paging at index 0; removing it leaves only
					// Employment records and supplies hasMorePage for the loop condition.
					paging = (Paging) lResult.remove(0);
					
					for (Iterator it = lResult.iterator(); it.hasNext(); ) {
						Employment employ = (Employment)it.next();
			  			employ = filterUtil.addReviewInfoToHB(jobRoleParamBean, employ, cntSQL.cmdHome);
						employ.setReviewState(1);
						employ.setReviewedBy(null);
						employ.setReviewedByInfo(null);
						employ.setReviewDate(null);
						// KTA LOG
						writeToAccount(87, jobRoleBean.getName(), employ.getPerson().getCode());
						count++;
					  
				  		// Count is shared across roles and pages, so commit points do not line up
				  		// with role or page boundaries.
				  		if (count == 100){
					  		cntSQL.cmdHome.commit(); 
					  		count = 0;
				  		}
					}
				} while(paging.hasMorePage());
			}
			
			Log.getLog(dbUser, logExt).debug("STOP  Tempo: " + (System.currentTimeMillis()-t1));	
		}
	}
	
	/**
	 * Resets the employments that link one user to each listed role. A null userBean throws error
	 * 310 even when blRole is empty; after that check, a null or empty list does nothing. A pair
	 * that checkID cannot resolve comes back without a key and is skipped.
	 */
	public void updatePersonRole(BeanList<JobRoleBean> blRole, UserBean userBean, JobRoleBean jobRoleParamBean) throws Exception {
		if (userBean == null)
			throw new PMSecurityException(310);

		if(blRole != null && blRole.size() != 0){		
			Person person = (Person)converter.AB2HB(userBean);
			person = (Person)cntSQL.cmdHome.checkID(person, true);	  
		  
			String dbUser = cntSQL.getRealmDB();
			Log.getLog(dbUser, logExt).debug("START ");
			long t1 = System.currentTimeMillis();
		  
			// per valorizzare i dati relativi allo scope e resto Filter
			FilterUtil filterUtil = new FilterUtil();
			filterUtil.setExtInfo(jobRoleParamBean, cntSQL.cmdHome);		  

			for (JobRoleBean jobRoleBean: blRole) {
				JobRole jr = (JobRole)converter.AB2HB(jobRoleBean);
				jr = (JobRole)cntSQL.cmdHome.checkID(jr, true);
			  
				Employment e = new Employment();
				e.setPerson(person);
				e.setJobRole(jr);
				e.setSkip(JobRoleBean.NO_SKIP);
			  
				e = (Employment)cntSQL.cmdHome.checkID(e, false);		  

				// se non ho trovato l'elemento lo ignoro
				if (e.getKey() == null)
					continue;

				// aggiungo lo scope e il resto del filter
				e = filterUtil.addReviewInfoToHB(jobRoleParamBean, e, cntSQL.cmdHome);
				
				e.setReviewState(1);
				e.setReviewedBy(null);
				e.setReviewedByInfo(null);
				e.setReviewDate(null);
				// KTA LOG
				writeToAccount(87, jobRoleBean.getName(), e.getPerson().getCode());
			}

			Log.getLog(dbUser, logExt).debug("STOP  Tempo: " + (System.currentTimeMillis()-t1));
		}
	}	
	/**
	 * Resets the user's employments whose job role holds an IT role with a profile on the given
	 * application. A null applicationBean throws error 310. The query returns ids only, so each id
	 * is reloaded into a full Employment before it is changed.
	 */
	public void updatePersonRoleByApplication(UserBean userBean, ApplicationBean applicationBean, JobRoleBean jobRoleParamBean)  throws Exception {
		if (applicationBean == null)
			throw new PMSecurityException(310);	
			
		Person person = (Person)converter.AB2HB(userBean);		
		Application application = (Application)converter.AB2HB(applicationBean);

		application = (Application)cntSQL.cmdHome.checkID(application, true);
		String dbUser = cntSQL.getRealmDB();
		Log.getLog(dbUser, logExt).debug("START ");
		long t1 = System.currentTimeMillis();
	
		Application appl = (Application)converter.AB2HB(applicationBean);
		appl = (Application)cntSQL.cmdHome.checkID(appl, true);

		Profile p = new Profile();
		p.setApplication(appl);
	
		ItRole itr = new ItRole();
		// The criteria nest from profile to IT role to job role, so the employment criterion
		// reaches the application through the role's IT roles and their profiles.
		itr.addCriteria("profiles", p, 4);
	
		JobRole jr = new JobRole();
		jr.addCriteria("itRoles", itr, 4);	
	
		Employment e = new Employment();
		e.setPerson(person);
		e.setJobRole(jr);
		e.setSkip(JobRoleBean.NO_SKIP);
		// Makes findByCriteria return employment ids as Long values, as the cast in the loop
		// expects, instead of whole records.
		e.setObjReturn("id");			
		
		FilterUtil filterUtil = new FilterUtil();
		filterUtil.setExtInfo(jobRoleParamBean, cntSQL.cmdHome);
		
		Paging paging = new Paging();
		List lResult = null;		
		int count =0;
		do{
			paging.incrementPage();
			lResult = cntSQL.cmdHome.findByCriteria(e, paging);
			paging = ((Paging) lResult.remove(0));
			
			for( int i=0 ; i<lResult.size();i++ ){
				Long eId = (Long)lResult.get(i);
				Employment eTmp = new Employment(eId.longValue());
				// Loads the full employment for the id, so its job role and person are there for
				// the log entry.
				eTmp = (Employment)cntSQL.cmdHome.checkID(eTmp);

				// aggiungo lo scope e il resto del filter
				eTmp = filterUtil.addReviewInfoToHB(jobRoleParamBean, eTmp, cntSQL.cmdHome);
				
				eTmp.setReviewState(1);
				eTmp.setReviewedBy(null);
				eTmp.setReviewedByInfo(null);
				eTmp.setReviewDate(null);
				
				// KTA LOG
				writeToAccount(87, eTmp.getJobRole().getName(), eTmp.getPerson().getCode());
				count++;
			}
			// Checked once per page, so a commit happens only when the running total is exactly
			// 500 at the end of a page, for example after five pages of 100.
			if (count==500){
        commit();
        count=0;
      }
		} while(paging.hasMorePage()); 
		
		Log.getLog(dbUser, logExt).debug("STOP  Tempo: " + (System.currentTimeMillis()-t1));			
	}
	/**
	 * Resets the employments of one person across all job roles, paging with a query filtered only
	 * by person and the NO_SKIP marker. A null userBean throws error 310 before anything is
	 * logged.
	 */
	public void updatePersonRoleByPerson(UserBean userBean, JobRoleBean jobRoleParamBean)  throws Exception {
		if (userBean == null)
			throw new PMSecurityException(310);		
		String dbUser = cntSQL.getRealmDB();
		Log.getLog(dbUser, logExt).debug("START ");
		long t1 = System.currentTimeMillis();
		
		Person person = (Person)converter.AB2HB(userBean);
		person = (Person)cntSQL.cmdHome.checkID(person, true);
	
		Employment e = new Employment();
		
		// per valorizzare i dati relativi allo scope
		FilterUtil filterUtil = new FilterUtil();
		filterUtil.setExtInfo(jobRoleParamBean, cntSQL.cmdHome);
		
		e.setPerson(person);
		e.setSkip(JobRoleBean.NO_SKIP);
		
		Paging paging = new Paging();
		List lResult = null;
		int count = 0;			
		do{
			paging.incrementPage();
			lResult = cntSQL.cmdHome.findByCriteria(e, paging);
			paging = ((Paging) lResult.remove(0));
			
			for( int i=0 ; i < lResult.size(); i++ ){
				Employment eTmp = (Employment)lResult.get(i);
	
				// aggiungo lo scope e il resto del filter
				eTmp = filterUtil.addReviewInfoToHB(jobRoleParamBean, eTmp, cntSQL.cmdHome);
				
				eTmp.setReviewState(1);
				eTmp.setReviewedBy(null);
				eTmp.setReviewedByInfo(null);
				eTmp.setReviewDate(null);

				
				// LOG
				writeToAccount(87, eTmp.getJobRole().getName(), eTmp.getPerson().getCode());
				count++;
		  	}
			if (count==500){
				commit();
        count=0;
      }
		} while(paging.hasMorePage());
	
		Log.getLog(dbUser, logExt).debug("STOP  Tempo: " + (System.currentTimeMillis()-t1));
	}	
  	/**
  	 * Resets the employments of the persons in an organizational unit that ouTotalCheck resolves
  	 * from the bean, code_scope and the hier flag. A null orgUnitBean throws error 310.
  	 */
  	public void updatePersonRoleByOu(OrgUnitBean orgUnitBean, boolean hier, JobRoleBean jobRoleParamBean, String code_scope)  throws Exception {
  		if (orgUnitBean == null)
			throw new PMSecurityException(310);
		  
		String dbUser = cntSQL.getRealmDB();
		Log.getLog(dbUser, logExt).debug("START ");
		long t1 = System.currentTimeMillis();
	
		Person person = new Person();

		OrganizationalUnit ou = ouTotalCheck(orgUnitBean, code_scope, hier);
		
		// When ouTotalCheck returns no unit, the person criterion uses an addCriteria on
		// organizationalUnit with an empty value instead of a fixed unit.
		if(ou==null){
			person.addCriteria("organizationalUnit", "", 5);
		} else {
			person.setOrganizationalUnit(ou);
		}
		
		Employment employment = new Employment();
		employment.setPerson(person);
		employment.setSkip(JobRoleBean.NO_SKIP);
		
		// per valorizzare i dati relativi allo scope
		FilterUtil filterUtil = new FilterUtil();
		filterUtil.setExtInfo(jobRoleParamBean, cntSQL.cmdHome);

		Paging paging = new Paging();
		// Page size 500 matches the commit threshold below: each full page takes count from 0 to
		// exactly 500, so a commit follows every full page.
		paging.setPageSize(500);
		List lResult = null;
		int count = 0;
		do{
			paging.incrementPage();
			lResult = cntSQL.cmdHome.findByCriteria(employment, paging);	  

			paging = ((Paging)lResult.remove(0));

			for(int i=0; i<lResult.size(); i++){
				Employment eTmp = (Employment)lResult.get(i);	

				// aggiungo lo scope e il resto del filter
				eTmp = filterUtil.addReviewInfoToHB(jobRoleParamBean, eTmp, cntSQL.cmdHome);
			  
				eTmp.setReviewState(1);
				eTmp.setReviewedBy(null);
				eTmp.setReviewedByInfo(null);
				eTmp.setReviewDate(null);

				// LOG
				writeToAccount(87, eTmp.getJobRole().getName(), eTmp.getPerson().getCode());
				count++;
			}

			if (count==500){
        commit();
        ouTotalCheck(orgUnitBean, code_scope, hier);
        count=0;
      }
		} while(paging.hasMorePage());

		Log.getLog(dbUser, logExt).debug("STOP  Tempo: " + (System.currentTimeMillis()-t1));
	}
  	
  
  	/**
  	 * Converts the bean to an OrganizationalUnit and passes it, with scope and hierarchy flag, to
  	 * the inherited overload that resolves it.
  	 */
  	protected OrganizationalUnit ouTotalCheck(OrgUnitBean ouBean, String code_scope, boolean hier) throws BackendException{
    	
		OrganizationalUnit ou = (OrganizationalUnit)converter.AB2HB(ouBean);
		return ouTotalCheck(ou, code_scope, hier);
  	}
}
