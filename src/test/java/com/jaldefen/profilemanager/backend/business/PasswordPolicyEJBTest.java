/*
 * Checks accounts and password policy against a running program. Setup stores one account
 * configuration of the test's own; one test writes a policy requiring two upper-case letters into
 * that configuration, then checks that the same rule is enforced when the configuration is saved,
 * in the syntax check, in the SCIM password validation and in a password change, and that the
 * policy also shows up in a merged sync policy. The other test turns on the realm's wrong-password
 * limit in configuration 1, drives a new user into the lock, and restores the limit in a finally
 * block, since configuration 1 is shared realm state that other logins depend on.
 */
package com.jaldefen.profilemanager.backend.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

import org.junit.BeforeClass;
import org.junit.Test;

import com.jaldefen.passwordservice.common.bean.PwdPolicyBean;
import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.profilemanager.common.bean.AccountBean;
import com.jaldefen.profilemanager.common.bean.OrgUnitBean;
import com.jaldefen.profilemanager.common.bean.PropertyBean;
import com.jaldefen.profilemanager.common.bean.PwdCfgBean;
import com.jaldefen.profilemanager.common.bean.UserBean;
import com.jaldefen.profilemanager.common.interfaces.ISecApi;
import com.jaldefen.profilemanager.common.interfaces.remote.AccountRemote;
import com.jaldefen.profilemanager.common.interfaces.remote.PwdCfgRemote;
import com.jaldefen.profilemanager.common.interfaces.remote.PwdSyncCfgRemote;
import com.jaldefen.profilemanager.common.interfaces.remote.UserRemote;
import com.jaldefen.startup.RunningProgram;
import com.jaldefen.toolkit.common.BackendException;
import com.jaldefen.toolkit.common.PWDException;

/**
 * Accounts and password policy through the remote views of the started program: an account
 * configuration of its own whose policy asks for two upper-case letters; the policy library
 * (passwordservice/common/policies) refuses what breaks it with its error code 32, which the SCIM account
 * services tell in words; the policy travels to a remote caller, and an added account logs in with its password,
 * which its history keeps. An account locked by the realm's wrong-password limit is refused the login by
 * user id as the one with its password.
 */
public class PasswordPolicyEJBTest {

	private static final String REALM = "PM";
	/**
	 * Both PWDException and BackendException are checked against this one code, so the rule gives
	 * the same code whether it is broken while saving the configuration or while handling an
	 * account.
	 */
	private static final int UPPER_CASE_POLICY_MIN_NUMBER = 32;
	private static String token;
	private static String unique;
	/**
	 * Remote views and the stored configuration are set up once in start and shared by both tests.
	 */
	private static PwdCfgRemote pwdCfgs;
	private static AccountRemote accounts;
	private static PwdCfgBean pwdCfg;

	@BeforeClass
	public static void start() throws Exception {
		RunningProgram.start();
		token = RunningProgram.token();
		unique = Long.toString(System.currentTimeMillis(), 36);
		pwdCfgs = RunningProgram.lookup("profilemanager.PwdCfgEJB/remote");
		accounts = RunningProgram.lookup("profilemanager.AccountEJB/remote");
		pwdCfg = new PwdCfgBean();
		pwdCfg.setName("CFG_" + unique);
		// The returned bean carries the generated id; modifyProperties and the new account later
		// refer to this configuration by it.
		pwdCfg = pwdCfgs.insert(pwdCfg, null, token, REALM);
	}

	/**
	 * Builds the policy as name/value properties; PWD_DEFAULT is checked against the policy's own
	 * rules: "lowercase1" has 0 upper-case letters against PWD_UPPER_CASE 2 and is refused, while
	 * "UPpercase1" has 2 and, at 10 characters, also meets PWD_MIN_LENGTH 6.
	 */
	private static BeanList<PropertyBean> policy(String defaultPassword) {
		String[][] values = { { "ACCOUNT_CREATION_CHECK_PWD", "1" }, { "PWD_CHECK_BUILD", "1" }, { "PWD_UPPER_CASE", "2" },
				{ "PWD_LOWER_CASE", "0" }, { "PWD_NUM_CHAR", "0" }, { "PWD_SPECIAL_CHAR", "0" }, { "PWD_MIN_LENGTH", "6" },
				{ "PWD_MAX_LENGTH", "0" }, { "ACCOUNT_NO_LAST_N_PWD", "3" }, { "PWD_DEFAULT", defaultPassword } };
		BeanList<PropertyBean> properties = new BeanList<PropertyBean>();
		// Each pair becomes one PropertyBean, in the order of the table.
		for (String[] value : values) {
			PropertyBean property = new PropertyBean();
			property.setName(value[0]);
			property.setValue(value[1]);
			properties.add(property);
		}
		return properties;
	}

