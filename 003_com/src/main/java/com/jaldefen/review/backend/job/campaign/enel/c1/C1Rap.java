/*
 * A scheduled job that opens an attestation campaign on job units. For each application not
 * excluded by the RAP lists of C1Exclude, it finds the job roles linked to that application
 * through profiles and IT roles. It then pages through the job units holding each role and stamps
 * them with the review state, window dates, attestation and requester. init parses the job
 * properties into fields and loads the exclusions. start opens the connection and keeps its CntSQL
 * and CmdHome in fields shared by every helper. An optional ORGUNIT narrows both the application
 * search and the job unit search to that unit's hierarchy.
 */
package com.jaldefen.review.backend.job.campaign.enel.c1;

import com.jaldefen.pm.dao.CmdHome;
import com.jaldefen.pm.entity.BackendBean;
import com.jaldefen.pm.entity.Paging;
import com.jaldefen.profilemanager.backend.dao.ApplicationDAO;
import com.jaldefen.pm.dao.db.CntSQL;
import com.jaldefen.profilemanager.backend.hbean.Application;
import com.jaldefen.profilemanager.backend.hbean.Attestation;
import com.jaldefen.profilemanager.backend.hbean.ItRole;
import com.jaldefen.profilemanager.backend.hbean.JobProperty;
import com.jaldefen.profilemanager.backend.hbean.JobRole;
import com.jaldefen.profilemanager.backend.hbean.JobUnit;
import com.jaldefen.profilemanager.backend.hbean.OrganizationalUnit;
import com.jaldefen.profilemanager.backend.hbean.Profile;
import com.jaldefen.profilemanager.backend.hbean.TmpJoin;
import com.jaldefen.profilemanager.setting.GlobalSetting;
import com.jaldefen.toolkit.job.ISchedulerInt;

import common.errorhandling.PMSecurityException;

import java.io.InputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Properties;

public class C1Rap implements ISchedulerInt 
{
	private String dbUser;
    /**
     * START and END are parsed with this pattern, so the review window dates carry no time of day.
     */
    private String DATE_FORMAT = "dd/MM/yyyy";
	private List<BackendBean> listJobProperties;
	private C1Exclude c1Exclude;
	
	
	private String reviewRequiredBy           = null;
	private Date start                        = null;
	private Date end                          = null;
	private Attestation attestation           = null;
	private OrganizationalUnit ou             = null;
	private CntSQL cntSQL;
	private CmdHome cmdHome;
	
	

	/**
	 * Property names match ignoring case, and a later duplicate overwrites an earlier one. A date
	 * in any other pattern makes parse throw ParseException, and init fails before the exclusions
	 * are loaded. Properties that are not supplied leave their fields null, and those nulls are
	 * later written onto the job units as they are.
	 */
	public void init(Properties schedulerProperties,
			List<BackendBean> listJobProperties) throws Exception {
		
		this.listJobProperties = listJobProperties;
		
		dbUser = schedulerProperties.getProperty("dbuser");
		if (dbUser == null)
            throw new Exception("'dbuser' not found!");
		
		if (listJobProperties == null)
			throw new Exception("List parameter job is null!");
		
		DateFormat df = new SimpleDateFormat(DATE_FORMAT);
		
		for (BackendBean bB : this.listJobProperties)
		{
			JobProperty jobProperty = (JobProperty)bB;
			String propName = jobProperty.getName();
			String propValue = jobProperty.getValue();
			
			if (propName.equalsIgnoreCase("REQUIREDBY")) 
				reviewRequiredBy = propValue;
			else if (propName.equalsIgnoreCase("START"))
				start = df.parse(propValue);
			else if (propName.equalsIgnoreCase("END"))
				end = df.parse(propValue);	
			else if (propName.equalsIgnoreCase("ATTESTATION"))
		    {
			 attestation = new Attestation();
			 attestation.setId(new Long(propValue));
		    }	
			else if (propName.equalsIgnoreCase("ORGUNIT"))
			{
			 ou = new OrganizationalUnit();
			 ou.setId(new Long(propValue));
			}
		}
		
		c1Exclude = new C1Exclude();
		c1Exclude.init(C1Exclude.RAP_CAMPAIGN);
	}
	
	
	
