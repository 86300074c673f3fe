package com.jaldefen.rolemining;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.jaldefen.job.backend.scheduler.StopProcess;
import com.jaldefen.job.client.JobKey;
import com.jaldefen.job.common.errorhandling.JobException;
import com.jaldefen.pm.dao.CmdHome;
import com.jaldefen.pm.dao.db.DBType;
import com.jaldefen.pm.dao.db.Global;
import com.jaldefen.profilemanager.common.bean.OrgUnitBean;
import com.jaldefen.profilemanager.common.interfaces.ISecApi;
import com.jaldefen.profilemanager.common.bean.entitlement.EntitlementBean;
import com.jaldefen.rm.algorithms.dataset.Permission;
import com.jaldefen.rm.algorithms.dataset.User;
import com.jaldefen.rolemining.backend.job.DeprovisioningJob;
import com.jaldefen.rolemining.backend.job.RoleConsolidationJob;
import com.jaldefen.rolemining.common.interfaces.IRoleMining;
import com.jaldefen.rpd.common.interfaces.ICheckRisk;
import com.jaldefen.startup.RunningProgram;
import com.norterix.rolemining.common.bean.RMRequest;
import com.norterix.rolemining.common.bean.RMRequestParam;
import com.norterix.rolemining.common.bean.RMRole;
import com.norterix.rolemining.common.bean.RMRoleStatistics;
import com.norterix.rolemining.common.bean.mapbean.PermissionMapBean;
import com.norterix.rolemining.common.bean.mapbean.UserMapBean;
import com.norterix.rolemining.common.interfaces.IAnalyticsEJB;
import com.norterix.set.extras.PairExtraSet;
import com.norterix.set.pair.Pair;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.text.NumberFormat;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Role mining through the started program's remote beans (rolemining.AnalyticsEJB,
 * rolemining.RoleMiningEJB), on an org unit of its own: alice and bob share the permissions READ and
 * WRITE (bob has READ through the IT role READER), carol holds READ and AUDIT. The business role
 * EDITOR groups READ and WRITE. The analysis reads what the users are given and the roles of the unit
 * with the permissions they bring; EDITOR is given to the users that hold all of its permissions, in
 * place of what it makes needless (the _RM_*_SP functions, db/50_rolemining.sql), and the analysis then
 * counts the role with its two users and the assignments it covers.
 */
public class RoleMiningTest {

	private static final String REALM = "PM";
	private static final String TAG = "rm" + Long.toString(System.nanoTime(), 36);
	private static long ou, read, write, audit, reader, editor, alice, bob, carol;

	@BeforeClass
	public static void fixture() throws Exception {
		RunningProgram.start();
		try (Connection c = connect(); Statement s = c.createStatement()) {
			long app = application(s, TAG);
			ou = orgUnit(s, TAG);
			read = permission(s, ou, app, "READ");
			write = permission(s, ou, app, "WRITE");
			audit = permission(s, ou, app, "AUDIT");
			reader = role(s, app, 2, "READER", read);
			editor = role(s, app, 3, "EDITOR", read, write);
			alice = person(s, ou, "alice", read, write);
			bob = person(s, ou, "bob", reader, write);
			carol = person(s, ou, "carol", read, audit);
		}
	}

	private static Connection connect() throws Exception {
		return DriverManager.getConnection("jdbc:postgresql://127.0.0.1:" + System.getProperty("PM_DB_PORT", "55432") + "/pm", "pm", "pm");
	}

	private static long one(Statement s, String sql) throws Exception {
		try (ResultSet rs = s.executeQuery(sql)) {
			rs.next();
			return rs.getLong(1);
		}
	}

	/** An application of its own, on a target of the realm's password configuration 1. */
	private static long application(Statement s, String name) throws Exception {
		long target = one(s, "insert into target (name, pwdcfg, state) values ('" + name + "', 1, 0) returning id");
		return one(s, "insert into application (name, description, target, state) values ('" + name + "', 'Mining', " + target + ", 0) returning id");
	}

