/*
 * Runs role-mining analytics queries from the command line. `main` configures the environment,
 * opens an `AnalyticsDAO` connection and runs `testStat`. It then reports elapsed time and the
 * change in free heap, and closes the connection. Each other test method builds request or entity
 * beans, sends them to the DAO and prints the results. Those methods are OU checks (once without
 * and once with hierarchical search), application checks, an unassigned-entitlement check and org
 * units by entitlement. They share no state besides the DAO passed in.
 */
package test.rolemining;

import com.norterix.rolemining.backend.dao.AnalyticsDAO;
import com.norterix.rolemining.common.bean.RMRequest;
import com.jaldefen.pm.dao.CmdHome;
import com.jaldefen.profilemanager.common.bean.ApplicationBean;
import com.jaldefen.profilemanager.common.bean.OrgUnitBean;
import com.jaldefen.profilemanager.common.bean.entitlement.EntitlementBean;
import com.jaldefen.toolkit.common.BackendException;

import java.text.NumberFormat;
import java.util.Locale;

public class Test {
	public static final String COPYRIGHT = "Licensed Materials - Property of IBM\n5725-T18\n(C)Copyright IBM Corp. 2014-2016.\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";

	/**
	 * Backend and generic exceptions are told apart only by the message printed before the trace.
	 * Either way, execution continues to closing the connection and exiting with status 0.
	 */
	public static void main(String[] args) {
		Test test1 = new Test();

		test1.init();
		AnalyticsDAO dao = null;
		// Read here rather than in `init`, with "realm_demo" as the fallback when `DBUSER` is not
		// set.
		String dbUser = System.getProperty("DBUSER", "realm_demo");
		try {
			dao = new AnalyticsDAO(null);
			dao.setConnection(true, dbUser, null, null, "AccessGovernanceCore");
						
			// Sampled before the test so that the printed figure is the drop in free heap. Integer
			// division truncates, so a drop of 3,500,000 bytes prints as 3, and the value goes
			// negative if garbage collection freed memory during the test.
			long freemem = Runtime.getRuntime().freeMemory();
			long start2 = System.currentTimeMillis();
			
			test1.testStat(dao);
			
			System.out.println("total free memory: "
					+ (freemem - Runtime.getRuntime().freeMemory()) / (1024 * 1024) + "MBytes");
			// Whole seconds only: 2,999 ms of elapsed time prints as 2.
			System.out.println("done (" + (System.currentTimeMillis() - start2) / 1000
					+ " seconds)********************************************************TEST");
		} catch (BackendException e) {
			System.out.println(" **--**--** Catched Backend Exception **--**--** ");
			e.printStackTrace();
		} catch (Exception e) {
			System.out.println(" **--**--** Catched Generic Exception **--**--** ");
			e.printStackTrace();
		}
		// `dao` is still null only when the `AnalyticsDAO` constructor threw, and then there is
		// nothing to close.
		if (dao != null) {
			try {
				dao.closeConnection();
			} catch (BackendException e) {
				System.out.println(" **--**--** Error Closing Connection **--**--** ");
				e.printStackTrace();
			}
		}
		System.exit(0);
	}

	/**
	 * Requests role statistics for id 28402 with the label "Demo".
	 */
	public void testStat(AnalyticsDAO dao)throws Exception{
		dao.roleStatistics(28402L, "Demo");
	}
	
