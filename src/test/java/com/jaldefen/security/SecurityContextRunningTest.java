/*
 * Exercises SecurityContext against the running server with real logins. The class setup inserts
 * over JDBC three people in the ROOT unit with ADMINISTRATOR employments: a delegate with a log-in
 * account, a represented user whose employment the delegate also holds by delegation, and a holder
 * with an account. It also adds an application whose target uses password configuration 1. Names
 * end with a base-36 nanoTime suffix so runs do not clash. Each test builds a SecurityContext from
 * settings(), which derives the EJB and WSDL addresses from the program's URL, and logs in before
 * any other call.
 */
package com.jaldefen.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.jaldefen.startup.RunningProgram;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.Properties;
import java.util.TreeSet;

import javax.naming.Context;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The client library against the started program: the seeded administrator (admin/admin, realm PM)
 * through each connector, and the rules the library rests on (token refresh, represented users,
 * per-application credentials) on users of the test's own.
 */
public class SecurityContextRunningTest {

	private static final String APPLICATION = "ACCESSGOVERNANCECORE";
	/**
	 * Base 36 keeps the suffix short; for example 1,000,000 becomes lfls.
	 */
	private static final String SUFFIX = Long.toString(System.nanoTime(), 36);
	private static final String DELEGATE = "sc-delegate-" + SUFFIX;
	private static final String REPRESENTED = "sc-represented-" + SUFFIX;
	private static final String HOLDER = "sc-holder-" + SUFFIX;
	private static final String TARGET_APPLICATION = "SC-APP-" + SUFFIX;

	@BeforeClass
	public static void start() throws Exception {
		RunningProgram.start();
		try (Connection c = DriverManager.getConnection("jdbc:postgresql://127.0.0.1:" + System.getProperty("PM_DB_PORT", "55432") + "/"
				+ System.getProperty("PM_DB_NAME", "pm"), "pm", "pm")) {
			long delegate = person(c, DELEGATE);
			// Gives the delegate the ADMINISTRATOR entitlement, the only role the tests later
			// expect.
			employment(c, delegate, null, null);
			account(c, delegate, DELEGATE, "delegate");
			long represented = person(c, REPRESENTED);
			// The represented user's own employment id is kept because the delegation row refers
			// to it as its parent.
			long ownEmployment = employment(c, represented, null, null);
			// the delegation: the delegate works for the represented user on that user's employment
			employment(c, delegate, represented, ownEmployment);
			long holder = person(c, HOLDER);
			employment(c, holder, null, null);
			account(c, holder, HOLDER, "holder");
			// an application whose target keeps its credentials under the realm's password configuration 1
			long target = id(c, "INSERT INTO target (state, last_mod_user, last_mod_time, name, pwdcfg) VALUES (0, 'test', now(), ?, 1) RETURNING id",
					TARGET_APPLICATION);
			id(c, "INSERT INTO application (state, last_mod_user, last_mod_time, name, description, administrative, target) VALUES (0, 'test', now(), ?, ?, 0, ?) RETURNING id",
					TARGET_APPLICATION, TARGET_APPLICATION, target);
		}
	}

	/**
	 * Runs a statement that returns one row and reads its first column as a long, for INSERT ...
	 * RETURNING id and SELECT alike; values bind in order from index 1. With no row, rs.next() is
	 * false and getLong fails with an SQLException.
	 */
	private static long id(Connection c, String sql, Object... values) throws Exception {
		try (PreparedStatement ps = c.prepareStatement(sql)) {
			for (int i = 0; i < values.length; i++)
				ps.setObject(i + 1, values[i]);
			try (ResultSet rs = ps.executeQuery()) {
				rs.next();
				return rs.getLong(1);
			}
		}
	}

	private static long person(Connection c, String code) throws Exception {
		// INSERT ... SELECT takes the unit id from the ROOT row; if no unit has that code, nothing
		// is inserted and id fails.
		return id(c, "INSERT INTO person (state, last_mod_user, last_mod_time, code, name, surname, organizational_unit) "
				+ "SELECT 0, 'test', now(), ?, ?, 'Test', id FROM organizational_unit WHERE code = 'ROOT' RETURNING id", code, code);
	}

	private static long employment(Connection c, long person, Long represented, Long parent) throws Exception {
		// Takes the id of the ADMINISTRATOR entitlement with int_type 3; represented and parent
		// are null except on the delegation row.
		return id(c, "INSERT INTO employment (state, last_mod_user, last_mod_time, person, entitlement, represented, parent, start_date, creation_date, creation_user) "
				+ "SELECT 0, 'test', now(), ?, id, ?, ?, now(), now(), 'test' FROM entitlement WHERE name = 'ADMINISTRATOR' AND int_type = 3 RETURNING id",
				person, represented, parent);
	}

