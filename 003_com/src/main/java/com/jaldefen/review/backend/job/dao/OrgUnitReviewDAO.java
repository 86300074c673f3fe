/*
 * Applies review results to job units, the records linking a job role to an organizational unit,
 * either by stamping review data on each matching unit or by deleting it. Callers choose the
 * scope: units tied to one application in an OU, a list of job roles, or an OU alone or with its
 * subtree. Subtree variants first fill a temporary OU set with createTmpOU and then query against
 * TmpJoin. Each processed unit is logged through writeToAccount with an account code, and changes
 * are committed per page, per batch or per role depending on the method.
 */
package com.jaldefen.review.backend.job.dao;

import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.pm.entity.Paging;
import com.jaldefen.profilemanager.backend.connector.log.Log;
import com.jaldefen.profilemanager.backend.dao.ApplicationDAO;
import com.jaldefen.profilemanager.backend.hbean.Application;
import com.jaldefen.profilemanager.backend.hbean.ItRole;
import com.jaldefen.profilemanager.backend.hbean.JobRole;
import com.jaldefen.profilemanager.backend.hbean.JobUnit;
import com.jaldefen.profilemanager.backend.hbean.OrganizationalUnit;
import com.jaldefen.profilemanager.backend.utility.converters.ConverterImplWrapper;
import com.jaldefen.profilemanager.common.bean.ApplicationBean;
import com.jaldefen.profilemanager.common.bean.JobRoleBean;
import com.jaldefen.profilemanager.common.bean.OrgUnitBean;
import com.jaldefen.profilemanager.setting.GlobalSetting;
import com.jaldefen.review.backend.dao.procedure.ArQueries;
import com.jaldefen.review.backend.utility.FilterUtil;

import common.errorhandling.PMSecurityException;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.hibernate.Query;

/**
 * Relies on converter, cntSQL, logExt and the commit, createTmpOU, isOUVisible, ouTotalCheck,
 * generateAccountCode and writeToAccount helpers inherited from ArQueries; it declares no fields
 * of its own.
 */
public class OrgUnitReviewDAO extends ArQueries { 
	
