/*
 * Runs the SoD risk queries against a throwaway fixture. The static setup points the connection
 * properties and the ACCESSRISKCONTROLS configuration at the test database. Before each test,
 * environment() opens an uncommitted DAO session and writes the fixture with native SQL on that
 * same session; the named queries then run on it, so they see those rows. Nothing is committed, so
 * the fixture is rebuilt for every test and its fixed ids never collide across tests.
 */
package com.jaldefen.rpd.backend.dao.procedure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.jaldefen.logger.ILogger;
import com.jaldefen.pm.dao.SHiberConf;
import com.jaldefen.pm.dao.db.DAO;
import com.jaldefen.pm.dao.db.DBType;
import com.jaldefen.pm.dao.db.Global;
import com.jaldefen.rpd.backend.business.direct.EnvironmentDirect;
import com.jaldefen.rpd.backend.hbean.key.RiskKey;
import com.jaldefen.rpd.backend.hbean.risk.Risk;
import com.jaldefen.rpd.backend.hbean.risk.RiskTask;
import com.jaldefen.rpd.common.bean.EnvironmentBean;
import com.jaldefen.toolkit.common.Log;
import com.jaldefen.toolkit.common.enums.IdeasApplications;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.hibernate.Query;
import org.hibernate.Session;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The risk checks of the SoD analysis on the database of scripts/postgres.sh: the named *_SP queries
 * that RiskQueries runs (rpd.queries.xml, db/30_rpd.sql) in the unit of work of an rpd DAO, on the
 * program's Hibernate configuration. An environment of its own holds two tasks, each of one
 * entitlement, and a risk made of both tasks; the user holds the first. Nothing is committed.
 */
public class RiskProceduresTest {

	private static final String DB_USER = "PM";
	private static final ILogger LOG = Log.getLog(DB_USER, IdeasApplications.ACCESSRISKCONTROLS);
	/**
	 * Fixed ids of the fixture rows. Every test reuses them, which works only because each test's
	 * rows are discarded with its uncommitted session.
	 */
	private static final long ENV = 9100001L, USER = 9100002L, ENT_A = 9100003L, ENT_B = 9100004L, ROLE_C = 9100005L;
	private static final long TASK_1 = 9100011L, TASK_2 = 9100012L, DOMAIN = 9100021L, RISK = 9100031L;
	private static final long TASK_2_SUB = 9100013L, DOMAIN_2 = 9100022L;

	/**
	 * Both fields are set in environment() and used by every helper; the session is the DAO's own,
	 * so native inserts and named queries share one unit of work.
	 */
	private DAO dao;
	private Session session;

	@BeforeClass
	public static void database() throws Exception {
		// The connection properties are set before Global.initialize, which then runs with them
		// already in place.
		System.setProperty("IDEAS_DB_TYPE", DBType.POSTGRE.getValue());
		System.setProperty("IDEAS_DB_CONNECTION", "jdbc:postgresql://127.0.0.1:" + System.getProperty("PM_DB_PORT", "55432") + "/" + System.getProperty("PM_DB_NAME", "pm"));
		System.setProperty("IDEAS_DB_DRIVER", "org.postgresql.Driver");
		System.setProperty("IDEAS_DB_USER", "pm");
		System.setProperty("IDEAS_DB_PWD", "pm");
		// the database type that RiskQueries reads
		Global.initialize();
		// as the rpd Directs open their DAOs: application ACCESSRISKCONTROLS on the program's configuration,
		// whatever another test registered for it before (the first registration would stay)
		SHiberConf.applConf.put(IdeasApplications.ACCESSRISKCONTROLS.getName().toUpperCase(),
				new File(RiskProceduresTest.class.getResource("/accessgovernancecore/backend/agc.hiber.cfg.xml").toURI()).getPath());
	}