	 public void start()	throws Exception {
		   ApplicationDAO aDao = new ApplicationDAO();
		   try
		   {
		     aDao.setConnection(true,dbUser, "Campagna - C1Rap");
			 cntSQL = aDao.getCntSQL();
	       	 cmdHome = cntSQL.cmdHome;
	       	
	       	 //Se la ou è la Radice diventa 'null' come se non ci fosse
	       	 if (ou != null)
	        	 {
	        	   // checkID reloads the unit so that its stored id is compared. When the filter
	        	   // is cleared, findApplication and findJobUnit skip the temporary hierarchy join
	        	   // entirely.
	        	   ou = (OrganizationalUnit)cmdHome.checkID(ou, true);
	        	   if (ou.getId() == 1)
	        		 ou = null; 
	        	 }
	
	       	 // Returns ids only, so each one is wrapped in a fresh Application and reloaded below.
	       	 List<Long> listIDApp = findApplication();
	       	 
	       	 for (Long idApp : listIDApp) 
	       	 {
	       		 Application aTmp = new Application();
	     		 aTmp.setId(idApp);
	     		 // The full entity is needed because the exclusion check compares application
	     		 // names.
	     		 aTmp = (Application)cmdHome.checkID(aTmp, true);
	     		
	     		 if (c1Exclude.excludeApplication(aTmp))     		          		
	     		   continue;                               
	     		
	     		 attestaApplicazione(aTmp);
	     		 
	       	 }
	       	 
	       	 // Commits whatever is left after the per-page commits done while processing each
	       	 // application.
	       	 cmdHome.commit();    		          		
		   }
		   finally
		   {  
		    // Runs on every exit from the try, after the final commit on success and directly
		    // after the error otherwise.
		    aDao.rollback(true);
		   }
		}
	 
	 /**
	  * Works role by role. Each role's job units are read 500 per page, and each page is committed
	  * before the next one is fetched.
	  */
	 private void attestaApplicazione(Application a) throws Exception 
     {
		 
		 // fare la join con le chiavi tra JobRole e Application
		 
		 // 1 .ricercare tutti i JobRole ID che attestano questa applicazione
		 // 2. ricercare tutti i JOBUNITI per i ruoli ottenuti dallo step 1.
		 // 3. Filtrare per OU ogni JOBUNIT trovato.
		 // 4. Impostare i parametri per l'Atestazione.
		 
		 List<Long> jobRoleID = findJobRoleID(a);
		 
		 for (Long jrID : jobRoleID)
		 {
		  JobRole jrTmp = new JobRole();
		  jrTmp.setId(jrID);
		  
		  Paging paging = new Paging();
		  paging.setPageSize(500);
		
		  do
		  {
    	   // The page counter is advanced before every fetch, including the first one.
    	   paging.incrementPage();
		   
		   //Recupero tutte le JobUnit che hanno lo stesso JobRole 	
		   List<?> jobUnits = findJobUnit(jrTmp, paging);
   
		   // The paged query returns the updated Paging as element 0, ahead of the rows. Removing
		   // it leaves only JobUnit objects, and it also gives the loop the page state that
		   // hasMorePage checks.
		   paging = (Paging) jobUnits.remove(0);
		   
		   for (JobUnit ju : (List<JobUnit>)jobUnits)
		   {
	    	//Salto le JobUnit di OU escluse
		    if (c1Exclude.excludeOu(ju.getOrganizationalUnit()))
			  continue;
	    	
		    // Any earlier review date and reviewer on the unit are cleared and replaced by the
		    // campaign values parsed in init. Units skipped above keep their fields unchanged.
		    ju.setReviewState(1);
		    ju.setReviewableTo(end);
		    ju.setReviewableFrom(start);
		    ju.setReviewDate(null);
		    ju.setAttestation(attestation);
			ju.setReviewedBy(null);
			ju.setReviewedByInfo(null);
            ju.setReviewRequiredBy(reviewRequiredBy);	
		   }
		   
		   //Rendo persistente il tutto.
           cmdHome.commit();
		  }
          while(paging.hasMorePage());
		 }
     }
	 
