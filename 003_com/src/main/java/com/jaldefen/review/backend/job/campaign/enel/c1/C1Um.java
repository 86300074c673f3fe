/*
 * A scheduled job that opens an attestation campaign on employments. For each application not
 * excluded by the UM lists of C1Exclude, it finds the job roles linked through profiles and IT
 * roles. It then pages through the employments holding each role and stamps those whose person is
 * neither flagged by isCessed nor in an excluded unit. init parses the job properties and loads
 * the exclusions, and start opens the connection and stores CntSQL and CmdHome for the helpers.
 * Unlike C1Rap, every application is loaded here, and ORGUNIT only narrows the employment search
 * through the person's unit.
 */
package com.jaldefen.review.backend.job.campaign.enel.c1;

import com.jaldefen.pm.dao.CmdHome;
import com.jaldefen.pm.entity.BackendBean;
import com.jaldefen.pm.entity.Paging;
import com.jaldefen.profilemanager.backend.dao.ApplicationDAO;
import com.jaldefen.pm.dao.db.CntSQL;
import com.jaldefen.profilemanager.backend.hbean.Application;
import com.jaldefen.profilemanager.backend.hbean.Attestation;
import com.jaldefen.profilemanager.backend.hbean.Employment;
import com.jaldefen.profilemanager.backend.hbean.ItRole;
import com.jaldefen.profilemanager.backend.hbean.JobProperty;
import com.jaldefen.profilemanager.backend.hbean.JobRole;
import com.jaldefen.profilemanager.backend.hbean.OrganizationalUnit;
import com.jaldefen.profilemanager.backend.hbean.Person;
import com.jaldefen.profilemanager.backend.hbean.Profile;
import com.jaldefen.profilemanager.backend.hbean.Pwdcfg;
import com.jaldefen.profilemanager.backend.hbean.Pwdmanagement;
import com.jaldefen.profilemanager.backend.hbean.TmpJoin;
import com.jaldefen.profilemanager.common.bean.Block;
import com.jaldefen.profilemanager.setting.GlobalSetting;
import com.jaldefen.toolkit.job.ISchedulerInt;

import common.errorhandling.PMSecurityException;

import java.io.InputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Properties;

public class C1Um implements ISchedulerInt 
{
	private String dbUser;
	/**
	 * START and END are parsed with this day-only pattern.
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
	 * Holds the ids of persons that isCessed has flagged, so a person met again under another role
	 * or application skips the password record lookup. Persons found unflagged are not cached and
	 * are looked up again each time.
	 */
	private HashSet<Long> cessedUsersID = new HashSet<Long>();