	/** The realm's account configuration (1) with the wrong-password limit on (limit 2) or off ("0"). */
	private static void wrongPasswordLimit(String check, String limit) throws Exception {
		BeanList<PropertyBean> properties = new BeanList<PropertyBean>();
		// Only these two properties are sent, so modifyProperties is given nothing else of
		// configuration 1.
		for (String[] value : new String[][] { { "ACCOUNT_CHECK", check }, { "ACCOUNT_PWD_VIOLATION", limit } }) {
			PropertyBean property = new PropertyBean();
			property.setName(value[0]);
			property.setValue(value[1]);
			properties.add(property);
		}
		PwdCfgBean realmCfg = new PwdCfgBean();
		// The bean holds only the id, which picks the realm's configuration as the row to change.
		realmCfg.setId(1L);
		pwdCfgs.modifyProperties(properties, realmCfg, null, token, REALM);
	}

	@Test
	public void anAccountLockedByWrongPasswordsIsRefusedTheLoginByUserId() throws Exception {
		UserBean user = new UserBean();
		user.setCode("locked_" + unique);
		user.setName("Lou");
		user.setSurname("Locked");
		user.setPassword("Secret_" + unique);
		OrgUnitBean root = new OrgUnitBean();
		root.setId(1L);
		((UserRemote) RunningProgram.lookup("profilemanager.UserEJB/remote")).insert(user, null, root, token, REALM);
		ISecApi secApi = RunningProgram.lookup("profilemanager.SecurityApiEJB/remote");
		// The limit is switched on only after the user exists, so inserting the user is not
		// affected by it.
		wrongPasswordLimit("1", "2");
		try {
			// Two wrong passwords, each refused with 2, which reaches the limit of 2.
			for (int i = 0; i < 2; i++) {
				try {
					secApi.login(user.getCode(), "wrong", REALM);
					fail("a wrong password logged in");
				} catch (BackendException e) {
					assertEquals(2, e.getErrorCode());
				}
			}
			// 5: too many wrong passwords, with the password and by user id alike
			try {
				// Once locked, even the right password is refused with 5.
				secApi.login(user.getCode(), "Secret_" + unique, REALM);
				fail("the locked account logged in with its password");
			} catch (BackendException e) {
				assertEquals(5, e.getErrorCode());
			}
			try {
				// Login by user id takes no password and is still refused with 5 once the account
				// is locked.
				secApi.loginUserId(user.getCode(), REALM);
				fail("the locked account logged in by user id");
			} catch (BackendException e) {
				assertEquals(5, e.getErrorCode());
			}
		} finally {
			// Runs even when an assertion above fails, so the realm is not left with the limit on.
			wrongPasswordLimit("0", "0");
		}
	}

