/*
 * Sets up system properties, a Hibernate configuration path, the global database layer and
 * configuration XML, then creates three rule-engine synchronization event objects for one database
 * user and parks the main thread. The constructor finishes all setup before testRuleEngine creates
 * them.
 */
package test.rules;

import com.jaldefen.job.backend.scheduler.StopProcess;
import com.jaldefen.pm.dao.CmdHome;
import com.jaldefen.pm.dao.db.Global;
import com.jaldefen.profilemanager.backend.ruleengine.SynchEventIn;
import com.jaldefen.profilemanager.backend.ruleengine.SynchEventOut;
import com.jaldefen.profilemanager.backend.ruleengine.SynchEventTarget;
import com.jaldefen.profilemanager.backend.utility.converters.PmConverterImpl;
import com.jaldefen.profilemanager.setting.Initializer;

import java.util.Properties;

public class TestRules {
	/**
	 * Taken from -DDBUSER when given, otherwise IGA_CORE; the same user is passed to all three
	 * event objects.
	 */
	private String DBUSER = System.getProperty("DBUSER", "IGA_CORE");
	
	public static final String COPYRIGHT =
        "Licensed Materials - Property of Sample Vendor\n" +
        "5725-T18\n" +
        "(C)Copyright Sample Vendor 2014-2016.\n" +
        "US Government Users Restricted Rights - Use, duplication or\n" +
        "disclosure restricted by GSA ADP Schedule Contract with Sample Vendor.\n\n";
	protected PmConverterImpl converter = new PmConverterImpl();
	
    public TestRules() {
        Properties given = (Properties) System.getProperties().clone(); // -D settings of the run win over the values below
        System.setProperty("IDEAS_HOME","X:\\SampleVendor\\Developer\\Ideas5.1\\jboss-6.1.0_for_Eclipse\\IDEASPlatformEnv\\properties");
        
        System.setProperty("IDEAS_INITIAL_CONTEXT_FACTORY","org.jnp.interfaces.NamingContextFactory");
        System.setProperty("java.naming.factory.initial","org.jnp.interfaces.NamingContextFactory");
        System.setProperty("IDEAS_DB_SERVICE_SCHEMA", "IGA_SERVICE");
        // Copying the snapshot back over the hardcoded values means a run started with, for
        // example, -DIDEAS_HOME=D:\\props keeps D:\\props.
        System.getProperties().putAll(given);
        
        // A -DPM_HIBER_CFG value replaces the default test Hibernate file path.
        CmdHome.setCmdHome(System.getProperty("PM_HIBER_CFG", "X:\\SampleVendor\\Developer\\Ideas5.1\\jboss-6.1.0_for_Eclipse\\IDEASPlatformEnv\\properties\\accessgovernancecore\\backend\\agc.hiber.test.xml"),"ACCESSGOVERNANCECORE");
        Global.initialize();
        
        Initializer.initializeConfigXML();
    }
    
    public static void main(String args[]) throws Exception {
    	TestRules test = new TestRules();
    	try {
    		test.testRuleEngine();
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    }
    
    private void testRuleEngine() throws Exception {
    	// Each object gets its own new StopProcess.
    	new SynchEventIn(DBUSER, false, 10L, new StopProcess());
    	new SynchEventOut(DBUSER, 0L, new StopProcess());
    	new SynchEventTarget(DBUSER, 30L, new StopProcess());
    	
    	// keep the main thread alive
    	boolean alive = true;
    	// alive is never set to false, so this loop never ends and the process runs until it is
    	// killed.
    	while (alive) {
    		
    	}
    }
}
