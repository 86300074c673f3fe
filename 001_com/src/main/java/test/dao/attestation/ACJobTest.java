/*
 * A driver for access-certification checks. The constructor calls Initialize.initConnectionParams,
 * then runs one lookup chain: it finds an entitlement by name with EntitlementDAO, then passes
 * that entitlement and a user filter to PersonJRDAO.findEntitlement and prints each result. Its
 * two public methods build a Properties object keyed by JobKey values, holding the application
 * name and DB_USER, and run a job through execute with a new StopProcess. LaunchCampaign_start
 * also supplies a JOB_ID job property first.
 */
package test.dao.attestation;

import com.norterix.certification.backend.job.LaunchCampaign;
import com.jaldefen.job.backend.hbean.JobProperty;
import com.jaldefen.job.backend.scheduler.StopProcess;
import com.jaldefen.job.client.JobKey;
import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.profilemanager.backend.dao.entitlement.EntitlementDAO;
import com.jaldefen.profilemanager.backend.dao.person.PersonJRDAO;
import com.jaldefen.profilemanager.common.bean.UserBean;
import com.jaldefen.profilemanager.common.bean.entitlement.EntitlementBean;
import com.jaldefen.profilemanager.job.BasicAGCJob;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import test.Initialize;

public class ACJobTest
{

	public static final String COPYRIGHT = "Licensed Materials - Property of Acme Software\n" + "5725-T18\n" + "(C)Copyright Acme Software 2014-2016.\n"
			+ "US Government Users Restricted Rights - Use, duplication or\n"
			+ "disclosure restricted by GSA ADP Schedule Contract with Acme Software.\n\n";
	
	
	
	/**
	 * Read once when the class loads; a DBUSER given at launch replaces the IGA_CORE default.
	 */
	private static final String DB_USER = System.getProperty("DBUSER", "IGA_CORE");
	
	public static void main(String[] args)
	{
		new ACJobTest();
	}
	
	public ACJobTest()
	{
		try
		{	
			// Runs before any DAO is built, so the connection settings are in place when
			// setConnection is called.
			Initialize.initConnectionParams();
			
			PersonJRDAO_findEntitlement();	
			
			System.out.println("FINITO1 ");
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
		System.out.println("fine");
	}

	private void PersonJRDAO_findEntitlement() throws Exception
	{
		PersonJRDAO dao = new PersonJRDAO(null);
		dao.setConnection(true, DB_USER, "", "dfsa", "accessgovernancecore" );
		
		
		EntitlementDAO eDao = new EntitlementDAO(null);
		// eDao gets no setConnection call of its own. It is handed dao instead.
		eDao.setDAO(dao);
		EntitlementBean entitlementBean = new EntitlementBean();
		entitlementBean.setName("TestForUserAllignment");
		
		BeanList<EntitlementBean> eresult = eDao.findEntitlement(entitlementBean, null);
		// Only the first match is used, so at least one entitlement with this name must exist for
		// the next query to have a real entitlement.
		entitlementBean = eresult.get(0);
		
		UserBean userBean = new UserBean();
		userBean.setCode("ar");
		// Uses the full entitlement bean returned above, not the name-only filter, together with a
		// user filtered by code "ar".
		BeanList<EntitlementBean> result = dao.findEntitlement(entitlementBean, null, userBean, null, "1");
		
		for (EntitlementBean entitlementBean2 : result)
		{
			System.out.println(entitlementBean2);
		}
	}
	public void LaunchCampaign_start() throws Exception
	{
		LaunchCampaign lc = new LaunchCampaign();
		
		Properties prop = new Properties();
		    prop.setProperty(JobKey.APPLICATION_NAME.getValue(), "ACCESSGOVERNANCECORE");
		    prop.setProperty(JobKey.DBUSER.getValue(), DB_USER);
		
	    JobProperty jp1 = new JobProperty();
	    jp1.setName("JOB_ID");
	    // Attached through setJobProperties before execute, so the job sees JOB_ID 513 alongside
	    // the Properties passed to it.
	    jp1.setValue("513");
	    
	    List<JobProperty> list = new ArrayList<JobProperty>();
	    list.add(jp1);
	    lc.setJobProperties(list);
			    
	    lc.execute(prop,new StopProcess());
		
		
		System.out.println("FINE LAUNCH CAMPAIGN AGC ");
		System.out.println("==============================================");
		
	}
	
	public void BasicAGCJob() throws Exception
	{
		BasicAGCJob lc = new BasicAGCJob();
		
	    
	    Properties prop = new Properties();
	    prop.setProperty(JobKey.APPLICATION_NAME.getValue(), "ACCESSGOVERNANCECORE");
	    prop.setProperty(JobKey.DBUSER.getValue(), DB_USER);
	    
	    lc.execute(prop,new StopProcess());

		System.out.println("FINE BASIC AGC");
		System.out.println("==============================================");
		
	}
}
