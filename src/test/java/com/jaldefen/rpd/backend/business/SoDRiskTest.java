/*
 * Runs a segregation-of-duties scenario end to end against the running program. The class setup
 * sets ENABLE_ROLE_POLICY to 1 in the configuration table before start. Through remote EJBs it
 * then builds two entitlements, a task for each, a domain holding both and a risk over the two
 * tasks; these static fields are filled there and read by both tests. Each test creates its own
 * user with employment rows written by SQL, then asks CheckRiskEJB for what-if results or queues
 * the analysis job and reads the user's incompatibility flags. The value read before the change is
 * written back after the class.
 */
package com.jaldefen.rpd.backend.business;

import static com.jaldefen.startup.RunningProgram.single;
import static com.jaldefen.startup.RunningProgram.text;
import static com.jaldefen.startup.RunningProgram.update;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.pm.entity.Paging;
import com.jaldefen.profilemanager.common.bean.OrgUnitBean;
import com.jaldefen.profilemanager.common.bean.UserBean;
import com.jaldefen.profilemanager.common.bean.entitlement.EntitlementBean;
import com.jaldefen.profilemanager.common.interfaces.IEntitlement;
import com.jaldefen.rpd.common.bean.DomainBean;
import com.jaldefen.rpd.common.bean.EnvironmentBean;
import com.jaldefen.rpd.common.bean.RemediationBean;
import com.jaldefen.rpd.common.bean.RequestBean;
import com.jaldefen.rpd.common.bean.RiskBean;
import com.jaldefen.rpd.common.bean.TaskBean;
import com.jaldefen.rpd.common.interfaces.IAnalysis;
import com.jaldefen.rpd.common.interfaces.ICheckRisk;
import com.jaldefen.rpd.common.interfaces.IDomain;
import com.jaldefen.rpd.common.interfaces.IEnvironment;
import com.jaldefen.rpd.common.interfaces.IRemediation;
import com.jaldefen.rpd.common.interfaces.IRisk;
import com.jaldefen.rpd.common.interfaces.ITask;
import com.jaldefen.rpd.common.risk.RiskInfo;
import com.jaldefen.startup.RunningProgram;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpRequest.BodyPublishers;
import java.net.http.HttpResponse.BodyHandlers;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import org.junit.AfterClass;
import org.junit.Rule;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.rules.TestWatcher;
import org.junit.runner.Description;

/**
 * Segregation of duties through the rpd EJBs of the started program (remote views, realm PM): two tasks
 * of one risk, each given by an entitlement, held by one user raise the risk in a what-if check
 * (CheckRiskEJB) and in the user analysis that AnalysisEJB queues for the job engine; a remediation of
 * the risk given to the user clears it.
 */
public class SoDRiskTest {

	private static final String REALM = "PM";
	/**
	 * A millisecond timestamp makes entitlement, task, domain, risk and user names differ between
	 * runs against the same database.
	 */
	private static final String NAME = "sod" + System.currentTimeMillis();
	/**
	 * Session token taken after start, passed with REALM to every EJB call.
	 */
	private static String token;
	/**
	 * The ENABLE_ROLE_POLICY value from before the class, written back by restore.
	 */
	private static String rolePolicy;
	private static EnvironmentBean env;
	private static EntitlementBean pay, approve;
	private static RiskBean risk;
	/**
	 * Holds only the id of the ROOT unit; it is the unit of the test users and the scope of
	 * findIncompUser.
	 */
	private static OrgUnitBean root;

	/** What the program printed, when a case fails. */
	@Rule
	public TestWatcher log = new TestWatcher() {
		// Only failing tests print the program's log.
		@Override
		protected void failed(Throwable e, Description description) {
			System.out.println(RunningProgram.log());
		}
	};

	@BeforeClass
	public static void program() throws Exception {
		// the realm reads ENABLE_ROLE_POLICY as it starts (a change through ConfigurationEJB starts the
		// realm again)
		rolePolicy = text("select value from configuration where name = 'ENABLE_ROLE_POLICY'");
		// Written with plain SQL and before RunningProgram.start, so the started realm already
		// reads 1.
		setting("1");
		RunningProgram.start();
		token = RunningProgram.token();
		// fixture needs the token, so it runs after token is set.
		fixture();
	}

	@AfterClass
	public static void restore() throws Exception {
		// Puts back the value read in program(), so later classes see the original setting.
		setting(rolePolicy);
	}

	private static void setting(String value) throws Exception {
		update("update configuration set value = ? where name = 'ENABLE_ROLE_POLICY'", value);
	}