	 /**
	  * Without a unit filter, the ids of all applications are returned. With a filter,
	  * populateOUHier first fills the temporary hierarchy, and the chain of criteria from
	  * Application through ItRole, JobRole and JobUnit to OrganizationalUnit keeps only
	  * applications reachable from units in it.
	  */
	 private List<Long> findApplication() throws Exception 
	 {
		 Application a = new Application(); 
		 
		 if (ou != null)
		 {
	      GlobalSetting.getCustomQuery().populateOUHier(ou.getId(), false, cntSQL);	
		  	
	      //Creo la catena JobUnit>OrganizationalUnit con il TmpJoin
	      OrganizationalUnit ouTmp = new OrganizationalUnit();
		  ouTmp.setTmpJoin(new TmpJoin());
	      JobUnit jobUnit = new JobUnit();
	      jobUnit.setOrganizationalUnit(ouTmp);
	      
	      //Creo la catena JobRole>JobUnit> 
	      JobRole jr = new JobRole();
	      jr.addCriteria("jobUnits", jobUnit, 4);
	      
	      //Creo la catena ItRole>JobRole
	      ItRole itRole = new ItRole();
		  itRole.addCriteria("jobRoles",jr,4);
		  
		  //Creo la catene per ci far vedere solo le OU che sono incluse nella lista HIER
		  a.addCriteria("itRoles",itRole,4);
		 }
		 
		 // The query returns only the id column, which is why the result is a list of Long.
		 a.setObjReturn("id");
		 List<Long> listIDAppl = cmdHome.findByCriteria(a);
		 
		 return listIDAppl;
	 }
	 
	 /**
	  * populateOUHier is called on every page, which refills the temporary hierarchy right before
	  * the query that joins on it. Any exception from the query is rethrown as
	  * PMSecurityException(701).
	  */
	 private List<?> findJobUnit(JobRole jr, Paging paging) throws Exception
	 {
		 JobUnit jobUnit = new JobUnit();
	     jobUnit.setJobRole(jr);
	     
	     if (ou != null)
		 {
	      GlobalSetting.getCustomQuery().populateOUHier(ou.getId(), false, cntSQL);
		  OrganizationalUnit ouTmp = new OrganizationalUnit();
		  ouTmp.setTmpJoin(new TmpJoin());
		  jobUnit.setOrganizationalUnit(ouTmp);
		 }
	     	     	     
	     try 
	     {
		  List<?> list = (List<?>)cmdHome.findByCriteria(jobUnit,paging); 
	      return list;
	     }
	     catch (Exception e)
	     {	 
		  throw new PMSecurityException(701);	
	     }	
	 }
	 
	 /**
	  * The criteria chain is: profiles of this application, IT roles holding those profiles, and
	  * job roles holding those IT roles. It returns only role ids and applies no unit filter;
	  * narrowing by unit happens per job unit.
	  */
	 private List<Long> findJobRoleID(Application a)  throws Exception
	 {
		//Creo la catene che interessano (Application>Profile>ItRole>JobRule>JobUnit
	    Profile pr = new Profile();
		pr.setApplication(a);
		
	    ItRole itRole = new ItRole();
	    itRole.addCriteria("profiles", pr, 4);
	    
	    JobRole jobRole = new JobRole();
	    jobRole.addCriteria("itRoles",itRole,4);
	    
	    //Mi interessa soltanto l'id. 
	    jobRole.setObjReturn("id");
	    
	    List<Long> jobRoleID = (List<Long>)cmdHome.findByCriteria(jobRole);
		return jobRoleID;
	 }

	public void stop() {
	 		
	}

	public InputStream getResult() {
		return null;
	} //getResult

}
