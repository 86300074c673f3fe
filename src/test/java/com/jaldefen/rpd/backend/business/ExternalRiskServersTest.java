/*
 * Saves three realm settings, points the external SoD settings at the peers path of the running
 * program, then copies the shipped resource folder under target with the CIA parameters switched
 * on and aimed at that same path. The program is started with JALDEFEN_HOME set to the copy. Setup
 * keeps the token and the CreateVendor and PayVendor entitlements in static fields for both tests.
 * One test sends entitlement lists to CheckRiskEJB and compares the returned risk names and
 * levels; the other asks UserEJB for risk scores by external user id. AfterClass clears the home
 * property and writes the saved settings back.
 */
package com.jaldefen.rpd.backend.business;

import static com.jaldefen.startup.RunningProgram.text;
import static com.jaldefen.startup.RunningProgram.update;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.pm.entity.Paging;
import com.jaldefen.profilemanager.common.bean.UserBean;
import com.jaldefen.profilemanager.common.bean.entitlement.EntitlementBean;
import com.jaldefen.profilemanager.common.interfaces.IEntitlement;
import com.jaldefen.profilemanager.common.interfaces.IUser;
import com.jaldefen.rpd.common.bean.CIARiskResponseBean;
import com.jaldefen.rpd.common.bean.CIARiskScoreBean;
import com.jaldefen.rpd.common.bean.RiskBean;
import com.jaldefen.rpd.common.interfaces.ICheckRisk;
import com.jaldefen.rpd.common.risk.RiskInfo;
import com.jaldefen.rpd.common.risk.RiskInfoFull;
import com.jaldefen.startup.RunningProgram;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.stream.Stream;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestWatcher;
import org.junit.runner.Description;

/**
 * The outside servers of the SoD analysis, reached by the started program through its settings: with
 * the realm settings ENABLE_EXTERNAL_SOD and EXTERNAL_REST_SOD, a what-if check of CheckRiskEJB is
 * answered by the external SoD server (ExternalSoDRestClient); with the parameters CIA_* of
 * accessgovernancecore.xml, UserEJB's risk scores come from the risk analytics server (CIARestClient).
 * Both servers are the stand-ins of the peers web application (stubs/src/main/webapp), whose rules
 * say that holding CreateVendor and PayVendor is the risk "Vendor fraud" (HIGH).
 */
public class ExternalRiskServersTest {

	private static final String REALM = "PM";
	/**
	 * The millisecond suffix gives each run its own person code and configuration folder.
	 */
	private static final String NAME = "extsod" + System.currentTimeMillis();
	/**
	 * Names of the realm settings that are read before setup changes them and restored afterwards.
	 */
	private static final String[] SETTINGS = { "ENABLE_ROLE_POLICY", "ENABLE_EXTERNAL_SOD", "EXTERNAL_REST_SOD" };
	private static final Map<String, String> saved = new HashMap<String, String>();
	private static String token;
	private static EntitlementBean createVendor, payVendor;

	/** What the program printed, when a case fails. */
	@Rule
	public TestWatcher log = new TestWatcher() {
		@Override
		protected void failed(Throwable e, Description description) {
			System.out.println(RunningProgram.log());
		}
	};

	@BeforeClass
	public static void program() throws Exception {
		// the realm reads its settings as it starts: set them before, pointing at this program's port
		String peers = "http://127.0.0.1:" + RunningProgram.port() + "/peers/";
		// Current values are read before any update, so restore can put them back.
		for (String name : SETTINGS)
			saved.put(name, text("select value from configuration where name = ?", name));
		setting("ENABLE_ROLE_POLICY", "1");
		setting("ENABLE_EXTERNAL_SOD", "1");
		setting("EXTERNAL_REST_SOD", peers + "externalsod/");
		// a configuration folder of this test: the shipped one with the risk analytics server on
		Path home = Paths.get("target", NAME);
		Path shipped = Paths.get("001_com/src/main/resources");
		// Files.walk visits the root first and each directory before its contents, so every
		// directory is created before files are copied into it; REPLACE_EXISTING lets a rerun
		// overwrite files.
		try (Stream<Path> files = Files.walk(shipped)) {
			for (Path f : (Iterable<Path>) files::iterator) {
				// Each path is taken relative to the shipped root and resolved under home, keeping
				// the same layout.
				Path to = home.resolve(shipped.relativize(f).toString());
				if (Files.isDirectory(f))
					Files.createDirectories(to);
				else
					Files.copy(f, to, StandardCopyOption.REPLACE_EXISTING);
			}
		}
		Path cfg = home.resolve("accessgovernancecore/backend/accessgovernancecore.xml");
		// The first replace is literal and the second is a regex that swaps any CIA_SERVER value
		// for the peers path plus "cia"; neither fails when its text is absent.
		Files.write(cfg, new String(Files.readAllBytes(cfg), "UTF-8")
				.replace("name=\"CIA_ENABLED\" value=\"NO\"", "name=\"CIA_ENABLED\" value=\"YES\"")
				.replaceAll("name=\"CIA_SERVER\" value=\"[^\"]*\"", "name=\"CIA_SERVER\" value=\"" + peers + "cia\"").getBytes("UTF-8"));
		// Set before start, so the program reads its configuration from the copy.
		System.setProperty("JALDEFEN_HOME", new File(home.toString()).getAbsolutePath());
		RunningProgram.start();
		token = RunningProgram.token();
		createVendor = entitlement("CreateVendor");
		payVendor = entitlement("PayVendor");
	}

