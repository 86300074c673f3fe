/*
 * Runs one lookup of applications by name and prints each result. main only creates an instance,
 * and the constructor does all the work: it registers the ACCESSGOVERNANCECORE configuration,
 * defaults JALDEFEN_HOME, then calls applicationAction_find. Exceptions from the lookup are
 * printed, and the separator lines follow in every case.
 */
package test.action;

import com.jaldefen.pm.dao.CmdHome;
import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.profilemanager.backend.dao.application.ApplicationDAO;
import com.jaldefen.profilemanager.common.bean.ApplicationBean;
import com.jaldefen.profilemanager.common.ruleengine.action.ApplicationAction;

public class MainAction
{

	public static final String COPYRIGHT = "Licensed Materials - Property of Acme Software\n" + "5725-T18\n" + "(C)Copyright Acme Software 2014-2016.\n" + "US Government Users Restricted Rights - Use, duplication or\n" + "disclosure restricted by GSA ADP Schedule Contract with Acme Software.\n\n";
	/**
	 * Field initializers run before the constructor body, so dbUser already holds the DBUSER
	 * property, or REALM_DEMO, when applicationAction_find uses it.
	 */
	private final String dbUser = System.getProperty("DBUSER", "REALM_DEMO");
	
	public MainAction()
	{
		System.out.println("INIZIO AGCORE TEST");
		
		CmdHome.setCmdHome(System.getProperty("PM_HIBER_CFG", "d:/WORKSPACES/_IDEAS_4_3_/Servers/properties/accessgovernancecore/backend/agc.hiber.cfg.2.425.xml"), "ACCESSGOVERNANCECORE");
		// Keeps any JALDEFEN_HOME given at launch, otherwise uses the default path.
		System.setProperty("JALDEFEN_HOME", System.getProperty("JALDEFEN_HOME", "d:/WORKSPACES/_IDEAS_4_3_/Servers/properties"));		
		
		try
		{
			
			applicationAction_find();
			
			System.out.println("FINITO MAIN ACTION TEST");
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
		System.out.println("=========================================================================");
		System.out.println("=========================================================================");
	}

	private void applicationAction_find() throws Exception
	{
		ApplicationDAO dao = new ApplicationDAO(null);
		dao.setConnection(true, dbUser, null, null, "ACCESSGOVERNANCECORE" );
	
		ApplicationAction applicationAction = new ApplicationAction();
		
		ApplicationBean applicationBean = new ApplicationBean();
		applicationBean.setName("My First Application");
		// Only the name is set on the filter bean. With no match, nothing is printed before the
		// separator.
		BeanList<ApplicationBean> blApplication = applicationAction.find(dao, applicationBean);
		for (ApplicationBean applicationBean2 : blApplication)
		{
			System.out.println(applicationBean2);
		}
		System.out.println("=========================================================================");
		
		dao.closeConnection();
	}

	public static void main(String[] args)
	{
		new MainAction();
	}
}
