/*
 * Provides one static entry point that writes the database and platform settings as JVM system
 * properties and then initializes the global database layer. A snapshot of the system properties
 * taken first is merged back at the end, so a -D value given at launch replaces the default for
 * the same key.
 */
package test;

import com.jaldefen.pm.dao.db.DBType;
import com.jaldefen.pm.dao.db.Global;

import java.util.Properties;

/**
 * Application for testing
 */
public class Initialize {

	/**
	 * Copyright
	 */
	public static final String COPYRIGHT = "Licensed Materials - Property of Example Corp\n5725-T18\n(C)Copyright Example Corp. 2014-2016.\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Example Corp.\n\n";

	public static void initConnectionParams() {
		System.out.println("INIZIO ACTest");
		Properties given = (Properties) System.getProperties().clone(); // -D settings of the run win over the values below
		System.setProperty("IDEAS_HOME",
				"x:/IBM/Developer/ISIG_Production_Archimede/LiberyProfile/usr/servers/IDEASPlatformEnv/properties4test");

		// The database type string comes from the DBType enum, so it is the value that enum
		// defines for Oracle.
		System.setProperty("IDEAS_DB_TYPE", DBType.ORACLE.getValue());
		System.setProperty("IDEAS_DB_CONNECTION", "jdbc:oracle:thin:@203.0.113.10:1521:IDEAS52");
		System.setProperty("IDEAS_DB_DRIVER", "oracle.jdbc.driver.OracleDriver");
		System.setProperty("IDEAS_DB_DIALECT", "org.hibernate.dialect.Oracle10gDialect");

		System.setProperty("IDEAS_DB_PWD", "<db-password>");

		System.setProperty("IDEAS_ENABLE_PRODUCT", "true");

		System.setProperty("IDEAS_JNDI_PREFIX", "java:/");
		System.setProperty("IDEAS_DB_PWD_ENC", "false");
		System.setProperty("IDEAS_DB_SUBST", "true");
		System.setProperty("ENABLE_PRODUCT", "true");
		System.setProperty("IDEAS_DB_SERVICE_SCHEMA", "IGA_SERVICE");
		System.setProperty("IDEAS_HIB_SHOW_SQL", "true");
		System.setProperty("IDEAS_START_TP", "false");
		// putAll must run after every setProperty and before Global.initialize; otherwise
		// launch-time settings would be overwritten or applied too late.
		System.getProperties().putAll(given);

		Global.initialize();

	}

}
