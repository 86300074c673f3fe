/*
 * Prepares the runtime configuration and queries remediation review users. The constructor
 * snapshots the system properties, writes a block of IDEAS_* defaults, then copies the snapshot
 * back. It calls Global.initialize only after the properties are final, then runs
 * PersonRemReviewDAO_findUser, which prints review users for attestation 620 in COMPLETE state as
 * seen by user code "15". The two public job methods, LaunchCampaign_start and BasicAGCJob, start
 * a campaign or run a basic job with DB_USER.
 */
package test.dao.attestation;

import com.norterix.certification.backend.dao.personrem.PersonRemediationReviewDAO;
import com.norterix.certification.backend.job.LaunchCampaign;
import com.norterix.certification.common.bean.AttestationBean;
import com.norterix.certification.common.bean.UserReviewBean;
import com.norterix.certification.common.enumeration.ReviewStatus;
import com.norterix.certification.common.util.PersonRemediationReviewOption;
import com.jaldefen.job.client.JobKey;
import com.jaldefen.pm.dao.db.DBType;
import com.jaldefen.pm.dao.db.Global;
import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.profilemanager.common.bean.UserBean;
import com.jaldefen.profilemanager.job.BasicAGCJob;

import java.util.Properties;

public class ACTest
{

	public static final String COPYRIGHT = "Licensed Materials - Property of Acme Software\n" + "5725-T18\n" + "(C)Copyright Acme Software 2014-2016.\n"
			+ "US Government Users Restricted Rights - Use, duplication or\n"
			+ "disclosure restricted by GSA ADP Schedule Contract with Acme Software.\n\n";
	
	
	
	private static final String DB_USER = System.getProperty("DBUSER", "IGA_CORE");
	
	public static void main(String[] args)
	{
		new ACTest();
	}
	
	public ACTest()
	{
		try
		{	
			System.out.println("INIZIO ACTest");
			Properties given = (Properties) System.getProperties().clone(); // -D settings of the run win over the values below
			
			System.setProperty("IDEAS_HOME", "\t");
			System.out.println("INIZIO ACTest");
			
			System.setProperty("IDEAS_HOME", "x:/WORKSPACES/_IDEAS_5_1_/Servers/IDEASPlatformEnv/properties");
			System.setProperty("IDEAS_DB_TYPE", DBType.ORACLE.getValue());
			System.setProperty("IDEAS_DB_CONNECTION", "jdbc:oracle:thin:@10.10.100.148:1521:XE");
			System.setProperty("IDEAS_DB_DRIVER", "oracle.jdbc.driver.OracleDriver");
			System.setProperty("IDEAS_DB_DIALECT", "org.hibernate.dialect.Oracle10gDialect");
			System.setProperty("IDEAS_DB_PWD", "<db-password>");
			System.setProperty("IDEAS_EJB_LOOKUP_TYPE", "local");
			System.setProperty("IDEAS_EJB_PROVIDER_URL", "jnp://localhost:1099");
			System.setProperty("IDEAS_ENABLE_PRODUCT", "true");
			System.setProperty("IDEAS_JNDI_PREFIX", "java:/");
			System.setProperty("IDEAS_INITIAL_CONTEXT_FACTORY", "org.jnp.interfaces.NamingContextFactory");
			System.setProperty("IDEAS_DB_PWD_ENC", "false");
			System.setProperty("IDEAS_DB_SUBST", "true");
			System.setProperty("ENABLE_PRODUCT", "true");
			System.setProperty("IDEAS_DB_SERVICE_SCHEMA", "IGA_SERVICE");
			System.setProperty("IDEAS_HIB_SHOW_SQL", "false");
			
			System.setProperty("IDEAS_START_TP", "false");
			// putAll writes every snapshot entry back over the defaults above. For example,
			// launching with -DIDEAS_DB_TYPE set makes that value replace the Oracle default
			// written earlier, while keys absent at launch keep the defaults.
			System.getProperties().putAll(given);
			
			// Must follow the property block, since Global.initialize runs only after every
			// IDEAS_* value is in place.
			Global.initialize();
			
			PersonRemReviewDAO_findUser();	
			
			System.out.println("FINITO1 ");
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
		System.out.println("fine");
	}

	private void PersonRemReviewDAO_findUser() throws Exception
	{
		PersonRemediationReviewDAO dao = new PersonRemediationReviewDAO(null);
		dao.setConnection(true, DB_USER, null, null, "ACCESSGOVERNANCECORE" );
		
		AttestationBean attestationBean = new AttestationBean();
		attestationBean.setId(620L);
		
		UserBean userLogged = new UserBean();
		userLogged.setCode("15");
		
		PersonRemediationReviewOption reviewOption = new PersonRemediationReviewOption();
		// Restricts the query to reviews whose state is the COMPLETE code. The other filters come
		// from the attestation id and the logged user passed to findUser.
		reviewOption.setReviewState(ReviewStatus.COMPLETE.getCode());
		
		BeanList<UserReviewBean> bl = dao.findUser(null, null, true, reviewOption, attestationBean, userLogged, null);
		
		for (UserReviewBean employmentReviewBean : bl)
		{
			System.out.println(employmentReviewBean);
		}
		

	}
	
	public void LaunchCampaign_start() throws Exception
	{
		LaunchCampaign lc = new LaunchCampaign();
		  
	    // The campaign is initialised with DB_USER and id 4581 before start is called.
	    lc.init(DB_USER, 4581L);
			    
	    lc.start();
		
		
		System.out.println("FINE LAUNCH CAMPAIGN AGC ");
		System.out.println("==============================================");
		
	}
	
	public void BasicAGCJob() throws Exception
	{
		BasicAGCJob lc = new BasicAGCJob();
		
	    
	    Properties prop = new Properties();
	    prop.setProperty(JobKey.APPLICATION_NAME.getValue(), "ACCESSGOVERNANCECORE");
	    prop.setProperty(JobKey.DBUSER.getValue(), DB_USER);
	    
	    // Passes null as the second argument where ACJobTest passes a new StopProcess.
	    lc.execute(prop,null);

		System.out.println("FINE BASIC AGC");
		System.out.println("==============================================");
		
	}
}