	/** An entitlement with its application row, as the entitlement searches read it. */
	private static long entitlement(Statement s, long app, int type, String name) throws Exception {
		long id = one(s, "insert into entitlement (name, code, int_type, ext_type, application, application_id, published, state) values ('" + name + "', '"
				+ TAG + name + "', " + type + ", 0, " + app + ", " + app + ", 1, 0) returning id");
		return id;
	}

	private static long permission(Statement s, long ou, long app, String name) throws Exception {
		long id = entitlement(s, app, 1, name);
		s.execute("insert into job_unit (organizational_unit, entitlement, hierarchy, enabled) values (" + ou + ", " + id + ", 1, 1)");
		return id;
	}

	/** A role of the type, over the entitlements, with its flat hierarchy as the program aligns it. */
	private static long role(Statement s, long app, int type, String name, long... children) throws Exception {
		long id = entitlement(s, app, type, name);
		for (long child : children)
			s.execute("insert into entitlement_hier (parent, parent_type, child, child_type) values (" + id + ", " + type + ", " + child + ", 1)");
		one(s, "select entitlement_flat_hier_align(" + id + ", 'test')");
		return id;
	}

	/**
	 * A person of the org unit with its default account of the password configuration 1, holding the
	 * entitlements on that account through its job units (made when missing).
	 */
	private static long person(Statement s, long ou, String name, long... entitlements) throws Exception {
		long id = one(s, "insert into person (code, name, surname, organizational_unit, state) values ('" + TAG + name + "', '" + name + "', '" + TAG + "', " + ou
				+ ", 0) returning id");
		long account = one(s, "insert into pwdmanagement (state, code, person, pwdcfg, disabled, forcechangepwd, numberloginerror, pwdlife, lastchangepwd, name, is_default)"
				+ " values (0, '" + TAG + name + "', " + id + ", 1, 0, 0, 0, 0, now(), '" + name + "', 1) returning id");
		for (long e : entitlements) {
			s.execute("insert into job_unit (organizational_unit, entitlement, hierarchy, enabled) select " + ou + ", " + e + ", 1, 1"
					+ " where not exists (select 1 from job_unit where organizational_unit = " + ou + " and entitlement = " + e + ")");
			long employment = one(s, "insert into employment (person, entitlement, job_unit, hierarchy, start_date, state) select " + id + ", " + e
					+ ", ju.id, 1, now(), 0 from job_unit ju where ju.organizational_unit = " + ou + " and ju.entitlement = " + e + " returning id");
			s.execute("insert into employment_pwdmanagement (employment, pwdmanagement, state) values (" + employment + ", " + account + ", 0)");
		}
		return id;
	}

	/** The entitlements assigned to the person, by name. */
	private static Set<String> held(long person) throws Exception {
		Set<String> names = new TreeSet<String>();
		try (Connection c = connect(); Statement s = c.createStatement();
				ResultSet rs = s.executeQuery("select e.name from employment emp join entitlement e on e.id = emp.entitlement where emp.person = " + person
						+ " and emp.parent is null and emp.end_date is null")) {
			while (rs.next())
				names.add(rs.getString(1));
		}
		return names;
	}

	private static long orgUnit(Statement s, String code) throws Exception {
		return one(s, "insert into organizational_unit (code, name, parent, hierarchy) values ('" + code + "', 'Mining " + code + "', 1, 1) returning id");
	}

	private static OrgUnitBean orgUnit() {
		OrgUnitBean bean = new OrgUnitBean();
		bean.setId(ou);
		return bean;
	}

	private static RMRequest analyse(IAnalyticsEJB analytics, String token) throws Exception {
		RMRequest request = new RMRequest();
		request.setID(ou);
		request.setId(ou);
		request.setREQUEST(String.valueOf(ou));
		request.setORGANIZATIONAL_UNIT_HIER_SEARCH("0");
		return analytics.requestFromOU(request, NumberFormat.getInstance(Locale.ITALY), token, REALM);
	}

	private static RMRole role(RMRequest request, String name) {
		for (RMRole r : request.getRolesMapBackend()) {
			if (name.equals(r.getNAME()))
				return r;
		}
		return null;
	}