	/**
	 * Marks as reviewed every job unit still in review state 1 whose role grants a profile of the
	 * given application, in the given OU or, when hier is true, in every OU of its temporary
	 * subtree set. Null application or OU is rejected with error 310 before any lookup.
	 */
	public void updateOuRoleByApplicationAndOu(ApplicationBean applicationBean, OrgUnitBean orgUnitBean, boolean hier, JobRoleBean jobRoleParamBean, String code_scope) throws Exception {
		
	    if(applicationBean == null)
	    	throw new PMSecurityException(310);

	    if(orgUnitBean == null)
	    	throw new PMSecurityException(310);

	    // The incoming bean is converted to its persistent form and then reloaded by id, so later
	    // getId calls use the stored entity.
	    OrganizationalUnit ou = (OrganizationalUnit)converter.AB2HB(orgUnitBean);
	    ou = (OrganizationalUnit)cntSQL.cmdHome.checkID(ou, true);
	    
	    Application app = (Application)converter.AB2HB(applicationBean);
	    app = (Application)cntSQL.cmdHome.checkID(app, true);
    
	    String dbUser = cntSQL.getRealmDB();
		Log.getLog(dbUser, logExt).debug("START ");
	    long t1 = System.currentTimeMillis();
	    
	    // The visibility check runs before any query, so an OU outside code_scope stops the method
	    // before anything is written.
	    isOUVisible(String.valueOf(ou.getId()), code_scope); //Sicurezza
	    
		String hqlSel=null;
		// In the hierarchical case the OU filter comes from a join with TmpJoin instead of a
		// literal id, so the set must be filled before the query runs.
		if(hier) {
			hqlSel="select distinct ju.id from JobUnit ju, ItRoleJobRole itrjr, ItRoleProfile itrp, Profile p,TmpJoin tj where ju.organizationalUnit = tj.id and ju.jobRole = " +
					"itrjr.jobRole and itrjr.itRole = itrp.itRole and itrp.profile = p.id and p.application = " + app.getId() + 
					" " +" and ju.reviewState=1 ";
		} else {
			hqlSel="select distinct ju.id from JobUnit ju, ItRoleJobRole itrjr, ItRoleProfile itrp, Profile p " +
					"where ju.organizationalUnit = " + ou.getId() + " and ju.jobRole = itrjr.jobRole and itrjr.itRole = itrp.itRole and " +
					"itrp.profile = p.id and p.application = " + app.getId() + " " + " and ju.reviewState=1 ";
		}

		FilterUtil filterUtil = new FilterUtil();
		filterUtil.setExtInfo(jobRoleParamBean, cntSQL.cmdHome);
		// The account code is computed once from the parameter bean and reused for every unit
		// written below.
		int codeXAccount = generateAccountCode(2, jobRoleParamBean); 
		List<Long> list_juID= null;
		// Each pass reads at most 500 ids and commits them. The loop ends only when the query
		// returns no ids, so it finishes only once the committed units no longer match the query.
		do {
			
			Paging p = new Paging();		
			p.setPageSize(500);

			// The temporary OU set is filled again before every page, directly ahead of the query
			// that reads TmpJoin.
			if(hier)
				createTmpOU(String.valueOf(ou.getId()));
			
			list_juID = cntSQL.cmdHome.findGenericQuery(new JobUnit(), hqlSel, p);
			// The first entry of the returned list is dropped before iterating, matching the other
			// paged lookups in this class, where element 0 is not a result row.
			list_juID.remove(0);

			for(Long juIdTmp : list_juID) {
				JobUnit ju = new JobUnit();
				ju.setId(juIdTmp);
				ju = (JobUnit)cntSQL.cmdHome.checkID(ju, true);
				
				filterUtil.setAttestation(ju.getAttestation());
				ju = filterUtil.addReviewInfoToHB(jobRoleParamBean, ju, cntSQL.cmdHome);

				// Every processed unit gets the current time as its review date, in addition to
				// whatever addReviewInfoToHB set from the parameter bean.
				ju.setReviewDate(Calendar.getInstance().getTime());
				writeToAccount(codeXAccount, ju.getJobRole().getName(), ju.getOrganizationalUnit().getCode());
			}	
			commit();
		} while (!list_juID.isEmpty());
		
		Log.getLog(dbUser, logExt).debug("STOP  Tempo: " + (System.currentTimeMillis() - t1));	    
	}
	
