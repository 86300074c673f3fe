/*
 * Re-opens review for job-unit records, each pairing a job role with an organizational unit. Every
 * public method picks a set of JobUnit rows: by role and unit, by a list of roles, by unit, by
 * application, or by application and unit. It then sets their review state to 1, clears the
 * reviewer and review date, applies review settings from a parameter bean and calls writeToAccount
 * with code 82. Unit-scoped methods resolve the unit, call isOUVisible with the scope code and,
 * for hierarchical requests, call createTmpOU before an HQL query joins against TmpJoin. Paged
 * loops rely on findByCriteria returning its Paging state as the first list element. Changes are
 * written through flushes and commits spaced by running counters.
 */
package com.jaldefen.review.backend.job.dao;

import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.pm.entity.Paging;
import com.jaldefen.profilemanager.backend.connector.log.Log;
import com.jaldefen.profilemanager.backend.hbean.Application;
import com.jaldefen.profilemanager.backend.hbean.Attestation;
import com.jaldefen.profilemanager.backend.hbean.ItRole;
import com.jaldefen.profilemanager.backend.hbean.JobRole;
import com.jaldefen.profilemanager.backend.hbean.JobUnit;
import com.jaldefen.profilemanager.backend.hbean.OrganizationalUnit;
import com.jaldefen.profilemanager.backend.hbean.Profile;
import com.jaldefen.profilemanager.backend.utility.converters.ConverterImplWrapper;
import com.jaldefen.profilemanager.common.bean.ApplicationBean;
import com.jaldefen.profilemanager.common.bean.JobRoleBean;
import com.jaldefen.profilemanager.common.bean.OrgUnitBean;
import com.jaldefen.review.backend.dao.procedure.ArQueries;
import com.jaldefen.review.backend.utility.FilterUtil;

import common.errorhandling.PMSecurityException;

import java.util.Iterator;
import java.util.List;

import org.hibernate.Query;

/**
 * cntSQL, converter, logExt, commit, writeToAccount, isOUVisible and createTmpOU are not declared
 * here, so they come from ArQueries or its superclasses.
 */
public class OrgUnitCampaignDAO extends ArQueries{
	