	@Before
	public void environment() throws Exception {
		dao = new DAO(LOG);
		// a unit of work without commit: what the test writes is gone when it closes
		dao.setConnection(false, DB_USER, "tester", null, IdeasApplications.ACCESSRISKCONTROLS);
		// The session comes from the DAO's command home, so sql() and named() work inside the
		// DAO's transaction and see each other's uncommitted rows.
		session = dao.getCntSQL().cmdHome.getSession();
		// The fixture: the user holds A directly, and C gives B through the hierarchy. Task 1 is
		// given by A and task 2 by B, both in the one domain. The risk joins task 1 and task 2
		// with level 2, and neither risk task is marked hierarchical (hier 0).
		sql("insert into environment (id, name, working) values (" + ENV + ", 'test', 0)");
		sql("insert into person (id, code) values (" + USER + ", 'sod-user')");
		sql("insert into entitlement (id, name) values (" + ENT_A + ", 'A'), (" + ENT_B + ", 'B'), (" + ROLE_C + ", 'C')");
		sql("insert into entitlement_hier (parent, child) values (" + ROLE_C + ", " + ENT_B + ")");
		sql("insert into employment (person, entitlement) values (" + USER + ", " + ENT_A + ")");
		sql("insert into task (environment, id, name) values (" + ENV + ", " + TASK_1 + ", 'pay'), (" + ENV + ", " + TASK_2 + ", 'approve')");
		sql("insert into task_profile (environment, task, profile) values (" + ENV + ", " + TASK_1 + ", " + ENT_A + "), (" + ENV + ", " + TASK_2 + ", " + ENT_B + ")");
		sql("insert into domain (environment, id, name) values (" + ENV + ", " + DOMAIN + ", 'finance')");
		sql("insert into domain_profile (environment, domain, profile) values (" + ENV + ", " + DOMAIN + ", " + ENT_A + "), (" + ENV + ", " + DOMAIN + ", " + ENT_B + ")");
		sql("insert into risk (environment, id, name, risk_level, risk_type) values (" + ENV + ", " + RISK + ", 'pay and approve', 2, 1)");
		sql("insert into risk_task (environment, risk, task, hier) values (" + ENV + ", " + RISK + ", " + TASK_1 + ", 0), (" + ENV + ", " + RISK + ", " + TASK_2 + ", 0)");
	}

	@After
	public void discard() throws Exception {
		dao.closeConnection();
	}

	/**
	 * Runs a native statement in the test's session; an SQL error throws from executeUpdate and
	 * fails the test.
	 */
	private void sql(String statement) {
		session.createSQLQuery(statement).executeUpdate();
	}

	private Query named(String name) {
		// Query names carry the realm as a prefix, so named("check_risk") looks up
		// PM_check_risk_SP.
		return session.getNamedQuery(DB_USER + "_" + name + "_SP");
	}

	private List<Long> initRiskUser() {
		// The ids returned are the domains that the user's entitlements fall in: the tests expect
		// [DOMAIN] on the base fixture and [DOMAIN, DOMAIN_2] once B is moved.
		return ids(named("init_risk_user").setParameter("USER_ID", USER).setParameter("ENVIRONMENT_ID", ENV).list());
	}

	/** The risks raised in the domain, as CheckRiskDAO.getRisk reads them: domain, risk, level. */
	private List<Object[]> checkRisk() {
		@SuppressWarnings("unchecked")
		List<Object[]> rows = named("check_risk").setParameter("DOMAIN_ID", DOMAIN).setParameter("ENVIRONMENT_ID", ENV)
				.setParameter("RISK_TYPE", 0L).list();
		return rows;
	}

	private void addRemove(long entitlement, long addRemove) {
		// CheckRiskDAO.buildRisk: no entity type, assignment 1, 0 adds and 1 removes
		named("add_rem_risk_entitlement").setParameter("ENVIRONMENT_ID", ENV).setParameter("ENTITLEMENT_ID", entitlement)
				.setParameter("OU_ID", -1L).setParameter("ENTITY_TYPE", null).setParameter("ASSIGNMENT_TYPE", 1L)
				.setParameter("ADD_REM_ENT", addRemove).list();
	}

	/**
	 * Casts each element to Long, so a query that returns another numeric type fails here with a
	 * ClassCastException.
	 */
	private static List<Long> ids(List<?> list) {
		List<Long> ids = new ArrayList<Long>();
		for (Object o : list)
			ids.add((Long) o);
		return ids;
	}

	@Test
	public void whatIfAConflictingEntitlementRaisesTheRiskAndTakingItBackClearsIt() {
		// With only A held, just task 1 of the risk's two tasks is covered, so check_risk returns
		// no row.
		assertEquals("the user's domain", List.of(DOMAIN), initRiskUser());
		assertTrue("one of the two tasks: no risk", checkRisk().isEmpty());

		// C gives B, the entitlement of the other task
		addRemove(ROLE_C, 0L);
		// Each row is [domain, risk, level]: index 1 is the risk id and index 2 the level 2
		// inserted by the fixture.
		List<Object[]> raised = checkRisk();
		assertEquals(1, raised.size());
		assertEquals(RISK, raised.get(0)[1]);
		assertEquals(2L, raised.get(0)[2]);
		@SuppressWarnings("unchecked")
		List<Object[]> detail = named("get_ent_risk_detail").setParameter("DOMAIN_ID", DOMAIN).setParameter("ENVIRONMENT_ID", ENV)
				.setParameter("RISK_ID", RISK).setParameter("RISK_TASK_ID", TASK_2).list();
		assertEquals("the task, the entitlement that gives it and the role it comes with", 1, detail.size());
		// B reaches the user only through C, so the single detail row names task 2, B, and C as
		// the role that brings it.
		assertEquals(List.of(TASK_2, ENT_B, ROLE_C), List.of(detail.get(0)));

		// Taking C back leaves only task 1 covered, and the risk row disappears.
		addRemove(ROLE_C, 1L);
		assertTrue(checkRisk().isEmpty());
	}