	/**
	 * Applies review info to every job unit of each listed role that passes the review filter,
	 * regardless of OU. A null or empty list returns at once without logging.
	 */
	public void updateOuRole(BeanList<JobRoleBean> jobRoleBeanList,  JobRoleBean jobRoleParamBean) throws Exception {
		if(jobRoleBeanList == null || jobRoleBeanList.size() == 0)
			return ;
		
		String dbUser = cntSQL.getRealmDB();
		Log.getLog(dbUser, logExt).debug("START ");
	    long t1 = System.currentTimeMillis();
	    
	    List<?> list = null;
	    int    count = 0;
	    
	    FilterUtil filterUtil = new FilterUtil();
	    filterUtil.setExtInfo(jobRoleParamBean, cntSQL.cmdHome);
	    int codeXAccount = generateAccountCode(2, jobRoleParamBean);
	    
	    for (JobRoleBean jobRoleBean : jobRoleBeanList) {
	    	
	    	// Each role starts from a fresh Paging, and the Paging returned as element 0 of each
	    	// result is fed back into the next call to move to the next page.
	    	Paging paging = new Paging();
	    	JobRole jobRole = (JobRole)converter.AB2HB(jobRoleBean);
	    	jobRole = (JobRole)cntSQL.cmdHome.checkID(jobRole);
	    	
			JobUnit jobUnit = new JobUnit();
			jobUnit.setJobRole(jobRole);
			// setFilterForReview narrows the example unit so findByCriteria returns only units
			// eligible for review.
			jobUnit = filterUtil.setFilterForReview(jobUnit);
			
			do {
				list = cntSQL.cmdHome.findByCriteria(jobUnit, paging);
				paging    = (Paging)list.remove(0);
			
				JobUnit juTemp   = null;
				for (int i = 0; i < list.size(); i++) {
					juTemp = (JobUnit)list.get(i);
					
					filterUtil.setAttestation(juTemp.getAttestation());
					juTemp = filterUtil.addReviewInfoToHB(jobRoleParamBean, juTemp, cntSQL.cmdHome);

		    		juTemp.setReviewDate(Calendar.getInstance().getTime());
		    		writeToAccount(codeXAccount, juTemp.getJobRole().getName(), juTemp.getOrganizationalUnit().getCode());
					count++;
				}
				
				// The counter adds up across pages and roles and is checked only after a whole
				// page. It commits once the total reaches 500 or more, and no commit for the
				// remainder is issued here.
				if (count >= 500) {
					commit(true);
					count=0;
				}	  			
			} while (list.size() != 0);
	    	
	    }
	    
		Log.getLog(dbUser, logExt).debug("STOP  Tempo: " + (System.currentTimeMillis() - t1));	    
	}	
	
	/**
	 * Applies review info to job units of the given OU, or of its whole subtree when hier is true,
	 * restricted to the listed roles when any are given. Only the OU is required; a null OU fails
	 * with error 310.
	 */
	public void updateRole(BeanList<JobRoleBean> blJobRoleBean, OrgUnitBean orgUnitBean, boolean hier, JobRoleBean jobRoleParamBean, String code_scope) 
			throws Exception
	{
	    if(orgUnitBean == null) 
	    	throw new PMSecurityException(310);
	    
	    OrganizationalUnit ou = (OrganizationalUnit)ConverterImplWrapper.AB2HB(orgUnitBean);
	    ou = (OrganizationalUnit)cntSQL.cmdHome.checkID(ou, true);
	    
	    String dbUser = cntSQL.getRealmDB();
	    Log.getLog(dbUser, logExt).debug("START ");
	    long t1 = System.currentTimeMillis();
	    
	    isOUVisible(String.valueOf(ou.getId()), code_scope); //Sicurezza

	    // Roles are resolved once up front, so a missing role fails before any unit is changed.
	    List<JobRole> listRole = new ArrayList<JobRole>();
	    for (JobRoleBean jobRoleBean : blJobRoleBean) {
	      JobRole jr = (JobRole)ConverterImplWrapper.AB2HB(jobRoleBean);
	      jr = (JobRole)cntSQL.cmdHome.checkID(jr, true);
	      
	      listRole.add(jr);
		}
	    
		String hqlSel = null;
		if (hier) {
			// Both queries return only OUs that have at least one job unit, so OUs without units
			// are skipped entirely.
			hqlSel = "select new OrganizationalUnit(ou.id, ou.name, ou.code) from OrganizationalUnit ou, TmpJoin tj where ou.id = tj.id and exists (select 1 from JobUnit ju where ju.organizationalUnit = ou.id)";
		} else {
			hqlSel="select new OrganizationalUnit(ou.id, ou.name, ou.code) from OrganizationalUnit ou where ou.id = " + ou.getId() + " and exists " +
			"(select 1 from JobUnit ju where ju.organizationalUnit = " + ou.getId() +")";
		}
	    		
	    Query q = cntSQL.cmdHome.getSession().createQuery(hqlSel);
		// The query is only created at this point; the temporary set is filled here, before
		// q.list() executes it against TmpJoin.
		if(hier) 
		  	createTmpOU(String.valueOf(ou.getId()));

		List<OrganizationalUnit> list_ouID = q.list();
		
		int codeXAccount = generateAccountCode(2, jobRoleParamBean);
		for (OrganizationalUnit ouTmp : list_ouID) {
			Paging paging = new Paging();		
			paging.setPageSize(500);

			JobUnit ju = new JobUnit();
			ju.setOrganizationalUnit(ouTmp);
			
			// With no roles given, the example unit carries just the OU, so every reviewable unit
			// of that OU is processed. Otherwise the same unit object is reused and its role
			// replaced for each pass.
			if (listRole.size() > 0) {
				for (JobRole jobRole : listRole) {
					ju.setJobRole(jobRole);
					updateRolePri(ju, jobRoleParamBean, paging, codeXAccount);
				}
			} else
				updateRolePri(ju, jobRoleParamBean, paging, codeXAccount);
		}
		// Only the hierarchical path ends with a commit here; otherwise commits happen inside
		// updateRolePri.
		if(hier) 
			commit(true);
		Log.getLog(dbUser, logExt).debug("STOP  Tempo: " + (System.currentTimeMillis() - t1));
	}
		