	@AfterClass
	public static void restore() throws Exception {
		System.clearProperty("JALDEFEN_HOME");
		for (String name : SETTINGS)
			setting(name, saved.get(name));
	}

	private static void setting(String name, String value) throws Exception {
		update("update configuration set value = ? where name = ?", value, name);
	}

	/** The entitlement of that name (the names the outside server's rules know), made once. */
	private static EntitlementBean entitlement(String name) throws Exception {
		// min(id) picks the lowest id when several entitlements share the name and gives null when
		// none exists, in which case one of type 3 is inserted through EntitlementEJB.
		String id = text("select min(id) from entitlement where name = ?", name);
		if (id != null) {
			EntitlementBean e = new EntitlementBean();
			e.setId(Long.valueOf(id));
			e.setName(name);
			return e;
		}
		IEntitlement ejb = RunningProgram.lookup("profilemanager.EntitlementEJB/remote");
		EntitlementBean e = new EntitlementBean();
		e.setName(name);
		e.setDescription(name);
		e.setType(3L);
		return ejb.insertEntitlement(e, null, token, REALM);
	}

	/**
	 * Formats each risk as name:level, e.g. "Vendor fraud:2", so lists compare as plain strings.
	 */
	private static List<String> risks(RiskInfo info) {
		List<String> names = new ArrayList<String>();
		for (RiskBean r : info.getAllRisk())
			names.add(r.getName() + ":" + r.getRiskLevel());
		return names;
	}

	@Test
	public void aWhatIfCheckIsAnsweredByTheExternalSoDServerFromTheEntitlementsSent() throws Exception {
		UserBean user = new UserBean();
		user.setCode(NAME);
		user.setId(Long.valueOf(text("insert into person (state, last_mod_user, last_mod_time, code, name, surname, organizational_unit) "
				+ "values (0, 'test', now(), ?, 'Ext', 'Sod', (select id from organizational_unit where code = 'ROOT')) returning id", NAME)));
		ICheckRisk check = RunningProgram.lookup("rpd.CheckRiskEJB/remote");

		// CreateVendor alone is one side of the rule, so no risk comes back.
		assertTrue(risks(check.checkUser(user, Arrays.asList(createVendor), null, null, null, null, token, REALM)).isEmpty());
		assertEquals(List.of("Vendor fraud:2"), risks(check.checkUser(user, Arrays.asList(createVendor, payVendor), null, null, null, null, token, REALM)));
		// Both sides are wrapped in TreeSets, so the order of the returned risks does not matter.
		assertEquals("each risk the server answers", new TreeSet<String>(List.of("Self approval:1", "Vendor fraud:2")), new TreeSet<String>(risks(check.checkUser(user,
				Arrays.asList(createVendor, payVendor, entitlement("CreateOrder"), entitlement("ApproveOrder")), null, null, null, null, token, REALM))));

		// The new person holds nothing yet, so current is empty and the risk shows up only in the
		// delta made by the sent entitlements.
		RiskInfoFull full = check.checkUserFull(user, Arrays.asList(createVendor, payVendor), null, null, null, null, token, REALM);
		assertTrue(risks(full.getCurrent()).isEmpty());
		assertEquals(List.of("Vendor fraud:2"), risks(full.getDelta()));
	}

	@Test
	public void theRiskScoresOfAUserComeFromTheRiskAnalyticsServer() throws Exception {
		IUser users = RunningProgram.lookup("profilemanager.UserEJB/remote");
		CIARiskScoreBean filter = new CIARiskScoreBean();
		// The filter selects by external user id, and an empty response bean is set on it before
		// the call.
		filter.setExternalUserID("u2");
		filter.setResponseBean(new CIARiskResponseBean<Object>());
		BeanList<CIARiskScoreBean> scores = users.findRiskScore(filter, new Paging(10), token, REALM);

		TreeSet<String> entitlements = new TreeSet<String>();
		for (CIARiskScoreBean s : scores) {
			assertEquals("u2", s.getExternalUserID());
			entitlements.add(s.getExternalEntitlementID());
		}
		assertEquals("the violation of each held entitlement", new TreeSet<String>(List.of("CreateVendor", "PayVendor")), entitlements);
		// The paging count is the total reported with the page, 2 here, matching the two
		// entitlements seen.
		assertEquals(2, scores.getPaging().getCount());
		// get(0) is reached only after the set assertion has proved the list is not empty.
		assertNotNull("the time of the last analysis", scores.get(0).getAnalysisTimeStamp());

		filter = new CIARiskScoreBean();
		filter.setExternalUserID("u1");
		filter.setResponseBean(new CIARiskResponseBean<Object>());
		assertEquals("a user holding one side only", 0, users.findRiskScore(filter, new Paging(10), token, REALM).size());
	}
}
