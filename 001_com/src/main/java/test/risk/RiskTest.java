/*
 * Checks one user's permissions from the command line, with all of the work done in the
 * constructor. It opens a `ProfileGroupDAO` connection, analyzes the person with id 141230, runs
 * three verification calls on the resulting `UserPermissionData` and closes the connection.
 * `findRisks` evaluates each `RiskActivity` against `userPermissions` and needs both lists
 * populated before it runs.
 */
package test.risk;

import com.jaldefen.pm.dao.CmdHome;
import com.jaldefen.profilemanager.backend.hbean.Person;
import com.jaldefen.rpd.backend.dao.risk.ProfileGroupDAO;
import com.jaldefen.rpd.common.risk.UserPermissionData;
import com.jaldefen.rpd.common.risk.structure.Permission;
import com.jaldefen.rpd.common.risk.structure.RiskActivity;
import com.jaldefen.toolkit.common.BackendException;

import java.util.List;

public class RiskTest {

	public static final String COPYRIGHT = "Licensed Materials - Property of IBM\n5725-T18\n(C)Copyright IBM Corp. 2014-2016.\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";
	List<Permission> userPermissions;
	List<RiskActivity> risks;
	ProfileGroupDAO dao;
	
	/**
	 * Set to the wall-clock millisecond at which the analysis starts.
	 */
	static long time;


	public static void main(String args[]) {
		new RiskTest();
		System.exit(0);
	}

	/**
	 * Opening, testing and closing each handle their own exceptions, so `closeConnection` is
	 * reached after both of the first two phases even if either one fails.
	 */
	public RiskTest() {
		// Apertura connessione
		try {
			initConnection();
		} catch (BackendException e) {
			e.printStackTrace();
		}

		// Lancio il test
		try {
			
			time = System.currentTimeMillis();
			Person p = new Person();
			p.setId(141230L);
			
		    // Only the id is set on the `Person`, so `analyzeUser` receives an otherwise empty
		    // entity.
		    UserPermissionData userPermissionData = dao.analyzeUser( p );
		    
		    userPermissionData.verifyPermission( 7373L );
		    userPermissionData.verifyServiceAttribute( 177L );
		    userPermissionData.verifyServiceAttributeValue( 175L, "NO");
		} catch (BackendException e) {
			e.printStackTrace();
		}

		closeConnection();
	}

	public void initConnection() throws BackendException {
	  String jaldefenHome = "D:\\Development\\JBoss\\jboss-6.1.0_for_Eclipse\\IDEASPlatformEnv\\properties\\";
	  CmdHome
	    .setCmdHome(System.getProperty("PM_HIBER_CFG", jaldefenHome + "accessgovernancecore\\backend\\agc.hiber.cfg.xml"), "ACCESSGOVERNANCECORE");
	  System.setProperty("JALDEFEN_HOME", System.getProperty("JALDEFEN_HOME", jaldefenHome));
		// `dao` is assigned before `setConnection` is tried, so it is non-null whether or not the
		// connection succeeds.
		this.dao = new ProfileGroupDAO(null);

		try {
			dao.setConnection(false, System.getProperty("DBUSER", "realm_demo"), null, "JUnit", "ACCESSGOVERNANCECORE");
			
		} catch (Exception e) {
			// When `setConnection` fails, the connection is closed and the trace printed, but
			// "CONNESSIONE APERTA" below is still printed.
			dao.closeConnection();
			e.printStackTrace();
		}

		System.out.println("CONNESSIONE APERTA");
	}

	public void closeConnection() {
		try {
			dao.closeConnection();
		} catch (BackendException e) {
			e.printStackTrace();

		}

		System.out.println("CONNESSIONE CHIUSA");
	}

	public void start() {
		
		findRisks();
		
	}

	/**
	 * Prints one line per risk: the at-risk message when `evaluate` returns true, otherwise the
	 * no-risk message.
	 */
	public void findRisks() {
		for (RiskActivity risk : risks) {
			boolean isRisk = risk.evaluate(userPermissions);
			if (isRisk)
				System.out.println("Rischio per l'utente");
			else
				System.out.println("Nessun rischio per l'utente");
		}
	}
}