	private static Map<String, String> params(RMRequest request) {
		Map<String, String> params = new HashMap<String, String>();
		for (RMRequestParam p : request.getHASH_PARAMBackend())
			params.put(p.getNAME(), p.getVALUE());
		return params;
	}

	@Test
	public void theRoleOfTheSharedPermissionsGoesToTheUsersThatShareThem() throws Exception {
		// the administrator's token, working in the application that the beans serve
		ISecApi api = RunningProgram.lookup("profilemanager.SecurityApiEJB/remote");
		String token = api.getApplicationAuth(RunningProgram.login(), "ROOT", "ACCESSGOVERNANCECORE");
		IAnalyticsEJB analytics = RunningProgram.lookup("rolemining.AnalyticsEJB/remote");

		// what the users are given: the input of the mining
		PairExtraSet<User, Permission> pairs = analytics.findHashMapDirectByOU(orgUnit(), false, token, REALM);
		Map<Long, Set<Integer>> given = new TreeMap<Long, Set<Integer>>();
		for (Pair<User, Permission> p : pairs)
			given.computeIfAbsent((long) ((UserMapBean) p.transaction).getId(), k -> new TreeSet<Integer>()).add(((PermissionMapBean) p.item).getId());
		assertEquals(Set.of((int) read, (int) write), given.get(alice));
		assertEquals(Set.of((int) reader, (int) write), given.get(bob));
		assertEquals(Set.of((int) read, (int) audit), given.get(carol));
		assertTrue("bob's READER gives a permission to analyse", !analytics.checkEmptyOU(orgUnit(), false, token, REALM));

		// the analysis before: READER, the one role of the unit over permissions, covers bob's READ
		RMRequest before = analyse(analytics, token);
		assertNotNull(RunningProgram.log(), before.getRolesMapBackend());
		assertEquals(null, role(before, "EDITOR"));
		assertEquals(Integer.valueOf(1), role(before, "READER").getPERSON_CNT());
		Map<String, String> out = params(before);
		assertEquals("people of the unit", "3", out.get("OUT_100_USR_ANA"));
		assertEquals("user-permission assignments through roles", "1", out.get("OUT_730_TOT"));
		assertEquals("covered by READER", "1", out.get("OUT_740_COV"));

		// EDITOR is given to alice and bob, who hold all its permissions, in place of them
		EntitlementBean role = new EntitlementBean();
		role.setId(editor);
		IRoleMining mining = RunningProgram.lookup("rolemining.RoleMiningEJB/remote");
		mining.addRoleToUser(role, token, REALM);
		assertEquals(Set.of("EDITOR"), held(alice));
		assertEquals(Set.of("EDITOR"), held(bob));
		assertEquals(Set.of("AUDIT", "READ"), held(carol));

		// the analysis after: EDITOR is a role of the unit with its two users and covers their four assignments
		RMRequest after = analyse(analytics, token);
		RMRole editorRole = role(after, "EDITOR");
		assertNotNull(RunningProgram.log(), editorRole);
		assertEquals(Integer.valueOf(2), editorRole.getPERSON_CNT());
		assertEquals(Integer.valueOf(2), editorRole.getPROFILE_CNT());
		out = params(after);
		assertEquals("user-permission assignments through roles", "4", out.get("OUT_730_TOT"));
		assertEquals("covered by EDITOR", "4", out.get("OUT_740_COV"));
		assertEquals("out of roles", "0", out.get("OUT_741_OUT"));
		assertEquals("four assignments for two role links", "2", out.get("OUT_745_REL_RED"));

		// the role's structure: its two permissions, below its own row of the flat hierarchy
		try (Connection c = connect(); Statement s = c.createStatement()) {
			// its incompatibilities in the working environment, as the risk calculation files them
			s.execute("insert into entitlement_incomp (environment, entitlement, high, medium, low) select id, " + editor + ", 0, 0, 0 from environment where working = 1");
			// READ gives a task whose child task bears a risk over the task hierarchy
			long env = one(s, "select id from environment where working = 1");
			long task = one(s, "select coalesce(max(id), 0) + 1 from task");
			long risk = one(s, "select coalesce(max(id), 0) + 1 from risk");
			s.execute("insert into task (environment, id, state, name, code, parent) values (" + env + ", " + task + ", 0, 'P" + TAG + "', 'P" + TAG + "', null), ("
					+ env + ", " + (task + 1) + ", 0, 'C" + TAG + "', 'C" + TAG + "', " + task + ")");
			s.execute("insert into task_profile (environment, task, profile) values (" + env + ", " + task + ", " + read + ")");
			s.execute("insert into risk (environment, id, state, name, risk_level) values (" + env + ", " + risk + ", 0, 'R" + TAG + "', 1)");
			s.execute("insert into risk_task (environment, risk, task, hier) values (" + env + ", " + risk + ", " + (task + 1) + ", 1)");
		}
		// aligning the working environment flattens its task hierarchy
		ICheckRisk check = RunningProgram.lookup("rpd.CheckRiskEJB/remote");
		check.alignEnvironment(null, null, token, REALM);
		RMRoleStatistics stats = analytics.roleStatistics(editor, token, REALM);
		assertEquals(Long.valueOf(2), stats.getPermissions());
		assertEquals(Long.valueOf(0), stats.getItroles());
		assertEquals(Long.valueOf(1), stats.getActivities());
		assertEquals(Long.valueOf(0), stats.getRisksDirect());
		assertEquals(Long.valueOf(1), stats.getRisksHier());
		// READER has no incompatibility row in the working environment: its statistics count none
		assertEquals(Long.valueOf(0), analytics.roleStatistics(reader, token, REALM).getItroles());
	}