	 /**
	  * Runs the same sequence twice on org unit 1, first with hierarchical search "0" and then
	  * with "1". The boolean passed to the checks is `"1".equals(...)`, so it is false the first
	  * time and true the second. The same `selected` bean is used by both rounds.
	  */
	 public void requestOUTest( AnalyticsDAO dao ) throws Exception{
	  System.out.println ("****************************************************************************************************" +
	      " requestOUTest");
	  RMRequest bean = new RMRequest();
	  Long id = 1L;
	  
	  bean.setID( id );
	  bean.setId( id );
	  // With id 1, `REQUEST` and `IDN_ORG_UNIT` both become the string "1".
	  bean.setREQUEST( id.toString() );
	  bean.setORGANIZATIONAL_UNIT_HIER_SEARCH( "0" );
	  bean.setIDN_ORG_UNIT( id + "" );
	  bean.setIDN_ORG_UNIT_NAME( "pippo" );
	  bean.setIDN_ORG_UNIT_CODE( "pippo" );
	  
	  OrgUnitBean selected = new OrgUnitBean();
	  selected.setId( id );
	  System.out
	      .println ("**************************************************************************************************** Result of the checkEmptyOU not Hier");
	  System.out
	      .println ( dao.checkEmptyOU (selected, "1".equals( bean.getORGANIZATIONAL_UNIT_HIER_SEARCH() )) );
	  System.out.println(
	      "**************************************************************************************************** Result of the checkOUDimesionsOK not Hier");
	  System.out
	      .println ( dao.checkOUDimesionsOK (selected, "1".equals( bean.getORGANIZATIONAL_UNIT_HIER_SEARCH() )) );
	  // An Italian-locale `NumberFormat` is supplied, which uses a comma as its decimal separator.
	  RMRequest result = dao.requestFromOU( bean, NumberFormat.getInstance(Locale.ITALY)  );
	  System.out.println ("**************************************************************************************************** Result of the requestFromOU not Hier");

	  // A fresh request is built so that only the hierarchical search flag differs from the first
	  // round.
	  bean = new RMRequest();
	  bean.setID( id );
	  bean.setId( id );
	  bean.setREQUEST( id.toString() );
	  bean.setORGANIZATIONAL_UNIT_HIER_SEARCH( "1" );
	  bean.setIDN_ORG_UNIT( id + "" );
	  bean.setIDN_ORG_UNIT_NAME( "pippo" );
	  bean.setIDN_ORG_UNIT_CODE( "pippo" );
	  
	  System.out
	      .println ("**************************************************************************************************** Result of the checkEmptyOU Hier");
	  System.out
	      .println ( dao.checkEmptyOU (selected, "1".equals( bean.getORGANIZATIONAL_UNIT_HIER_SEARCH() )) );
	  System.out.println(
	      "**************************************************************************************************** Result of the checkOUDimesionsOK Hier");
	  System.out
	      .println ( dao.checkOUDimesionsOK (selected, "1".equals( bean.getORGANIZATIONAL_UNIT_HIER_SEARCH() )) );
	  result = dao.requestFromOU( bean, NumberFormat.getInstance(Locale.ITALY) );
	  System.out.println ("**************************************************************************************************** Result of the requestFromOU Hier");
	 }
	 
	 /**
	  * Uses id 127 for both the request and the application bean, prints the empty-application and
	  * dimension checks, then calls `requestFromApp` with an Italian-locale number format.
	  */
	 public void requestAppTest( AnalyticsDAO dao ) throws Exception{
	  System.out.println ("****************************************************************************************************" +
	      " requestAppTest");
	  RMRequest bean = new RMRequest();
	  Long id = 127L;
	  
	  bean.setID( id );
	  bean.setId( id );
	  bean.setREQUEST( id.toString() );
	  ApplicationBean selected = new ApplicationBean();
	  selected.setId( id );
	  System.out
	      .println ("**************************************************************************************************** Result of the checkEmptyApp");
	  System.out
	      .println ( dao.checkEmptyApp (selected) );
	  System.out.println(
	      "**************************************************************************************************** Result of the checkAppDimesionsOK");
	  System.out
	      .println ( dao.checkAppDimesionsOK (selected) );
	  dao.requestFromApp( bean, NumberFormat.getInstance(Locale.ITALY) );
	  System.out.println ("**************************************************************************************************** Result of the requestFromApp");
	  
	 }
	 
	 /**
	  * Prints the DAO's result for entitlement id 6444, with only the id set on the bean.
	  */
	 public void checkNotAssignedEntitlement(AnalyticsDAO dao) throws Exception{
	  System.out.println ("****************************************************************************************************" +
	      " checkNotAssignedEntitlement");
	  EntitlementBean bean = new EntitlementBean();
	  Long id = 6444L;
	  
	  bean.setId( id );
	  System.out
	      .println ("**************************************************************************************************** Result of the checkNotAssignedEntitlement");
	  System.out
	      .println ( dao.checkNotAssignedEntitlement ( bean ) );  
	  
	 }
	
	 /**
	  * Passes entitlement 6444 to `allOUsByEntitlement`; its return value is not printed.
	  */
	 public void ouByEntitlement( AnalyticsDAO dao ) throws Exception{
	  System.out.println ("****************************************************************************************************" +
	      " ouByEntitlement");
	  EntitlementBean bean = new EntitlementBean();
	  Long id = 6444L;
	  
	  bean.setId( id );
	  dao.allOUsByEntitlement ( bean );
	  System.out
	      .println ("**************************************************************************************************** Result of the allOUsByEntitlement");
	 }
	 
	 
	/**
	 * Here `jaldefenHome` has forward slashes and no trailing separator, so the default
	 * configuration path adds a leading "/" before its subdirectories. Unlike the other tests,
	 * `init` does not read the database user; `main` does that itself.
	 */
	private void init() {
		String jaldefenHome = "C:/Users/user/Desktop/Lavoro/eclipseIndigo/properties";
		CmdHome
				.setCmdHome(System.getProperty("PM_HIBER_CFG", jaldefenHome + "/accessgovernancecore/backend/agc.hiber.cfg.xml") , "ACCESSGOVERNANCECORE");
		System.setProperty("JALDEFEN_HOME", System.getProperty("JALDEFEN_HOME", jaldefenHome));
	}
}