	/**
	 * Pages through the units matching the example unit after the review filter is applied, stamps
	 * review info and a review date on each, and logs it under codeXAccount.
	 */
	private void updateRolePri(JobUnit jobUnit, JobRoleBean jobRoleParamBean, Paging paging, int codeXAccount) throws Exception {
		List<?>list = null;
		
		FilterUtil filterUtil = new FilterUtil();
		filterUtil.setExtInfo(jobRoleParamBean, cntSQL.cmdHome);
		
		jobUnit = filterUtil.setFilterForReview(jobUnit);
	    
		int countCommit = 0;
		do	{
	    	list = cntSQL.cmdHome.findByCriteria(jobUnit, paging);
	    	paging = (Paging)list.remove(0);
			
	    	JobUnit juTmp = null;
	    	for (Iterator<?> iterator = list.iterator(); iterator.hasNext();) {
				juTmp = (JobUnit) iterator.next();
				
				filterUtil.setAttestation(juTmp.getAttestation());
				juTmp = filterUtil.addReviewInfoToHB(jobRoleParamBean, juTmp, cntSQL.cmdHome);

				juTmp.setReviewDate(Calendar.getInstance().getTime());
				writeToAccount(codeXAccount, juTmp.getJobRole().getName(), juTmp.getOrganizationalUnit().getCode());
				
				countCommit++;
			}
			
			// The commit needs the counter to equal 500 exactly. With the 500 page size set by
			// updateRole, one full page reaches that value; a shorter page leaves the count below
			// it and adds to the next page's count.
			if (countCommit == 500) {
				commit();
				countCommit = 0;
			}
	    } while (list.size() != 0);
	}
	
	/**
	 * Repeatedly fetches the job roles linked to the application in the OU or subtree and removes
	 * their reviewable units, stopping once a fetch returns no roles.
	 */
	public void removeRoleFromOuByApplication(ApplicationBean applicationBean, OrgUnitBean ouBean, JobRoleBean jobRoleParamBean, boolean hier, String code_scope)
			throws Exception {
	    
		boolean flag = true;
	    // The ApplicationDAO is not used for queries; it is created only so its connection is
	    // closed in the finally block, even when removal throws.
	    ApplicationDAO dao = new ApplicationDAO();
	    try {
	    	BeanList<JobRoleBean> blJobRoleBean = new BeanList<JobRoleBean>();
	    	Paging paging = new Paging();
	    	// The same Paging object is passed on every pass. Progress therefore depends on
	    	// removeRole deleting the fetched units, so the next fetch returns different roles or
	    	// none.
	    	while (flag) {
		   		blJobRoleBean = findAllJobRolesByOrgUnitAndApplication(ouBean, applicationBean, hier, paging, code_scope);
	  			
		   		removeRole(blJobRoleBean, ouBean, jobRoleParamBean, hier, code_scope);
		   		if(blJobRoleBean.size() == 0)	    			
		   			flag = false;
		   	}	    
		} finally	{
			dao.closeConnection(); 
		}
	  }
	  