	@Test
	public void anOrgUnitWithoutAssignmentsGivesNoPairs() throws Exception {
		OrgUnitBean empty = new OrgUnitBean();
		try (Connection c = connect(); Statement s = c.createStatement()) {
			empty.setId(orgUnit(s, TAG + "e"));
		}
		ISecApi api = RunningProgram.lookup("profilemanager.SecurityApiEJB/remote");
		String token = api.getApplicationAuth(RunningProgram.login(), "ROOT", "ACCESSGOVERNANCECORE");
		IAnalyticsEJB analytics = RunningProgram.lookup("rolemining.AnalyticsEJB/remote");
		assertEquals(0, analytics.findHashMapDirectByOU(empty, false, token, REALM).size());
	}

	/**
	 * The role consolidation job as the job engine runs it (a JOB row with its parameters, taken by the
	 * realm's PollingJob): the role that the job names goes to the users that hold all its permissions.
	 */
	@Test
	public void theConsolidationJobGivesTheNamedRoleToTheUsersThatHoldItsPermissions() throws Exception {
		String tag = TAG + "j";
		String role = "PAYMASTER " + tag;
		long dave, erin, job;
		try (Connection c = connect(); Statement s = c.createStatement()) {
			long unit = orgUnit(s, tag);
			long app = application(s, tag);
			long pay = permission(s, unit, app, "PAY");
			long approve = permission(s, unit, app, "APPROVE");
			role(s, app, 3, role, pay, approve);
			dave = person(s, unit, "dave", pay, approve);
			erin = person(s, unit, "erin", pay);
		}
		job = RunningProgram.queueJob(RoleConsolidationJob.class.getName(), "roleName", role, "persistent", "0");
		assertEquals("job " + job + " executed:\n" + RunningProgram.log(), 2, RunningProgram.endOfJob(job));
		assertEquals(Set.of(role), held(dave));
		assertEquals(Set.of("PAY"), held(erin));
	}

	/**
	 * The one-shot consolidation then goes through the roles whose property CONSOLIDATION is true, a page
	 * (100) at a time: with more than a page of them the job ends.
	 */
	@Test
	public void theConsolidationJobEndsAfterMoreThanAPageOfRolesToConsolidateAgain() throws Exception {
		String tag = TAG + "r";
		try (Connection c = connect(); Statement s = c.createStatement()) {
			long app = application(s, tag);
			s.execute("insert into property_key (name, entity) select 'CONSOLIDATION', 1 where not exists (select 1 from property_key where name = 'CONSOLIDATION')");
			for (int i = 0; i < 101; i++)
				s.execute("insert into entitlement_prop (entitlement, inheritable, property_key, value) select " + role(s, app, 3, "AGAIN" + i)
						+ ", 0, id, 'true' from property_key where name = 'CONSOLIDATION'");
		}
		long job = RunningProgram.queueJob(RoleConsolidationJob.class.getName(), "roleName", "NONE " + tag, "persistent", "0");
		assertEquals("job " + job + " executed:\n" + RunningProgram.log(), 2, RunningProgram.endOfJob(job));
	}