	/** The log-in account of the realm (password configuration 1), its password stored as the seed stores admin's. */
	private static void account(Connection c, long person, String code, String password) throws Exception {
		// The account row is inserted first because the stored hash includes the new id.
		long id = id(c, "INSERT INTO pwdmanagement (state, last_mod_user, last_mod_time, code, person, pwdcfg, disabled, forcechangepwd, "
				+ "numberloginerror, pwdlife, lastchangepwd, name, surname, is_default) "
				+ "VALUES (0, 'test', now(), ?, ?, 1, 0, 0, 0, 0, now(), ?, 'Test', 1) RETURNING id", code, person, code);
		try (PreparedStatement ps = c.prepareStatement(
				"UPDATE pwdmanagement SET password = '{SHA-256}' || encode(sha256(convert_to(id || ?, 'UTF8')), 'base64') WHERE id = ?")) {
			ps.setString(1, password);
			ps.setLong(2, id);
			ps.executeUpdate();
		}
	}

	private static Properties settings(String connector) {
		// Strips a trailing /app from the program URL so the EJB and WSDL addresses are built from
		// the server base.
		String base = RunningProgram.url("").replaceFirst("/app$", "");
		Properties prop = new Properties();
		// Names the connector class that SecurityContext instantiates.
		prop.setProperty("CONNECTOR_IMPL_CLASS", connector);
		prop.setProperty(Context.INITIAL_CONTEXT_FACTORY, "org.apache.openejb.client.RemoteInitialContextFactory");
		prop.setProperty(Context.PROVIDER_URL, base + "/tomee/ejb");
		prop.setProperty("URL", base + "/app/SApiWSService?wsdl");
		return prop;
	}

	private static SecurityContext remote() throws Exception {
		// Four of the five tests use the EJB remote connector through this helper.
		return new SecurityContext(settings("com.jaldefen.security.connectors.ejbconnector.EJB3RemoteConnector"));
	}

	@Test
	public void seededAdministratorThroughEachConnector() throws Exception {
		for (String connector : Arrays.asList("com.jaldefen.security.connectors.ejbconnector.EJB3RemoteConnector",
				"com.jaldefen.security.connectors.wsdlconnector.WSDLConnector")) {
			// A new context for each connector, so both go through the same checks independently.
			SecurityContext sc = new SecurityContext(settings(connector));
			assertTrue(connector, sc.login("admin", "admin", "PM"));
			// Compared as sorted sets, so the order of getApplications does not matter.
			assertEquals(connector, new TreeSet<String>(Arrays.asList(APPLICATION, "ACCESSRISKCONTROLS")), new TreeSet<String>(sc.getApplications()));
			sc.setCurrentApplication(APPLICATION);
			assertEquals(connector, APPLICATION, sc.getCurrentApplicationName());
			assertEquals(connector, Arrays.asList("ADMINISTRATOR"), sc.getRoles());
			// With null the list holds both FEATURES/ and RPD/ entries; passing FEATURES drops the
			// RPD/ one.
			assertTrue(connector, sc.getFunctionalities(null).contains("FEATURES/MODIFY_USER"));
			assertTrue(connector, sc.getFunctionalities(null).contains("RPD/MODIFY_ANALYSIS"));
			assertFalse(connector, sc.getFunctionalities("FEATURES").contains("RPD/MODIFY_ANALYSIS"));
			assertEquals(connector, "ROOT", sc.getCurrentOUCODE());
			assertEquals(connector, "Administrator", sc.getUserParameter("SURNAME"));
			// every parameter of the token, those without a value too (EMAIL)
			assertEquals(connector, "CN=admin", sc.getUserParameters().get("DN"));
			// A parameter with no value is expected as the empty string, not null.
			assertEquals(connector, "", sc.getUserParameters().get("EMAIL"));

			// A separate context, so the failed login leaves the logged-in one untouched.
			SecurityContext wrong = new SecurityContext(settings(connector));
			try {
				wrong.login("admin", "not-the-password", "PM");
				fail(connector + ": a wrong password logged in");
			} catch (SecurityFWException ex) {
				// refused with the library's error; without a token the session answers nothing
			}
			try {
				wrong.getRoles();
				fail(connector + ": roles without a login");
			} catch (SecurityFWException ex) {
				assertEquals(SecApiError.NO_USER_LOGGED, ex.getErrorCode());
			}
		}
	}

	@Test
	public void refreshedTokenKeepsTheApplicationAndItsRoles() throws Exception {
		SecurityContext sc = remote();
		sc.login(DELEGATE, "delegate", "PM");
		sc.setCurrentApplication(APPLICATION);
		String token = sc.getToken();
		// Waits a few milliseconds before refresh; the next assertion requires the new token to
		// differ from the old one.
		Thread.sleep(5);
		sc.refresh();
		assertNotEquals(token, sc.getToken());
		assertEquals(APPLICATION, sc.getCurrentApplicationName());
		assertEquals(Arrays.asList("ADMINISTRATOR"), sc.getRoles());
		assertTrue(sc.getFunctionalities(null).contains("FEATURES/MODIFY_USER"));
	}