	/**
	 * Re-opens review for each given role in one unit, or in its subtree when hier is true. The
	 * null-unit check comes before the empty-list check, so a null unit throws
	 * PMSecurityException(310) even when the role list is empty.
	 */
	public void updateOuRole(BeanList<JobRoleBean> blRole,
			OrgUnitBean ouBean, boolean hier, String code_scope)throws Exception
	{
		if(ouBean==null)
			throw new PMSecurityException(310);
		
		if(blRole==null || blRole.size()==0)
			return;
		
		OrganizationalUnit ou = (OrganizationalUnit)ConverterImplWrapper.AB2HB(ouBean);
		// The result of checkID replaces ou, and every later id, query and visibility check uses
		// that returned object.
		ou = (OrganizationalUnit)cntSQL.cmdHome.checkID(ou, true);
		
		final String dbUser=cntSQL.getRealmDB();
		Log.getLog(dbUser,logExt).debug("START ");
		final long t1 = System.currentTimeMillis();
		
		// Runs before any query is built, with the unit id passed as a string together with the
		// caller's scope code.
		isOUVisible(ou.getId()+"", code_scope);
		
		final String hqlSel;
		
		// Both variants keep only units that already hold a JobUnit with skip=0 for the role. The
		// flat variant embeds the unit id as a literal, leaving :jr as the only parameter.
		if(hier)
			hqlSel="select new OrganizationalUnit(ou.id, ou.name, ou.code) from OrganizationalUnit ou, TmpJoin tj where ou.id = tj.id "+
		"and exists (select 1 from JobUnit ju where ju.organizationalUnit = ou.id and ju.jobRole = :jr and ju.skip=0)";
		else
			hqlSel="select new OrganizationalUnit(ou.id, ou.name, ou.code) from OrganizationalUnit ou where ou.id = "+ou.getId()+" and exists "+
			"(select 1 from JobUnit ju where ju.organizationalUnit = "+ou.getId()+" and ju.jobRole = :jr and ju.skip=0)";
		
		// Built once and reused for every role, so only the jr parameter changes between
		// iterations.
		final Query q = cntSQL.cmdHome.getSession().createQuery(hqlSel);
		
		FilterUtil filterUtil = new FilterUtil();
        
		for(JobRoleBean jrB: blRole){
			
			// Unlike the other methods, extra info is taken from each role bean in turn rather
			// than from one shared parameter bean.
			filterUtil.setExtInfo(jrB,cntSQL.cmdHome);
			
			JobRole jr=(JobRole)converter.AB2HB(jrB);
			jr = (JobRole)cntSQL.cmdHome.checkID(jr, true);
			
			q.setLong("jr", jr.getId());
			// the hierarchical query reads the unit subtree from TmpJoin
			if(hier)
				createTmpOU(ou.getId()+"");
			
			List<OrganizationalUnit> list_ouID=q.list();
			
			int i=0;
			for(OrganizationalUnit ouTmp: list_ouID)
			{
				JobUnit ju = new JobUnit();
				ju.setOrganizationalUnit(ouTmp);
				ju.setJobRole(jr);
				// Passing false to checkID may yield a JobUnit without a key; such pairs are
				// skipped and do not count toward the flush counter.
				ju = (JobUnit)cntSQL.cmdHome.checkID(ju, false);
				if(ju.getKey()==null)
					continue;
				// The state, reviewer and date resets come after this call, so they override
				// anything addReviewInfoToHB set in those fields.
				ju = filterUtil.addReviewInfoToHB(jrB,ju,cntSQL.cmdHome);
				ju.setReviewState(1);
				ju.setReviewedBy(null);
				ju.setReviewedByInfo(null);
				ju.setReviewDate(null);
				// This is the only method that calls save explicitly; the others only change
				// loaded JobUnit objects.
				cntSQL.cmdHome.getSession().save(ju);
				writeToAccount(82, ju.getJobRole().getName(), ouTmp.getCode());
				// The pre-increment makes the first flush happen after the 1001st saved unit. The
				// counter then restarts at 0, so later flushes also come every 1001 saves.
				if(++i>1000)
				{
					cntSQL.cmdHome.getSession().flush();
					i=0;
				}
			}
			// In the flat case this method issues no commit of its own.
			if(hier)
				commit(true);
		}
		
		Log.getLog(dbUser,logExt).debug("STOP  Tempo: "+(System.currentTimeMillis()-t1));
	}
	