	  /**
	   * Finds active job roles, with state 0, that hold an IT role of the given application and
	   * have reviewable units in the OU or its subtree. Results are returned as job role beans.
	   */
	  private BeanList<JobRoleBean> findAllJobRolesByOrgUnitAndApplication(OrgUnitBean ouBean, ApplicationBean appBean, boolean hier, Paging paging, String code_scope) throws Exception {
		    String dbUser = cntSQL.getRealmDB();
		    Log.getLog(dbUser, logExt).debug("START ");
		    if(appBean == null) 
		    	throw new PMSecurityException(310);
		    
		    if(ouBean == null) 
		    	throw new PMSecurityException(310);
		    
		    Application application = (Application)converter.AB2HB(appBean);
		    application = (Application)cntSQL.cmdHome.checkID(application, true);

		    OrganizationalUnit ou = (OrganizationalUnit)converter.AB2HB(ouBean);
		    ou = (OrganizationalUnit)cntSQL.cmdHome.checkID(ou, true);
		    // ouTotalCheck may return an OU that carries a TmpJoin. When hier is true that join
		    // becomes the filter, otherwise the OU itself is used.
		    ou = ouTotalCheck(ou, code_scope, hier);
		    
		    ItRole itRole = new ItRole();
		    itRole.setApplication(application);	    
		    
		    JobRole jobRole = new JobRole();
		    jobRole.setState(0L);	    
		    jobRole.addCriteria("itRoles", itRole, 4);
		    
		    JobUnit jUnit = new JobUnit();
		    if((ou != null) && (hier))
		    	jUnit.setTmpJoin(ou.getTmpJoin());
		    else {
		    	jUnit.setOrganizationalUnit(ou);
		    }
		    FilterUtil filterUtil = new FilterUtil();
		    jUnit = filterUtil.setFilterForReview(jUnit);
		    jUnit.setJobRole(jobRole);
		    // setObjReturn("jobRole") makes the criteria search return the units' job roles, which
		    // is why the result converts to JobRoleBean.
		    jUnit.setObjReturn("jobRole");
		    
		    List<?> list;
		    try	{
		      list = cntSQL.cmdHome.findByCriteria(jUnit, paging);
		    } catch(Exception e) {
		      Log.getLog(dbUser, logExt).error("ERROR " + e.toString(), e);
		      throw new PMSecurityException(701);
		    }
		
		    Log.getLog(dbUser, logExt).debug("STOP ");
		    return (BeanList<JobRoleBean>)converter.list2BeanList(list);
	  }