	@Test
	public void thePolicyRefusesPasswordsThatBreakIt() throws Exception {
		try {
			// At configuration time the refusal arrives as a PWDException, caught here by that
			// type.
			pwdCfgs.modifyProperties(policy("lowercase1"), pwdCfg, null, token, REALM);
			fail("a default password without upper-case letters was taken");
		} catch (PWDException e) {
			assertEquals(UPPER_CASE_POLICY_MIN_NUMBER, e.getErrorCode());
		}
		// "UPpercase1" has exactly two upper-case letters, so this save goes through.
		pwdCfgs.modifyProperties(policy("UPpercase1"), pwdCfg, null, token, REALM);
		PwdSyncCfgRemote syncCfgs = RunningProgram.lookup("profilemanager.PwdSyncCfgEJB/remote");
		PwdPolicyBean syncPolicy = new PwdPolicyBean();
		syncPolicy.setName("SYNC_" + unique);
		BeanList<PwdCfgBean> merged = new BeanList<PwdCfgBean>();
		merged.add(pwdCfg);
		// A new sync policy merged with a list holding only this configuration takes its
		// upper-case minimum of 2.
		assertEquals(2, syncCfgs.getMergedPasswordPolicy(syncCfgs.insert(syncPolicy, null, token, REALM), merged, null, token, REALM)
				.getPwdPolicy().getUpperCase().getMin());

		try {
			// The account view's syntax check applies the same configuration and throws a
			// BackendException with the same code.
			accounts.checkPwdSyntax(pwdCfg, "lowercase2", token, REALM);
			fail("a password without upper-case letters passed the syntax check");
		} catch (BackendException e) {
			assertEquals(UPPER_CASE_POLICY_MIN_NUMBER, e.getErrorCode());
		}
		// Passes without an exception: "UPpercase2" holds two upper-case letters.
		accounts.checkPwdSyntax(pwdCfg, "UPpercase2", token, REALM);

		AccountBean account = new AccountBean();
		account.setCode("acc_" + unique);
		// The account is bound to the test's configuration, so its password rules apply to it.
		account.setPwdcfg_id(pwdCfg.getId());
		account.setPerson_code("admin");
		account.setPassword("FIrstpass1");
		// Reassigned for the generated id, which the SCIM request body refers to and changePwd
		// needs.
		account = accounts.add(account, null, token, REALM);
		// the account logs in with its first password, through an application whose target keeps it
		long target = RunningProgram.single("insert into target (state, last_mod_user, last_mod_time, name, pwdcfg) values (0, 'test', now(), ?, ?) returning id",
				"TGT_" + unique, pwdCfg.getId());
		RunningProgram.update("insert into application (state, last_mod_user, last_mod_time, name, description, administrative, target) values (0, 'test', now(), ?, ?, 0, ?)",
				"APP_" + unique, "APP_" + unique, target);
		ISecApi secApi = RunningProgram.lookup("profilemanager.SecurityApiEJB/remote");
		// Checked with the person code and the account's password against the new application, not
		// with the account code.
		assertTrue(secApi.checkUserIDandPwdApplication(token, "admin", "FIrstpass1", "APP_" + unique));

		// Here the bearer is the Base64 of RunningProgram.login()'s result, and the account is
		// named by id in $Ref; the body is read as text, whatever the status code.
		String refused = HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create(RunningProgram.url("/rest/v2/agc/accounts/validatepwd")))
				.header("realm", REALM).header("Authorization", "Bearer " + Base64.getEncoder().encodeToString(RunningProgram.login().getBytes(StandardCharsets.UTF_8)))
				.header("Content-Type", "application/scim+json").POST(HttpRequest.BodyPublishers.ofString("{\"$Ref\":\"" + account.getId() + "\",\"password\":\"lowercase4\"}"))
				.build(), HttpResponse.BodyHandlers.ofString()).body();
		assertTrue(refused, refused.contains("The password has fewer upper-case characters than required."));
		try {
			// The old password is correct, so the refusal with 32 comes only from the new one
			// having no upper-case letters.
			accounts.changePwd(account, "FIrstpass1", "lowercase3", null, token, REALM);
			fail("the password change took a password without upper-case letters");
		} catch (BackendException e) {
			assertEquals(UPPER_CASE_POLICY_MIN_NUMBER, e.getErrorCode());
		}
		// "SEcondpass2" has two upper-case letters and is taken, which puts "FIrstpass1" into the
		// account's history.
		accounts.changePwd(account, "FIrstpass1", "SEcondpass2", null, token, REALM);
		// the first password is in the account's history (ACCOUNT_NO_LAST_N_PWD 3): refused with 37
		try {
			accounts.changePwd(account, "SEcondpass2", "FIrstpass1", null, token, REALM);
			fail("the account's first password was taken again within its last 3");
		} catch (BackendException e) {
			assertEquals(37, e.getErrorCode());
		}

		AccountBean filter = new AccountBean();
		filter.setCode(account.getCode());
		// A search by account code finds one account, and returns the configuration's name as well
		// as its id.
		BeanList<AccountBean> found = accounts.find(filter, null, token, REALM);
		assertEquals(1, found.size());
		assertEquals(pwdCfg.getName(), found.get(0).getPwdcfg_name());
	}
}