	/**
	 * Re-opens every non-skipped JobUnit of each listed role across all units, using review
	 * settings from jobRoleParamBean. No unit visibility check is done here.
	 */
	public void updateOuRole(BeanList<JobRoleBean> jobRoleBeanList, JobRoleBean jobRoleParamBean)throws Exception
	{
		if(jobRoleBeanList==null || jobRoleBeanList.size()==0)
			return;
		
		final String dbUser=cntSQL.getRealmDB();
		Log.getLog(dbUser,logExt).debug("START ");
		final long t1 = System.currentTimeMillis();
		List<?> list = null;
		int count = 0;
		// One JobUnit criteria object is reused for all roles; its role is replaced at the start
		// of each pass.
		final JobUnit jobUnit = new JobUnit();
		final FilterUtil filterUtil = new FilterUtil();
		filterUtil.setExtInfo(jobRoleParamBean,cntSQL.cmdHome);
		
		for (final JobRoleBean jobRoleBean:jobRoleBeanList) {
			
			// A fresh Paging with no page size set is created per role, so paging uses whatever
			// default Paging has.
			Paging paging = new Paging();
			
			JobRole jobRole=(JobRole)converter.AB2HB(jobRoleBean);
			jobRole = (JobRole)cntSQL.cmdHome.checkID(jobRole);
			jobUnit.setJobRole(jobRole);
			jobUnit.setSkip(JobRoleBean.NO_SKIP);
			
			do {
				// The page is advanced before each fetch, so the fetch always uses the advanced
				// page number.
				paging.incrementPage();
				list = cntSQL.cmdHome.findByCriteria(jobUnit, paging);
				// the first element of the result carries the paging state
				paging = (Paging)list.remove(0);
				
				for(int i=0;i<list.size();i++){
					JobUnit juTemp = (JobUnit)list.get(i);
					juTemp = filterUtil.addReviewInfoToHB(jobRoleParamBean,juTemp,cntSQL.cmdHome);
					juTemp.setReviewState(1);
					juTemp.setReviewedBy(null);
					juTemp.setReviewedByInfo(null);
					juTemp.setReviewDate(null);
					writeToAccount(82, jobRole.getName(), juTemp.getOrganizationalUnit().getCode());
					count++;
				}
				
				// count keeps growing across pages and roles. A commit happens when the
				// running total reaches 500 or more after a page.
				if(count>=500)
				{
					commit();
					count=0;
				}
				
			} while(paging.hasMorePage());
		}
		
		Log.getLog(dbUser,logExt).debug("STOP  Tempo: "+(System.currentTimeMillis()-t1));
	}

	
	/**
	 * Re-opens review for every role held by the unit, or by each unit of its subtree, taking
	 * review settings from jobRoleParamBean.
	 */
	public void updateOuRoleByOu(OrgUnitBean orgUnitBean, boolean hier, JobRoleBean jobRoleParamBean, String code_scope)throws Exception
	{
		if(orgUnitBean==null)
			throw new PMSecurityException(310);
		
		OrganizationalUnit ou = (OrganizationalUnit)ConverterImplWrapper.AB2HB(orgUnitBean);
		ou = (OrganizationalUnit)cntSQL.cmdHome.checkID(ou, true);

		final String dbUser=cntSQL.getRealmDB();
		Log.getLog(dbUser,logExt).debug("START ");
		final long t1 = System.currentTimeMillis();
		
		isOUVisible(ou.getId()+"", code_scope);
		
		final String hqlSel;
		if(hier)
			hqlSel = "select new OrganizationalUnit(ou.id, ou.name, ou.code) from OrganizationalUnit ou, TmpJoin tj where ou.id = tj.id "+
			"and exists (select 1 from JobUnit ju where ju.skip=0 and ju.organizationalUnit = ou.id)";
		else
			hqlSel="select new OrganizationalUnit(ou.id, ou.name, ou.code) from OrganizationalUnit ou where ou.id = "+ou.getId()+" and exists "+
			"(select 1 from JobUnit ju where ju.skip=0 and ju.organizationalUnit = "+ou.getId()+")";
		
		final Query q=cntSQL.cmdHome.getSession().createQuery(hqlSel);
		
		FilterUtil filterUtil = new FilterUtil();
		filterUtil.setExtInfo(jobRoleParamBean,cntSQL.cmdHome);
		
		// Unlike the role-based method, the temporary unit set is built only once, because a
		// single query runs.
		if(hier)
			createTmpOU(ou.getId()+"");
		
		List<OrganizationalUnit> list_ouID = q.list();
		
		int count = 0;
		
		for(OrganizationalUnit ouTmp:list_ouID)
		{
			Paging paging = new Paging();
			// With a page size of 500, any full page alone pushes count to at least 500, so a
			// commit follows every full page; smaller pages accumulate across units.
			paging.setPageSize(500);
			final JobUnit ju = new JobUnit();
			ju.setOrganizationalUnit(ouTmp);
			ju.setSkip(JobRoleBean.NO_SKIP);
			do
			{
				paging.incrementPage();
				List list=cntSQL.cmdHome.findByCriteria(ju,paging);
			paging = (Paging)list.remove(0);
			
			
		 	for(Iterator it = list.iterator(); it.hasNext();)
			{
		 		JobUnit juTmp = (JobUnit)it.next();
				juTmp = filterUtil.addReviewInfoToHB(jobRoleParamBean,juTmp,cntSQL.cmdHome);
				juTmp.setReviewState(1);
				juTmp.setReviewedBy(null);
				juTmp.setReviewedByInfo(null);
				juTmp.setReviewDate(null);
				writeToAccount(82, juTmp.getJobRole().getName(), ouTmp.getCode());
				count++;
			}
		 	// The same commit rule, at 500 or more, applies here. count runs across all units and pages.
		 	if(count>=500)
			{
				commit();
				count=0;
			}
		} while(paging.hasMorePage());

		}
		
		// The hierarchical run ends with commit(true); the flat run relies on the batched commits
		// only.
		if(hier)
			commit(true);
		
		Log.getLog(dbUser,logExt).debug("STOP  Tempo: "+(System.currentTimeMillis()-t1));
	}
	
	
	 /**
	  * Re-opens review for every non-skipped JobUnit whose role reaches the application through an
	  * IT role and profile. The application and the parameter bean must be non-null, or
	  * PMSecurityException(310) is thrown.
	  */
	 public void updateOuRoleByApplication(ApplicationBean applicationBean, JobRoleBean jobRoleParamBean)throws Exception
	    {
	    	if(applicationBean==null)
				throw new PMSecurityException(310);
	    	if(jobRoleParamBean==null)
				throw new PMSecurityException(310);
	    	
	        final String dbUser=cntSQL.getRealmDB();
	        Log.getLog(dbUser,logExt).debug("START ");
	        final long t1 = System.currentTimeMillis();
	        
			Application application=(Application)converter.AB2HB(applicationBean);
			
			application=(Application)cntSQL.cmdHome.checkID(application,true);
			
			
	    	// The attestation is matched by whichever of id and name the parameter bean supplies,
	    	// and checkID is called with false.
	    	Attestation attestation = new Attestation();
	        
	        if(jobRoleParamBean.getAttestation_id()!=null)
	        	attestation.setId(jobRoleParamBean.getAttestation_id());
	        if(jobRoleParamBean.getAttestation_name()!=null)
	        	attestation.setName(jobRoleParamBean.getAttestation_name());
	        attestation=(Attestation)cntSQL.cmdHome.checkID(attestation,false);
	                      
	        // job roles whose IT roles contain a profile of the application
	        final Profile pr = new Profile();
	        pr.setApplication(application);
	        
	        final ItRole itRole = new ItRole();
	        // Criteria nest from Profile to ItRole to JobRole. With setObjReturn("id"),
	        // findByCriteria yields role ids, which is why its result is cast to List<Long>.
	        itRole.addCriteria("profiles", pr, 4);
	        
	        final JobRole jobRole = new JobRole();
	        jobRole.addCriteria("itRoles", itRole, 4);
	        jobRole.setObjReturn("id");
	        
	        final List<Long> jobRoleID = (List<Long>)cntSQL.cmdHome.findByCriteria(jobRole);
	        
	        for (final Long idRole : jobRoleID) {
	            
	            // A JobRole holding only the id is enough to serve as the criteria for its units.
	            final JobRole jrTmp = new JobRole();
	            jrTmp.setId(idRole);
		        
		        final JobUnit jUnit = new JobUnit();
		        jUnit.setJobRole(jrTmp);
		        jUnit.setSkip(JobRoleBean.NO_SKIP);
	            
	            Paging paging = new Paging();
	        	paging.setPageSize(500);

				do {
					paging.incrementPage();
					final List list = cntSQL.cmdHome.findByCriteria(jUnit,paging);
					paging = (Paging)list.remove(0);
					
					for (final Iterator it = list.iterator(); it.hasNext();) 
					{
					    JobUnit opt = (JobUnit)it.next();
					    // Fields are set directly here rather than through FilterUtil, and
					    // reviewedByInfo becomes an empty string instead of null.
					    opt.setReviewState(1);
					    opt.setReviewDate(null);
					    opt.setReviewedBy(null);
					    opt.setReviewedByInfo("");
					    opt.setReviewableFrom(jobRoleParamBean.getReviewableFrom());
					    opt.setReviewableTo(jobRoleParamBean.getReviewableTo());
					    opt.setAttestation(attestation);
					    opt.setReviewRequiredBy(jobRoleParamBean.getReviewRequiredBy());
					    writeToAccount(82, opt.getJobRole().getName(), opt.getOrganizationalUnit().getCode());
					}
					
					// Commits after every page, including a page with no rows.
					commit(true);
				} while (paging.hasMorePage());
			}
	        
	        Log.getLog(dbUser,logExt).debug("STOP  Tempo: "+(System.currentTimeMillis()-t1));
	    }
	    
