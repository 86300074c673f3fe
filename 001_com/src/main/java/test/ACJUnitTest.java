/*
 * Sets up process-wide configuration for a job run and then executes one job with a small property
 * set. before() registers a config path and an application name with CmdHome and fills
 * JALDEFEN_HOME. BasicAGCJob() builds the job's properties and runs it with a new StopProcess.
 */
package test;

import com.jaldefen.job.backend.scheduler.StopProcess;
import com.jaldefen.job.client.JobKey;
import com.jaldefen.pm.dao.CmdHome;
import com.jaldefen.profilemanager.job.BasicAGCJob;

import java.util.Properties;

public class ACJUnitTest {
	/**
	 * Copyright
	 */
	public static final String COPYRIGHT = "Licensed Materials - Property of Example Corp\n5725-T18\n(C)Copyright Example Corp. 2014-2016.\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Example Corp.\n\n";

	/**
	 * Must run before BasicAGCJob, since the job reads the command home and JALDEFEN_HOME set here.
	 */
	public void before() {
		CmdHome.setCmdHome(
				System.getProperty("PM_HIBER_CFG", "d:/WORKSPACES/_IDEAS_4_2_/Servers/properties/accessgovernancecore/backend/agc.hiber.cfg.xml"),
				"ACCESSGOVERNANCECORE");
		// The property is looked up with itself as the key, so a value given with -D is kept and
		// the path is only a fallback.
		System.setProperty("JALDEFEN_HOME",
				System.getProperty("JALDEFEN_HOME", "d:/WORKSPACES/_IDEAS_4_2_/Servers/properties"));
	}

	public void BasicAGCJob() throws Exception {
		BasicAGCJob lc = new BasicAGCJob();
		Properties prop = new Properties();
		prop.setProperty(JobKey.APPLICATION_NAME.getValue(),
				"ACCESSGOVERNANCECORE");
		// The database user comes from a DBUSER system property with a default, so a run can
		// target another user without code changes.
		prop.setProperty(JobKey.DBUSER.getValue(), System.getProperty("DBUSER", "REALM_DEMO"));

		lc.execute(prop, new StopProcess());
		System.out.println("FINE BASIC AGC");
		System.out.println("==============================================");
	}
}
