/*
 * Writes the platform's configuration as JVM system properties, initializes the global database
 * layer, and opens and closes one transaction as a smoke test. The constructor does all of this,
 * and main wraps it in BEGIN/END prints and System.exit(0). REALM and DBUSER come from -D settings
 * with defaults. testBatch loads a job by id and runs it through PollingJob, but nothing calls it.
 */
package test;

import com.jaldefen.job.backend.hbean.Job;
import com.jaldefen.job.backend.scheduler.PollingJob;
import com.jaldefen.pm.dao.CmdHome;
import com.jaldefen.pm.dao.db.Global;

import java.util.Properties;

public class GenericTest {
	/**
	 * Copyright
	 */
	public static final String COPYRIGHT = "Licensed Materials - Property of Example Corp\n5725-T18\n(C)Copyright Example Corp. 2014-2016.\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Example Corp.\n\n";

	private String REALM = System.getProperty("REALM", "DEMO");
	private String DBUSER = System.getProperty("DBUSER", "REALM_DEMO");

	public static void main(String[] arg) {
		System.out.println("BEGIN");
		new GenericTest();
		System.out.println("END");
		// Exceptions are already caught in the constructor, so the exit code is 0 either way; the
		// exit also ends the JVM if other threads are still running.
		System.exit(0);
	}

	public GenericTest() {
		try {

			Properties given = (Properties) System.getProperties().clone(); // -D settings of the run win over the values below
			System.setProperty("IDEAS_HOME",
					"D:/Development/JBoss/jboss-6.1.0_IDEAS51/IDEASPlatformEnv/properties");

			System.setProperty("IDEAS_CUSTOM_HOME",
					"D:/Development/JBoss/jboss-6.1.0_IDEAS51/IDEASPlatformEnvCustom/properties");
			System.setProperty("IDEAS_DEVELOPER_MODE", "true");
			System.setProperty("IDEAS_DB_CONNECTION", "jdbc:oracle:thin:@10.10.100.2:1521:IDEAS51");
			System.setProperty("IDEAS_DB_DRIVER", "oracle.jdbc.driver.OracleDriver");
			System.setProperty("IDEAS_ENABLE_PRODUCT", "true");
			System.setProperty("IDEAS_IS_CLUSTERED", "false");
			System.setProperty("IDEAS_DB_TYPE", "oracle");
			System.setProperty("IDEAS_DB_DIALECT", "org.hibernate.dialect.Oracle10gDialect");
			System.setProperty("IDEAS_JNDI_PREFIX", "java:/");

			System.setProperty("IDEAS_EJB_LOOKUP_TYPE", "remote");
			System.setProperty("IDEAS_EJB_PROVIDER_URL", "jnp://localhost:1099");
			System.setProperty("IDEAS_INITIAL_CONTEXT_FACTORY", "org.jnp.interfaces.NamingContextFactory");

			System.setProperty("IDEAS_DB_PWD", "<db-password>");
			System.setProperty("IDEAS_DB_PWD_ENC", "false");
			// Restoring the snapshot overwrites each default above that was also given with -D;
			// keys that were not given keep their default.
			System.getProperties().putAll(given);

			// Initialization runs only after the merge, so any property it reads already has its
			// final value.
			Global.initialize();
			testDirect();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void testDirect() throws Exception {
		CmdHome cmd = new CmdHome("AccessGovernanceCore", null);
		// The transaction is opened as DBUSER and closed at once with true, so the test only
		// checks that a session can be opened and ended.
		cmd.openTransaction(DBUSER);

		cmd.closeTransaction(true);
	}

	private void testBatch() throws Exception {

		Job job = new Job();
		job.setId(4525L);
		CmdHome cmd = new CmdHome("AccessGovernanceCore", null);
		cmd.openTransaction(DBUSER);
		// The returned object replaces the bare Job that held only an id.
		job = (Job) cmd.checkID(job, true);
		cmd.closeTransaction(true);

		Properties property = new Properties();
		// These three keys, together with the loaded job and DBUSER, are what executeTestJob
		// receives.
		property.setProperty("REALM", REALM);
		property.setProperty("applicationName", "AccessGovernanceCore");
		property.setProperty("dbUser", DBUSER);

		PollingJob pJN = new PollingJob();
		pJN.executeTestJob(property, job, DBUSER);
	}
}