	  /**
	   * Deletes, for each listed role, the job units in review state 1 whose reviewable window
	   * contains today, in the OU or its subtree. Each role's deletion is committed on its own.
	   */
	  public void removeRole(BeanList blRole, OrgUnitBean ouBean, JobRoleBean jobRoleParamBean, boolean hier, String code_scope) throws Exception {
		if(ouBean == null) 
		    	throw new PMSecurityException(310);
		
		if(blRole == null || blRole.size() == 0)
			return ;
		
		OrganizationalUnit ou = (OrganizationalUnit)converter.AB2HB(ouBean);
		ou = (OrganizationalUnit)cntSQL.cmdHome.checkID(ou, true);
		
		String dbUser = cntSQL.getRealmDB();
		Log.getLog(dbUser, logExt).debug("START ");
		
		isOUVisible(String.valueOf(ou.getId()), code_scope); //Sicurezza

		// The fixed account code is 27 for a single OU and is replaced by 29 in the hierarchical
		// branch.
		int codeXAccount = 27;
		long t1 = System.currentTimeMillis();
		
		String hqlSel = null;
		
		// Today's date is formatted once as a database literal and placed in the query, so every
		// role is matched against the same date.
		String toDate = GlobalSetting.getCustomQuery().formatDBDate(new Date(), false);

		if(hier) {
			codeXAccount = 29;
			hqlSel = "delete from JobUnit ju where ju.jobRole = :jr"+" "+" and ju.reviewState=1 and ju.reviewableTo>="+toDate+" and ju.reviewableFrom<="+toDate+" and exists (select 1 from TmpJoin tj where tj.id = ju.organizationalUnit)";
		} else {
			hqlSel = "delete from JobUnit ju where ju.jobRole = :jr"+" "+" and ju.reviewState=1 and ju.reviewableTo>="+toDate+" and ju.reviewableFrom<="+toDate+" and " + "ju.organizationalUnit=" + ou.getId();
		}
		
		// The delete statement is built once; only the :jr parameter is rebound for each role.
		Query q = cntSQL.cmdHome.getSession().createQuery(hqlSel);
		
		for (Object jrBTemp : blRole) {
			JobRoleBean jrB = (JobRoleBean)jrBTemp;
			
			JobRole jr = (JobRole)converter.AB2HB(jrB);
			jr = (JobRole)cntSQL.cmdHome.checkID(jr, true);
			
			// In the hierarchical case the temporary OU set is filled again before each role's
			// delete, which reads TmpJoin through its exists clause.
			if(hier)
				createTmpOU(String.valueOf(ou.getId()));
			
			writeToAccount(codeXAccount, jr.getName(), ou.getCode());
			
			q.setLong("jr", jr.getId());
			q.executeUpdate();
			
			// Each role's deletion is committed before the next role is handled.
			commit(true);
		} 	
		
		Log.getLog(dbUser, logExt).debug("STOP  Tempo: " + (System.currentTimeMillis() - t1));	    
	}
	  
	/**
	 * Deletes every job unit of each listed role that passes the review filter, across all OUs,
	 * logging each one under the account code derived from the parameter bean.
	 */
	public void removeRole(BeanList<JobRoleBean> jobRoleBeanList, JobRoleBean jobRoleParamBean) throws Exception {
		if(jobRoleBeanList == null || jobRoleBeanList.size() == 0)
			return ;
		
		String dbUser = cntSQL.getRealmDB();
		Log.getLog(dbUser, logExt).debug("START ");
	    long t1 = System.currentTimeMillis();
	    
	    List<?> list = null;
	    int    count = 0;
	    
	    FilterUtil filterUtil = new FilterUtil();
	    filterUtil.setExtInfo(jobRoleParamBean, cntSQL.cmdHome);
	    int codeXAccount = generateAccountCode(2, jobRoleParamBean);
	    
	    for (JobRoleBean jobRoleBean : jobRoleBeanList) {
	    	
	    	Paging paging = new Paging();
	    	JobRole jobRole = (JobRole)converter.AB2HB(jobRoleBean);
	    	jobRole = (JobRole)cntSQL.cmdHome.checkID(jobRole);
	    	
			JobUnit jobUnit = new JobUnit();
			jobUnit.setJobRole(jobRole);
			jobUnit = filterUtil.setFilterForReview(jobUnit);
			
			do {
				list = cntSQL.cmdHome.findByCriteria(jobUnit, paging);
				paging    = (Paging)list.remove(0);
			
				JobUnit juTemp   = null;
				for (int i = 0; i < list.size(); i++) {
					juTemp = (JobUnit)list.get(i);
					
					// The unit is deleted before it is logged; its role name and OU code are read
					// afterwards from the loaded object.
					cntSQL.cmdHome.delete(juTemp);
		    		writeToAccount(codeXAccount, juTemp.getJobRole().getName(), juTemp.getOrganizationalUnit().getCode());
					count++;
				}
				
				if (count >= 500) {
					commit(true);
					count=0;
				}	  			
			} while (list.size() != 0);
	    	
	    }
	    
		Log.getLog(dbUser, logExt).debug("STOP  Tempo: " + (System.currentTimeMillis() - t1));	    
	}
}