	/**
	 * Property handling is the same as in C1Rap. ATTESTATION and ORGUNIT must be numeric, a
	 * malformed START or END makes init throw, and unknown names are ignored.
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
		c1Exclude.init(C1Exclude.UM_CAMPAIGN);
		
	}
	
	 public void start()	throws Exception {
      ApplicationDAO aDao = new ApplicationDAO();
      
      try
      {
        aDao.setConnection(true,dbUser, "Campagna - C1");
      	cntSQL = aDao.getCntSQL();
      	cmdHome = cntSQL.cmdHome;
      	
      	//Se la ou è la Radice diventa 'null' come se non ci fosse
      	if (ou != null)
        {
          // The unit is reloaded by checkID. When it is cleared because of its id, findEmployment
          // adds no person unit join and all employments of a role are read.
          ou = (OrganizationalUnit)cmdHome.checkID(ou, true);
          if (ou.getId() == 1)
        	ou = null; 
        }

      	// Returns full entities for every application, whatever ORGUNIT says.
      	List<Application> listApplication = findApplication();
      
      	for (Application appl : listApplication)
      	{
      	 // The application is reloaded before the exclusion check, which compares names.
      	 appl = (Application)cmdHome.checkID(appl, true);
      	
      	 if (c1Exclude.excludeApplication(appl))     		          		
      	   continue;                               
      	 
      	 attestaApplicatione(appl);
      	}
      	
      	// Commits anything left after the per-page commits.
      	cmdHome.commit();    		          		
      }
      finally
      {  
      	// Runs on every exit from the try, both after the final commit and after an error.
      	aDao.rollback(true);
      }
	}
	
	private void attestaApplicatione(Application a) throws Exception 
	{
		// fare la join con le chiavi tra JobRole e Application
		// 1) ricercare tutti i JobRole ID che attestano l'Applicazione a
		// 2) ricercare tutti gli Employment che hanno i JobRole trovati nell'operazione 1)
		// 3) Filtrare per OU e per data di cessazione per ogni Employment trovato
		// 4) Settare i campi per l'Attestazione
		
		List<Long> jobRoleID = findJobRoleID(a);
		
		for (Long jrID : jobRoleID)
		{
		  JobRole jrTmp = new JobRole();
		  jrTmp.setId(jrID);
		  
		  Paging paging = new Paging();
		  paging.setPageSize(500);
		
		  do
		  {
    	   paging.incrementPage();
		   
		   //Recupero tutto gli impieghi che hanno lo stesso JobRole 	
    	   List employments = findEmployment(jrTmp, paging);
    	
    	   // Element 0 of the paged result is the updated Paging, not an Employment. It is removed
    	   // so that the loop below casts only the rows, and it drives hasMorePage.
    	   paging = (Paging) employments.remove(0);
    	   
    	   for (Employment e : (List<Employment>)employments)
    	   {
    	    //Salto le persone cessate o appartenenti a OU escluse
    	    boolean cessed = isCessed(e.getPerson());
    	    // isCessed runs before the unit check, so the password lookup also happens for persons
    	    // in excluded units. Skipped employments keep their existing review fields.
    	    if (cessed || c1Exclude.excludeOu(e.getPerson().getOrganizationalUnit()))
    	      continue;
    	    
    	    // Earlier review results are cleared and the campaign values from init are set. Those
    	    // values are null wherever a property was missing.
    	    e.setReviewState(1);
    	    e.setReviewableTo(end);
    	    e.setReviewableFrom(start);
    	    e.setReviewDate(null);
    	    e.setAttestation(attestation);
    	    e.setReviewedBy(null);
    	    e.setReviewedByInfo(null);
    	    e.setReviewRequiredBy(reviewRequiredBy);	
    	   }
    	
    	   //Rendo persistente tutto.   	     	   
		   cmdHome.commit();
		  }
          while(paging.hasMorePage());
		} 
	}

	public void stop() {
		
	}
	
	 /**
	  * Checks the cache first. Otherwise it loads the person's password management record for
	  * password configuration 1 and parses its attr2 with Block. A value above zero in block 2
	  * flags the person and caches the id.
	  */
	 private boolean isCessed(Person p) throws Exception
	 {
	  //Se è gia stata trovata una persona cessata la sua data di cessazione avendo valore valida comunque anche per le altri attestazioni.	 
	  if (cessedUsersID.contains(p.getId()))
 	    return true;
	  
      Pwdmanagement pwd = new Pwdmanagement();
	  pwd.setPerson(p);
	  pwd.setPwdcfg(new Pwdcfg(1L));
	  pwd = (Pwdmanagement)cmdHome.checkID(pwd,true);
	  
 	  Block block = new Block();
	  block.parse(pwd.getAttr2());
	  if (block.getBlocco(2) > 0)
 	  {
 		cessedUsersID.add(p.getId());
 		return true;
 	  }
	  return false;   	  
	 }

	 /**
	  * An Application with no criteria set matches all rows, so the whole table is returned.
	  */
	 private List<Application> findApplication() throws Exception 
	 {
		 List<Application> listApplication = (List<Application>)cmdHome.findByCriteria(new Application());
		 return listApplication;
	 }
	 
	 /**
	  * Follows the same chain as in C1Rap: application profiles, the IT roles holding them, then
	  * the job roles holding those IT roles. Only ids are returned.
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

	/**
	 * With a unit filter, populateOUHier refreshes the temporary hierarchy on every page. The
	 * employment criteria then require the person's unit to be in it, and any query failure is
	 * rethrown as PMSecurityException(701).
	 */
	private List<?> findEmployment(JobRole jr, Paging paging) throws Exception 
	{
	 Employment emp = new Employment();
	 emp.setJobRole(jr);
	 
	 if (ou != null)
	 {
	  GlobalSetting.getCustomQuery().populateOUHier(ou.getId(), false, cntSQL);
	  //Creo la catena Person>OrganizationalUnit con il TmpJoin
	  Person p = new Person();
	  OrganizationalUnit ouTmp = new OrganizationalUnit();
	  ouTmp.setTmpJoin(new TmpJoin());
	  p.setOrganizationalUnit(ouTmp);
	  emp.setPerson(p);
	 }
	 	     	     
	 try 
	  {
	   List<?> list = (List<?>)cmdHome.findByCriteria(emp,paging); 
	   return list;
	  }
	 catch (Exception e)
	  {	 
		throw new PMSecurityException(701);	
	  }	
	}

	public InputStream getResult() {
		return null;
	} //getResult


}