	/** A user of the root organizational unit holding the entitlements (employment rows). */
	private static UserBean user(String code, EntitlementBean... held) throws Exception {
		UserBean user = new UserBean();
		user.setCode(code);
		// single runs the insert and returns the RETURNING id; the person goes into root, so
		// fixture must have set root before any user is made.
		user.setId(single("insert into person (state, last_mod_user, last_mod_time, code, name, surname, organizational_unit) "
				+ "values (0, 'test', now(), ?, 'Sod', 'User', ?) returning id", code, root.getId()));
		// Each held entitlement becomes one employment row; with none, the user holds nothing.
		for (EntitlementBean e : held)
			assign(user, e);
		return user;
	}

	/** The entitlement given to the user (an employment row). */
	private static void assign(UserBean user, EntitlementBean entitlement) throws Exception {
		// Only the inserted row matters; the returned employment id is dropped.
		single("insert into employment (state, last_mod_user, last_mod_time, person, entitlement, start_date, creation_date, creation_user) "
				+ "values (0, 'test', now(), ?, ?, now(), now(), 'test') returning id", user.getId(), entitlement.getId());
	}

	/**
	 * Wraps the beans in the BeanList type the EJB methods take; with no arguments it gives an
	 * empty list.
	 */
	private static <T> BeanList<T> list(@SuppressWarnings("unchecked") T... beans) {
		BeanList<T> bl = new BeanList<T>();
		for (T b : beans)
			bl.add(b);
		return bl;
	}

	private static List<String> risks(RiskInfo info) {
		List<String> names = new ArrayList<String>();
		// Keeps the order of getAllRisk, so assertEquals against List.of compares names in that
		// order.
		for (RiskBean r : info.getAllRisk())
			names.add(r.getName());
		return names;
	}

	private static EntitlementBean entitlement(String name) throws Exception {
		IEntitlement ejb = RunningProgram.lookup("profilemanager.EntitlementEJB/remote");
		EntitlementBean e = new EntitlementBean();
		e.setName(name);
		e.setDescription(name);
		e.setType(3L);
		// The returned bean carries the id that the employment rows, addProfiles and addProfile
		// use.
		return ejb.insertEntitlement(e, null, token, REALM);
	}

	/**
	 * In the working environment: two business roles, each giving one task, both in one domain, and
	 * the risk of holding both tasks.
	 */
	private static void fixture() throws Exception {
		IEnvironment envEjb = RunningProgram.lookup("rpd.EnvironmentEJB/remote");
		EnvironmentBean envFilter = new EnvironmentBean();
		envFilter.setWorking(1L);
		// The first environment whose working flag is 1; everything below is created in it.
		env = (EnvironmentBean) envEjb.find(envFilter, null, token, REALM).get(0);

		pay = entitlement(NAME + "-pay");
		approve = entitlement(NAME + "-approve");

		ITask taskEjb = RunningProgram.lookup("rpd.TaskEJB/remote");
		TaskBean rootTask = new TaskBean();
		// A bean with only an id refers to the existing task 1, under which both new tasks are
		// inserted.
		rootTask.setId(1L);
		TaskBean payTask = new TaskBean();
		payTask.setName(NAME + " pay");
		payTask.setCode(NAME + "-pay");
		// The returned bean replaces the local one because its id is what addProfiles and addTask
		// need.
		payTask = taskEjb.insert(payTask, rootTask, env, null, token, REALM);
		// Holding the pay entitlement is what gives a user the pay task.
		taskEjb.addProfiles(list(pay), payTask, env, false, null, token, REALM);
		TaskBean approveTask = new TaskBean();
		approveTask.setName(NAME + " approve");
		approveTask.setCode(NAME + "-approve");
		approveTask = taskEjb.insert(approveTask, rootTask, env, null, token, REALM);
		taskEjb.addProfiles(list(approve), approveTask, env, false, null, token, REALM);

		IDomain domainEjb = RunningProgram.lookup("rpd.DomainEJB/remote");
		DomainBean domain = new DomainBean();
		domain.setName(NAME + " finance");
		domain = domainEjb.insert(domain, env, null, token, REALM);
		domainEjb.addProfile(list(pay, approve), domain, env, token, REALM);

		IRisk riskEjb = RunningProgram.lookup("rpd.RiskEJB/remote");
		risk = new RiskBean();
		risk.setName(NAME + " pay and approve");
		risk.setRiskLevel(2L);
		risk.setRiskType_id(1L);
		risk = riskEjb.insert(risk, env, null, token, REALM);
		// The risk is the pair of tasks, so a user reaching both through entitlements should be
		// flagged.
		riskEjb.addTask(list(payTask, approveTask), risk, false, env, null, token, REALM);
		root = new OrgUnitBean();
		root.setId(single("select id from organizational_unit where code = 'ROOT'"));
	}