	/**
	 * The persistent consolidation (the roles marked 3 for recalculation), run in this JVM on a connection
	 * of the program's configuration with its stop asked: it ends with the stop, not going on with the roles.
	 */
	@Test
	public void theStoppedPersistentConsolidationEndsAsStopped() throws Exception {
		try (Connection c = connect(); Statement s = c.createStatement()) {
			long app = application(s, TAG + "p");
			s.execute("update entitlement set attr2 = '3' where id = " + role(s, app, 3, "CHECKER", entitlement(s, app, 1, "CHECK")));
		}
		System.setProperty("IDEAS_DB_TYPE", DBType.POSTGRE.getValue());
		System.setProperty("IDEAS_DB_CONNECTION", "jdbc:postgresql://127.0.0.1:" + System.getProperty("PM_DB_PORT", "55432") + "/pm");
		System.setProperty("IDEAS_DB_DRIVER", "org.postgresql.Driver");
		System.setProperty("IDEAS_DB_USER", "pm");
		System.setProperty("IDEAS_DB_PWD", "pm");
		CmdHome.setCmdHome(new File(RoleMiningTest.class.getResource("/accessgovernancecore/backend/agc.hiber.cfg.xml").toURI()).getPath(), "ACCESSGOVERNANCECORE");
		Global.initialize();
		Properties work = new Properties();
		work.setProperty(JobKey.DBUSER.getValue(), REALM);
		work.put("persistent", 1);
		StopProcess stop = new StopProcess();
		stop.setStopped();
		try {
			new RoleConsolidationJob().execute(work, stop);
			fail("stopped expected");
		} catch (JobException e) {
			assertEquals("Interrupted Process!!!", e.getMessage());
		}
	}

	/**
	 * The deprovisioning job as the job engine runs it: the role that the job names leaves its org unit
	 * and its users, who get its children in its place, and is unpublished.
	 */
	@Test
	public void theDeprovisioningJobGivesTheRoleChildrenInItsPlaceAndUnpublishesIt() throws Exception {
		String tag = TAG + "d";
		String role = "CLERK " + tag;
		long unit, clerk, frank, job;
		try (Connection c = connect(); Statement s = c.createStatement()) {
			unit = orgUnit(s, tag);
			long app = application(s, tag);
			clerk = role(s, app, 2, role, entitlement(s, app, 1, "FILE"), entitlement(s, app, 1, "PRINT"));
			frank = person(s, unit, "frank", clerk);
			// the unit's members in the org unit hierarchy, as its refresh files them
			s.execute("insert into group_person (state, organizational_unit, hierarchy, person) values (0, " + unit + ", 1, " + frank + ")");
		}
		job = RunningProgram.queueJob(DeprovisioningJob.class.getName(), "roleName", role, "persistent", "0");
		assertEquals("job " + job + " executed:\n" + RunningProgram.log(), 2, RunningProgram.endOfJob(job));
		assertEquals(RunningProgram.log(), Set.of("FILE", "PRINT"), held(frank));
		try (Connection c = connect(); Statement s = c.createStatement()) {
			assertEquals("the unit's roles", "FILE,PRINT", text(s, "select string_agg(e.name, ',' order by e.name) from job_unit ju join entitlement e on e.id = ju.entitlement"
					+ " where ju.organizational_unit = " + unit));
			assertEquals("published", 0, one(s, "select published from entitlement where id = " + clerk));
		}
	}

	private static String text(Statement s, String sql) throws Exception {
		try (ResultSet rs = s.executeQuery(sql)) {
			rs.next();
			return rs.getString(1);
		}
	}
}
