/*
 * A standalone driver for ApplicationDAO. main must call init first: it registers the
 * configuration under SCHEDULER and sets dbUser, which stays null until then and is used by both
 * DAO methods. main then inserts a blank application and ends the JVM with System.exit(0), even
 * after a printed exception. findApplication, which looks up id 556 and prints its getAttr2 value,
 * follows the same connect, call, close order.
 */
package test.dao.application;

import com.jaldefen.pm.dao.CmdHome;
import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.pm.entity.Paging;
import com.jaldefen.profilemanager.backend.dao.application.ApplicationDAO;
import com.jaldefen.profilemanager.backend.utility.converters.PmConverterImpl;
import com.jaldefen.profilemanager.common.bean.ApplicationBean;

public class TestApplicationDAO
{
	public static final String COPYRIGHT = "Licensed Materials - Property of Acme Software\n" + "5725-T18\n" + "(C)Copyright Acme Software 2014-2016.\n" + "US Government Users Restricted Rights - Use, duplication or\n" + "disclosure restricted by GSA ADP Schedule Contract with Acme Software.\n\n";
	private String dbUser;
	protected PmConverterImpl converter = new PmConverterImpl();
	
	public static void main(String[] args)
	{
		TestApplicationDAO test = new TestApplicationDAO();
		
		test.init();
		
		try
		{
			test.insertApplication();
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
		// The exit status is 0 whether or not insertApplication threw.
		System.exit(0);
	}

	private void findApplication() throws Exception
	{
		ApplicationDAO dao = new ApplicationDAO(null);
		dao.setConnection(true, dbUser, null, null, "ACCESSGOVERNANCECORE" );
		
		ApplicationBean aBean = new ApplicationBean();
		aBean.setId(556L);

		// The filter sets only the id, the second argument is null, and a default Paging is used.
		// Each match prints only attr2.
		BeanList<ApplicationBean> bl = dao.find(aBean, null, new Paging());
		
		for (ApplicationBean applicationBean : bl)
		{
			System.out.println(applicationBean.getAttr2());
		}
		
		
		
		
		dao.closeConnection();
	}
	
	private void insertApplication() throws Exception
	{
		ApplicationDAO dao = new ApplicationDAO(null);
		dao.setConnection(true, dbUser, null, null, "ACCESSGOVERNANCECORE" );
		
		// No fields are set, so insertAB receives a bean holding only the defaults ApplicationBean
		// gives it.
		ApplicationBean aBean = new ApplicationBean();
		
		dao.insertAB(aBean);
		
		dao.closeConnection();
	}
	

	private void init()
	{
		System.out.println("INIZIO");
	
		// A PM_HIBER_CFG given at launch wins over the default path. The registration name here is
		// SCHEDULER.
		CmdHome.setCmdHome(System.getProperty("PM_HIBER_CFG", "E:/devel/JBoss/jboss-6.1.0.final@Ideas4.3/IDEASPlatformEnv/properties/accessgovernancecore/backend/agc.hiber_postgre.cfg.xml"), "SCHEDULER");
		System.setProperty("JALDEFEN_HOME", System.getProperty("JALDEFEN_HOME", "E:/devel/JBoss/jboss-6.1.0.final@Ideas4.3/IDEASPlatformEnv/properties"));
	
		// Set here rather than at declaration, so the DAO methods see the DBUSER value only after
		// init has run.
		dbUser = System.getProperty("DBUSER", "realm_demo");
	}
}