	    /**
	     * Combines the unit scope with the application link: a unit is kept only if it has a
	     * non-skipped JobUnit whose role reaches a profile of the application through
	     * ItRoleJobRole and ItRoleProfile.
	     */
	    public void updateOuRoleByApplicationAndOu(ApplicationBean applicationBean, OrgUnitBean orgUnitBean, boolean hier, JobRoleBean jobRoleParamBean, String code_scope)throws Exception
	    {
	    	if(applicationBean==null)
				throw new PMSecurityException(310);
	    	if(orgUnitBean==null)
				throw new PMSecurityException(310);
	        
	    	OrganizationalUnit ou = (OrganizationalUnit)ConverterImplWrapper.AB2HB(orgUnitBean);
	        // Both the unit and the application go through checkID with true, and the resulting
	        // ids are embedded as literals in the HQL.
	        ou = (OrganizationalUnit)cntSQL.cmdHome.checkID(ou, true);
	        
	        Application app = (Application)ConverterImplWrapper.AB2HB(applicationBean);
	        app=(Application)cntSQL.cmdHome.checkID(app, true);
	                
	        final String dbUser=cntSQL.getRealmDB();
	        Log.getLog(dbUser,logExt).debug("START ");
	        final long t1 = System.currentTimeMillis();
	        
	        isOUVisible(ou.getId()+"", code_scope);
	        
	        String hqlSel=null;
	        
	        if(hier)
	        	hqlSel="select new OrganizationalUnit(ou.id, ou.name, ou.code) from OrganizationalUnit ou, TmpJoin tj where ou.id = tj.id "+
	            "and exists (select 1 from JobUnit ju, ItRoleJobRole itrjr, ItRoleProfile itrp, Profile p where ju.skip=0 and "+
	        	"ju.organizationalUnit = ou.id and ju.jobRole=itrjr.jobRole and itrjr.itRole = itrp.itRole and itrp.profile=p.id and p.application="+app.getId()+")";
	        else
	            hqlSel="select new OrganizationalUnit(ou.id, ou.name, ou.code) from OrganizationalUnit ou where ou.id = "+ou.getId()+" and exists " +
	            		"(select 1 from JobUnit ju, ItRoleJobRole itrjr, ItRoleProfile itrp, Profile p where ju.skip=0 " +
	            		"and ju.organizationalUnit = "+ou.getId()+"" +
	            		"and ju.jobRole=itrjr.jobRole and itrjr.itRole = itrp.itRole and itrp.profile=p.id and p.application="+app.getId()+")";
	        
	        final Query q=cntSQL.cmdHome.getSession().createQuery(hqlSel);
	        
	        FilterUtil filterUtil = new FilterUtil();
	        filterUtil.setExtInfo(jobRoleParamBean,cntSQL.cmdHome);
	        
	        if(hier)
	            createTmpOU(ou.getId()+"");
	        
	        List list_ouID=q.list();
	        
	        List list = null;
	        
	        int count = 0;
	        
	        // The query returns plain objects, so the raw list is cast to the unit type for the
	        // loop.
	        for(OrganizationalUnit ouTmp:(List<OrganizationalUnit>)list_ouID)
	        {
	        	Paging paging = new Paging();
	        	paging.setPageSize(500);
	            final JobUnit ju = new JobUnit();
	            ju.setOrganizationalUnit(ouTmp);
	            ju.setSkip(JobRoleBean.NO_SKIP);
	            
	            do
	            {
	            	paging.incrementPage();
	            	list=cntSQL.cmdHome.findByCriteria(ju,paging);
	            	paging = (Paging)list.remove(0);
	            	
	            	
	            	for(Iterator it = list.iterator(); it.hasNext();)
	            	{
	            		JobUnit juTmp = (JobUnit)it.next();
	            		juTmp = filterUtil.addReviewInfoToHB(jobRoleParamBean,juTmp,cntSQL.cmdHome);
	            		juTmp.setReviewState(1);
	            		juTmp.setReviewedBy(null);
	            		juTmp.setReviewedByInfo(null);
	            		juTmp.setReviewDate(null);
	            		writeToAccount(82, juTmp.getJobRole().getName(), ouTmp.getCode());
	            		count++;
	            	}
	            	
	            	// The same running rule as in updateOuRoleByOu applies: count spans units and
	            	// pages, and it is reset only after a commit.
	            	if(count>=500)
	            	{
	            		commit();
	            		count=0;
	            	}
	            } while(paging.hasMorePage());
	            
	        }
	        
	        if(hier)
	            commit(true);
	        
	        Log.getLog(dbUser,logExt).debug("STOP  Tempo: "+(System.currentTimeMillis()-t1));
	    }
}