	@Test
	public void aUserHoldingBothConflictingEntitlementsHasTheRisk() {
		// Here C is a real employment rather than a what-if addition, so both tasks are covered,
		// through A and B.
		sql("insert into employment (person, entitlement) values (" + USER + ", " + ROLE_C + ")");
		assertEquals(List.of(DOMAIN), initRiskUser());
		List<Object[]> raised = checkRisk();
		assertEquals(1, raised.size());
		assertEquals(RISK, raised.get(0)[1]);
		// the analysis has a row for the user to flag
		assertTrue(ids(named("align_person_incomp").setParameter("ENVIRONMENT_ID", ENV).setParameter("MOD_TIME", new java.util.Date()).list())
				.contains(USER));
		// and the risk as the analysis loads it, with its tasks
		Risk risk = (Risk) session.get(Risk.class, new RiskKey(RISK, ENV));
		List<Long> tasks = new ArrayList<Long>();
		for (RiskTask rt : risk.getRiskTasks())
			tasks.add(rt.getTask().getId());
		// Sorting to natural order keeps the comparison with [TASK_1, TASK_2] independent of the
		// order in which the risk's tasks are returned.
		tasks.sort(null);
		assertEquals(List.of(TASK_1, TASK_2), tasks);
	}

	@Test
	public void theTasksOfARiskRaiseItOnlyWhenHeldInOneDomain() {
		sql("insert into employment (person, entitlement) values (" + USER + ", " + ROLE_C + ")");
		// Moving B to a second domain splits the tasks: task 1 stays in finance and task 2 goes to
		// purchasing. Each domain then covers one task, and neither raises the risk.
		sql("delete from domain_profile where environment = " + ENV + " and profile = " + ENT_B);
		sql("insert into domain (environment, id, name) values (" + ENV + ", " + DOMAIN_2 + ", 'purchasing')");
		sql("insert into domain_profile (environment, domain, profile) values (" + ENV + ", " + DOMAIN_2 + ", " + ENT_B + ")");
		assertEquals(List.of(DOMAIN, DOMAIN_2), initRiskUser());
		assertTrue(checkRisk().isEmpty());
		assertTrue(named("check_risk").setParameter("DOMAIN_ID", DOMAIN_2).setParameter("ENVIRONMENT_ID", ENV)
				.setParameter("RISK_TYPE", 0L).list().isEmpty());
	}

	@Test
	public void aRiskTaskMarkedHierarchicalIsHeldThroughTheTasksBelowIt() {
		// B now gives a task below the risk's second task
		sql("update task_profile set task = " + TASK_2_SUB + " where environment = " + ENV + " and profile = " + ENT_B);
		// The sub-task is a child of task 2, so B now gives task 2 only through the task
		// hierarchy.
		sql("insert into task (environment, id, name, parent) values (" + ENV + ", " + TASK_2_SUB + ", 'approve small', " + TASK_2 + ")");
		sql("insert into employment (person, entitlement) values (" + USER + ", " + ROLE_C + ")");
		initRiskUser();
		assertTrue("the risk names the task itself", checkRisk().isEmpty());
		// No fresh initRiskUser call comes before the second check, so the hier flag on the risk
		// task alone turns the empty result into one row.
		sql("update risk_task set hier = 1 where environment = " + ENV + " and task = " + TASK_2);
		assertEquals(1, checkRisk().size());
	}

	@Test
	public void theInsertWithATaskListInsertsTheEnvironment() throws Exception {
		EnvironmentBean source = new EnvironmentBean();
		source.setId(ENV);
		EnvironmentBean inserted = new EnvironmentBean();
		inserted.setName("inserted");
		// The source bean carries only the fixture environment's id and the new bean only its
		// name; the remaining arguments are zero, null, or false.
		new EnvironmentDirect().insert(inserted, source, 0, null, 0, null, false, dao);
		assertEquals(1L, ((Number) session.createSQLQuery("select count(*) from environment where name = 'inserted'").uniqueResult()).longValue());
	}
}
