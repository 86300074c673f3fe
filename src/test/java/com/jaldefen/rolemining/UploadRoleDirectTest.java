/*
 * Points the program's database layer at the test PostgreSQL database, inserts a target, an
 * application and two permissions over plain JDBC, then calls createRole through a DAO connection
 * of realm PM. After committing, it reads the new role's row, family, property and flat hierarchy
 * back over a separate JDBC connection, and then expects a second createRole of the same name to
 * throw BackendException with code 703. The finally block rolls back and closes the DAO connection
 * whether or not an assertion fails.
 */
package com.jaldefen.rolemining;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.jaldefen.logger.ILogger;
import com.jaldefen.pm.dao.CmdHome;
import com.jaldefen.pm.dao.db.DAO;
import com.jaldefen.pm.dao.db.DBType;
import com.jaldefen.pm.dao.db.Global;
import com.jaldefen.profilemanager.common.bean.entitlement.EntitlementBean;
import com.jaldefen.rolemining.common.interfaces.IUploadRoleDirect;
import com.jaldefen.toolkit.common.BackendException;
import com.jaldefen.toolkit.common.Log;
import com.jaldefen.toolkit.common.enums.IdeasApplications;

import common.direct.DirectFactory;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The role upload (rolemining.uploadRoleDirect, found by its name as the program finds its directs) on a
 * connection of the program's configuration, on the database of scripts/postgres.sh: a role made over
 * permissions of one application is an IT role of that application, in its family, with its properties,
 * published with its flat hierarchy; a second role of the same name is refused.
 */
public class UploadRoleDirectTest {

	/**
	 * DB_USER is the realm given both to the logger and to the DAO connection; APPL names the
	 * application for CmdHome and for that connection.
	 */
	private static final String DB_USER = "PM";
	private static final String APPL = "ACCESSGOVERNANCECORE";
	/**
	 * The base-36 nanoTime suffix gives each run its own names and codes, so roles left in the
	 * database by earlier runs cannot make the first createRole meet the same-name refusal.
	 */
	private static final String TAG = "up" + Long.toString(System.nanoTime(), 36);
	private static final ILogger LOG = Log.getLog(DB_USER, IdeasApplications.ACCESSGOVERNANCECORE);

	@BeforeClass
	public static void database() throws Exception {
		// These properties send the program's database layer to the same database that url()
		// reaches, and they are set before CmdHome and Global.initialize run.
		System.setProperty("IDEAS_DB_TYPE", DBType.POSTGRE.getValue());
		System.setProperty("IDEAS_DB_CONNECTION", url());
		System.setProperty("IDEAS_DB_DRIVER", "org.postgresql.Driver");
		System.setProperty("IDEAS_DB_USER", "pm");
		System.setProperty("IDEAS_DB_PWD", "pm");
		// The configuration path comes from a test classpath resource; if it is absent,
		// getResource returns null and toURI throws a NullPointerException.
		CmdHome.setCmdHome(new File(UploadRoleDirectTest.class.getResource("/accessgovernancecore/backend/agc.hiber.cfg.xml").toURI()).getPath(), APPL);
		Global.initialize();
	}

	private static String url() {
		// The port comes from the PM_DB_PORT system property, 55432 when unset.
		return "jdbc:postgresql://127.0.0.1:" + System.getProperty("PM_DB_PORT", "55432") + "/pm";
	}

	/**
	 * Reads the first column of the first row as a long; with insert ... returning id, that is the
	 * new row's id.
	 */
	private static long one(Statement s, String sql) throws Exception {
		try (ResultSet rs = s.executeQuery(sql)) {
			rs.next();
			return rs.getLong(1);
		}
	}

	/**
	 * Like one, but returns the column as text, or null for SQL NULL.
	 */
	private static String text(Statement s, String sql) throws Exception {
		try (ResultSet rs = s.executeQuery(sql)) {
			rs.next();
			return rs.getString(1);
		}
	}