	@Test
	public void delegateWorksForTheRepresentedUserUntilItStops() throws Exception {
		SecurityContext sc = remote();
		sc.login(DELEGATE, "delegate", "PM");
		// code, surname and name of each
		assertEquals(Arrays.asList(Arrays.asList(REPRESENTED, "Test", REPRESENTED)), sc.getRepresenteds());
		assertEquals(REPRESENTED, sc.getRepresentedParameter(REPRESENTED, "NAME"));
		// Logging in alone does not start work for the represented user; startRepresentedWorking
		// does.
		assertFalse(sc.isRepresentedWorking());

		sc.startRepresentedWorking(REPRESENTED);
		assertTrue(sc.isRepresentedWorking());
		sc.stopRepresentedWorking();
		assertFalse(sc.isRepresentedWorking());

		try {
			// The delegate does not represent admin, so the call must fail with error code 409.
			sc.startRepresentedWorking("admin");
			fail("worked for a user that the delegate does not represent");
		} catch (SecurityFWException ex) {
			assertEquals(409, ex.getErrorCode());
		}
	}

	@Test
	public void perApplicationCredentialsAreSetAndChecked() throws Exception {
		SecurityContext sc = remote();
		sc.login(HOLDER, "holder", "PM");
		// The target uses password configuration 1, like the holder's log-in account, so the realm
		// password holder is expected to check here.
		sc.checkUserIDAndPwdApplication(HOLDER, "holder", TARGET_APPLICATION);
		Hashtable account = sc.checkAccountApplication(TARGET_APPLICATION);
		assertEquals(HOLDER, account.get("code"));
		assertEquals("0", account.get("disabled"));

		// The new password is expected on that same account, which is why the realm login with
		// changed-1 succeeds at the end.
		sc.setUserIDAndPwdApplication(HOLDER, "changed-1", TARGET_APPLICATION);
		sc.checkUserIDAndPwdApplication(HOLDER, "changed-1", TARGET_APPLICATION);
		try {
			sc.checkUserIDAndPwdApplication(HOLDER, "holder", TARGET_APPLICATION);
			fail("the old password still checked");
		} catch (SecurityFWException ex) {
			// refused
		}
		// A new context, so this login checks the stored password instead of reusing a session.
		assertTrue(remote().login(HOLDER, "changed-1", "PM"));
	}

	@Test
	public void anAccountWithoutFailedLoginsPassesTheFailedLoginCheck() throws Exception {
		// A fresh application for each run, named with SUFFIX.
		String application = "SC-CHECKED-" + SUFFIX;
		try (Connection c = DriverManager.getConnection("jdbc:postgresql://127.0.0.1:" + System.getProperty("PM_DB_PORT", "55432") + "/"
				+ System.getProperty("PM_DB_NAME", "pm"), "pm", "pm")) {
			// a password configuration that checks failed logins, three allowed
			long pwdcfg = id(c, "INSERT INTO pwdcfg (state, last_mod_user, last_mod_time, name) VALUES (0, 'test', now(), ?) RETURNING id", application);
			// One insert writes two rows, ACCOUNT_CHECK 1 and ACCOUNT_PWD_VIOLATION 3; id reads
			// only the first returned id, which goes unused.
			id(c, "INSERT INTO pwdcfgcnt (state, last_mod_user, last_mod_time, pwdcfg, name, value) VALUES (0, 'test', now(), ?, 'ACCOUNT_CHECK', '1'),"
					+ " (0, 'test', now(), ?, 'ACCOUNT_PWD_VIOLATION', '3') RETURNING id", pwdcfg, pwdcfg);
			long target = id(c, "INSERT INTO target (state, last_mod_user, last_mod_time, name, pwdcfg) VALUES (0, 'test', now(), ?, ?) RETURNING id",
					application, pwdcfg);
			id(c, "INSERT INTO application (state, last_mod_user, last_mod_time, name, description, administrative, target) VALUES (0, 'test', now(), ?, ?, 0, ?) RETURNING id",
					application, application, target);
			// the delegate's account there, with no failed-login count yet
			long account = id(c, "INSERT INTO pwdmanagement (state, last_mod_user, last_mod_time, code, person, pwdcfg, disabled, forcechangepwd, "
					+ "pwdlife, lastchangepwd, name, surname, is_default) "
					+ "SELECT 0, 'test', now(), code, id, ?, 0, 0, 0, now(), code, 'Test', 0 FROM person WHERE code = ? RETURNING id", pwdcfg, DELEGATE);
			// Same hash scheme as account(), with the password checked.
			try (PreparedStatement ps = c.prepareStatement(
					"UPDATE pwdmanagement SET password = '{SHA-256}' || encode(sha256(convert_to(id || ?, 'UTF8')), 'base64') WHERE id = ?")) {
				ps.setString(1, "checked");
				ps.setLong(2, account);
				ps.executeUpdate();
			}
		}
		SecurityContext sc = remote();
		sc.login(DELEGATE, "delegate", "PM");
		// Passes when nothing is thrown: the check must accept an account whose failed-login count
		// was never set.
		sc.checkUserIDAndPwdApplication(DELEGATE, "checked", application);
	}
}