	@Test
	public void conflictingEntitlementsRaiseARiskInAWhatIfCheckAndInTheUserAnalysisAndARemediationClearsIt() throws Exception {
		com.jaldefen.profilemanager.common.interfaces.IUser userEjb = RunningProgram.lookup("profilemanager.UserEJB/remote");
		// The user starts with only pay, which gives a baseline check with no risk.
		UserBean user = user(NAME + "-a", pay);

		// what-if: the user, holding pay, would be given approve
		ICheckRisk check = RunningProgram.lookup("rpd.CheckRiskEJB/remote");
		assertTrue("pay alone: no risk", risks(check.checkUser(user, null, null, null, env, null, token, REALM)).isEmpty());
		// approve is passed as an entitlement to add, while the stored employment rows still hold
		// only pay.
		RiskInfo whatIf = check.checkUser(user, list(approve), null, null, env, null, token, REALM);
		assertEquals(List.of(risk.getName()), risks(whatIf));

		// the user is given approve too; the user analysis finds the risk, not remediated
		assign(user, approve);
		// The analysis works from stored rows, so assign must come before it.
		UserBean analysed = analyse(user);
		assertTrue("a risk of level 2: high", analysed.getIncompHigh());
		// getRemediated is 0 here and is expected to be 1 once the remediation below is given.
		assertEquals(Long.valueOf(0), analysed.getRemediated());

		// a remediation of the risk given to the user clears it
		IRemediation remEjb = RunningProgram.lookup("rpd.RemediationEJB/remote");
		RemediationBean rem = new RemediationBean();
		rem.setName(NAME + " dual control");
		rem.setCode(NAME);
		rem = remEjb.insert(rem, env, null, token, REALM);
		// The remediation covers this risk; giving it to the user is what changes the next
		// analysis.
		remEjb.addRisk(list(risk), rem, env, token, REALM);
		userEjb.addRemediation(list(rem), user, token, REALM);
		// The flags come from an analysis run, so a new one is queued after the change.
		analysed = analyse(user);
		// The conflict is still found; only the remediated value moves from 0 to 1.
		assertTrue(analysed.getIncompHigh());
		assertEquals(Long.valueOf(1), analysed.getRemediated());
	}

	@Test
	public void aWhatIfCheckTakingAConflictingEntitlementAwayClearsTheRisk() throws Exception {
		// The -b code keeps this user apart from the first test's user, and it holds both
		// entitlements from the start.
		UserBean user = user(NAME + "-b", pay, approve);
		ICheckRisk check = RunningProgram.lookup("rpd.CheckRiskEJB/remote");
		assertEquals("what the user holds", List.of(risk.getName()), risks(check.checkUser(user, null, null, null, env, null, token, REALM)));
		// The third argument lists entitlements to take away; without approve only pay is left, so
		// no risk remains.
		assertTrue(risks(check.checkUser(user, null, list(approve), null, env, null, token, REALM)).isEmpty());

		// the same check over REST (arc/sod, application ACCESSRISKCONTROLS) by the seeded administrator
		String bearer = Base64.getEncoder().encodeToString(RunningProgram.login().getBytes("UTF-8"));
		// The body adds and removes nothing, so the answer covers what the user already holds,
		// which includes the risk.
		String answer = HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create(RunningProgram.url("/rest/v2/arc/sod/users/" + user.getId() + "/check?envId=" + env.getId())))
				.header("realm", REALM).header("Authorization", "Bearer " + bearer).header("Content-Type", "application/scim+json")
				.POST(BodyPublishers.ofString("{\"toAdd\":[],\"toRemove\":[]}")).build(), BodyHandlers.ofString()).body();
		// Only a substring check; the body doubles as the failure message, so a mismatch shows
		// what came back.
		assertTrue(answer, answer.contains(risk.getName()));
	}

	/** Queues the user analysis (AnalysisEJB, operation 1) and waits for the job engine to run it. */
	private static UserBean analyse(UserBean user) throws Exception {
		IAnalysis analysis = RunningProgram.lookup("rpd.AnalysisEJB/remote");
		RequestBean request = new RequestBean();
		request.setOperation(1L);
		request.setEnvironment_id(env.getId());
		// Highest job id before queuing, or 0 on an empty table through coalesce; with jobs up to
		// 57, the next query takes the largest id above 57, the job just queued.
		long queued = single("select coalesce(max(id), 0) from job");
		analysis.startAnalysis(request, env, null, token, REALM);
		long job = single("select max(id) from job where id > ?", queued);
		// The assertion requires final state 2 and otherwise shows the job's error column.
		long state = RunningProgram.endOfJob(job);
		assertEquals("the analysis job ran: " + text("select error from job where id = ?", job), 2, state);

		com.jaldefen.rpd.common.interfaces.IUser incomp = RunningProgram.lookup("rpd.UserEJB/remote");
		UserBean filter = new UserBean();
		filter.setCode(user.getCode());
		// Filtered by the user's unique code within root, so exactly one row is expected.
		BeanList<UserBean> found = incomp.findIncompUser(filter, root, true, env, new Paging(), token, REALM);
		assertEquals(1, found.size());
		return found.get(0);
	}
}