	/**
	 * Only id, type 1 and application id are set on the bean, matching the int_type 1 and
	 * application of the row just inserted.
	 */
	private static EntitlementBean permission(Statement s, long app, String name) throws Exception {
		EntitlementBean bean = new EntitlementBean();
		bean.setId(one(s, "insert into entitlement (name, code, int_type, ext_type, application, application_id, published, state) values ('" + name + "', '" + TAG
				+ name + "', 1, 0, " + app + ", " + app + ", 1, 0) returning id"));
		bean.setType(1L);
		bean.setApplication_id(app);
		return bean;
	}

	@Test
	public void anUploadedRoleOverOneApplicationIsAPublishedItRoleOfIt() throws Exception {
		String name = "DESK " + TAG;
		EntitlementBean pencil, stapler;
		long app;
		// Setup runs on its own auto-committing JDBC connection, so the rows are already committed
		// when the DAO connection reads them.
		try (Connection c = DriverManager.getConnection(url(), "pm", "pm"); Statement s = c.createStatement()) {
			long target = one(s, "insert into target (name, pwdcfg, state) values ('" + TAG + "', 1, 0) returning id");
			app = one(s, "insert into application (name, description, target, state) values ('" + TAG + "', 'Upload', " + target + ", 0) returning id");
			pencil = permission(s, app, "PENCIL");
			stapler = permission(s, app, "STAPLER");
		}
		IUploadRoleDirect direct = (IUploadRoleDirect) DirectFactory.getDirectInterface("rolemining.uploadRoleDirect");
		HashMap<String, String> props = new HashMap<String, String>();
		// The key carries TAG, so the property query below finds only this run's row.
		props.put("upload " + TAG, "batch 1");

		DAO dao = new DAO(LOG);
		dao.setConnection(true, DB_USER, "tester", "OP-" + UUID.randomUUID(), APPL);
		try {
			EntitlementBean role = direct.createRole(name, "FAMILY " + TAG, List.of(pencil, stapler), props, true, true, "tester", dao);
			// Committing makes the role visible to the separate JDBC connection opened next; the
			// final rollback touches only work done after this point.
			dao.commit();
			try (Connection c = DriverManager.getConnection(url(), "pm", "pm"); Statement s = c.createStatement()) {
				String where = " from entitlement e where e.id = " + role.getId();
				// The role is stored with int_type 2, while the permissions it groups were
				// inserted with 1.
				assertEquals("IT role", 2, one(s, "select e.int_type" + where));
				assertEquals("of the application", app, one(s, "select e.application" + where));
				assertEquals("published", 1, one(s, "select e.published" + where));
				assertEquals("marked for consolidation", "1", text(s, "select e.attr2" + where));
				assertEquals("FAMILY " + TAG, text(s, "select f.name from entitlement e join entitlement_family f on f.id = e.family where e.id = " + role.getId()));
				assertEquals("batch 1", text(s, "select p.value from entitlement_prop p join property_key k on k.id = p.property_key where p.entitlement = " + role.getId()
						+ " and k.name = 'upload " + TAG + "'"));
				// Rows are ordered by level and then name, so the role itself at level 0 comes
				// first, e.g. "DESK upXYZ:0,PENCIL:1,STAPLER:1".
				assertEquals("its flat hierarchy", name + ":0,PENCIL:1,STAPLER:1", text(s, "select string_agg(c.name || ':' || h.lvl, ',' order by h.lvl, c.name)"
						+ " from entitlement_flat_hier h join entitlement c on c.id = h.child where h.parent = " + role.getId()));
			}

			try {
				// Same name and application as the committed role, with no family, one permission
				// and no properties.
				direct.createRole(name, null, List.of(pencil), new HashMap<String, String>(), false, false, "tester", dao);
				fail("a second role of the same name and application");
			} catch (BackendException e) {
				assertEquals(703, e.getErrorCode());
			}
		} finally {
			dao.rollback(true);
			dao.closeConnection();
		}
	}
}
