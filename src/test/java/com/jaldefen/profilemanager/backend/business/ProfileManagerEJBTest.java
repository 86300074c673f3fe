/*
 * Exercises the profile manager's remote views in a running program: org units and users with a
 * granted permission, a permission made an administrator permission, catalogue look-ups by id, the
 * realm configuration, easy onboarding counts and log file download. A shared helper builds a
 * fresh application with a functionality type and one permission, so each test that needs a
 * permission gets one no other test touches. Startup once per class provides the token and the
 * name suffix that every created row carries.
 */
package com.jaldefen.profilemanager.backend.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;

import com.jaldefen.easyonboarding.common.interfaces.remote.EasyOnboardingRemote;
import com.jaldefen.job.common.bean.JobBean;
import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.pm.web.bean.AbstractBean;
import com.jaldefen.profilemanager.common.bean.ApplicationBean;
import com.jaldefen.profilemanager.common.bean.ConfigurationBean;
import com.jaldefen.profilemanager.common.bean.FunctionalityTypeBean;
import com.jaldefen.profilemanager.common.bean.OrgUnitBean;
import com.jaldefen.profilemanager.common.bean.PropertyBean;
import com.jaldefen.profilemanager.common.bean.PropertyKeyBean;
import com.jaldefen.profilemanager.common.bean.RepositoryBean;
import com.jaldefen.profilemanager.common.bean.TargetBean;
import com.jaldefen.profilemanager.common.bean.UserBean;
import com.jaldefen.profilemanager.common.bean.entitlement.EntitlementBean;
import com.jaldefen.profilemanager.common.enumerations.PermissionStatus;
import com.jaldefen.profilemanager.common.interfaces.remote.ApplicationRemote;
import com.jaldefen.profilemanager.common.interfaces.remote.ConfigurationRemote;
import com.jaldefen.profilemanager.common.interfaces.remote.EntitlementRemote;
import com.jaldefen.profilemanager.common.interfaces.remote.FileDownloadInputStreamRemote;
import com.jaldefen.profilemanager.common.interfaces.remote.LogDownloadRemote;
import com.jaldefen.profilemanager.common.interfaces.remote.OrgUnitRemote;
import com.jaldefen.profilemanager.common.interfaces.remote.PropertyKeyRemote;
import com.jaldefen.profilemanager.common.interfaces.remote.TargetRemote;
import com.jaldefen.profilemanager.common.interfaces.remote.UserRemote;
import com.jaldefen.startup.RunningProgram;
import com.jaldefen.toolkit.common.BackendException;

/**
 * The profile manager's jobs through the remote views of the started program, as its clients call
 * them (interceptors, Direct, DAO, PostgreSQL), with the seeded administrator's token for
 * ACCESSGOVERNANCECORE on realm PM: org units and users, the catalogue, the realm's
 * configuration, easy onboarding, log and file download.
 */
public class ProfileManagerEJBTest {

	/**
	 * Realm passed as the last argument of every remote call.
	 */
	private static final String REALM = "PM";
	private static String token;
	private static String unique;

	@BeforeClass
	public static void start() throws Exception {
		// Must run before token(), which asks the started program for the session.
		RunningProgram.start();
		token = RunningProgram.token();
		// Shared suffix in base 36; each test adds its own prefix, such as "UP_", "OU_" or
		// "EASY_".
		unique = Long.toString(System.currentTimeMillis(), 36);
	}

	/** An application of its own, with a functionality type and one permission in it. */
	private static EntitlementBean permission(String name, Long state) throws Exception {
		ApplicationRemote applications = RunningProgram.lookup("profilemanager.ApplicationEJB/remote");
		ApplicationBean application = new ApplicationBean();
		// Names derive from the given one, e.g. "PERM_x" gives application "APP_PERM_x" and type
		// "TYPE_PERM_x".
		application.setName("APP_" + name);
		application.setDescription("Application of " + name);
		application = applications.insert(application, null, token, REALM);
		FunctionalityTypeBean type = new FunctionalityTypeBean();
		type.setName("TYPE_" + name);
		type.setApplication_id(application.getId());
		// The type must exist before the permission, which refers to it by name.
		applications.insertFuntionalityType(type, null, token, REALM);
		EntitlementBean permission = new EntitlementBean();
		permission.setName(name);
		permission.setType(1L);
		// State may be null, as in the first test, or a PermissionStatus code, as in the
		// onboarding test.
		permission.setState(state);
		permission.setApplication_id(application.getId());
		permission.setFunctionalityType_name(type.getName());
		EntitlementRemote entitlements = RunningProgram.lookup("profilemanager.EntitlementEJB/remote");
		// The returned bean carries the stored id and application id that callers later filter by.
		return entitlements.insertEntitlement(permission, null, token, REALM);
	}

	@Test
	public void createsAnOrgUnitAndAUserWithAnEntitlementAndReadsThemBack() throws Exception {
		OrgUnitRemote orgUnits = RunningProgram.lookup("profilemanager.OrgUnitEJB/remote");
		OrgUnitBean root = new OrgUnitBean();
		// Only the id is set; it stands for the root unit as the parent of the first insert.
		root.setId(1L);
		OrgUnitBean upper = new OrgUnitBean();
		upper.setCode("UP_" + unique);
		// The stored bean replaces the local one, so its id makes it a valid parent for the next
		// insert.
		upper = orgUnits.insert(upper, root, false, false, token, REALM);
		OrgUnitBean unit = new OrgUnitBean();
		unit.setCode("OU_" + unique);
		unit.setName("Unit " + unique);
		unit.setDescription("Described " + unique);
		unit = orgUnits.insert(unit, upper, false, false, token, REALM);

		UserRemote users = RunningProgram.lookup("profilemanager.UserEJB/remote");
		UserBean user = new UserBean();
		user.setCode("user_" + unique);
		user.setName("Ada");
		user.setSurname("Tester");
		user.setPassword("Secret_" + unique);
		// The user is placed in the lower unit, not in upper.
		user = users.insert(user, null, unit, token, REALM);
		// a unit's users with its sub-units' (connectby below ROOT), the parents with their administrators
		assertEquals(1, orgUnits.findUser(new UserBean(), upper, true, null, token, REALM).size());
		assertEquals(3, orgUnits.findParent(unit, true, token, REALM).size());

		// Null state leaves the permission's state to whatever insertEntitlement gives by default.
		EntitlementBean permission = permission("PERM_" + unique, null);
		BeanList<EntitlementBean> granted = new BeanList<EntitlementBean>();
		granted.add(permission);
		// The unit is given the permission first, then the user in that unit is granted it.
		orgUnits.addRoles(granted, unit, false, null, token, REALM);
		users.addEntitlement(granted, null, null, user, unit, false, null, token, REALM);
		// the permission made an administrator permission (IDEAS_ADMIN=OU) held on the upper unit: its holder is that parent's administrator
		PropertyKeyRemote keys = RunningProgram.lookup("profilemanager.PropertyKeyEJB/remote");
		PropertyKeyBean key = new PropertyKeyBean();
		key.setName("IDEAS_ADMIN");
		// The key is created only when absent, so a database that already has it does not get a
		// duplicate.
		if (keys.find(key, null, token, REALM).isEmpty())
			keys.insert(key, null, token, REALM);
		PropertyBean administrator = new PropertyBean();
		administrator.setPropertyKey_name("IDEAS_ADMIN");
		administrator.addValue("OU");
		// Marked inheritable with 1.
		administrator.setInheritable(1L);
		BeanList<PropertyBean> properties = new BeanList<PropertyBean>();
		properties.add(administrator);
		EntitlementRemote entitlements = RunningProgram.lookup("profilemanager.EntitlementEJB/remote");
		entitlements.addProperties(properties, permission, null, token, REALM);
		BeanList<AbstractBean> administered = new BeanList<AbstractBean>();
		administered.add(upper);
		// Ties the user's holding of the permission to upper as the resource it covers.
		users.addResource(user, permission, administered, null, token, REALM);
		// Index 1 of the same three-element parent list is the upper unit, and its first
		// administrator is the user.
		assertEquals(user.getCode(), orgUnits.findParent(unit, true, token, REALM).get(1).getAdminList().get(0).getCode());

		OrgUnitBean unitFilter = new OrgUnitBean();
		unitFilter.setCode(unit.getCode());
		BeanList<OrgUnitBean> units = orgUnits.find(unitFilter, null, null, token, REALM);
		assertEquals(1, units.size());
		assertEquals("Unit " + unique, units.get(0).getName());
		assertEquals("Described " + unique, units.get(0).getDescription());

		UserBean userFilter = new UserBean();
		userFilter.setCode(user.getCode());
		BeanList<UserBean> found = users.find(userFilter, null, token, REALM);
		assertEquals(1, found.size());
		assertEquals("Tester", found.get(0).getSurname());
		// The user's org unit code comes back with the user, though the insert passed the unit as
		// a bean.
		assertEquals(unit.getCode(), found.get(0).getOrganizationalunit_code());

		ApplicationRemote applications = RunningProgram.lookup("profilemanager.ApplicationEJB/remote");
		ApplicationBean applicationFilter = new ApplicationBean();
		// Filtering by id alone; one application is found, with the description the helper set.
		applicationFilter.setId(permission.getApplication_id());
		BeanList<ApplicationBean> catalogue = applications.find(applicationFilter, null, null, token, REALM);
		assertEquals(1, catalogue.size());
		assertEquals("Application of " + permission.getName(), catalogue.get(0).getDescription());

		// a search by id: the filter keeps the id it was given
		TargetRemote targets = RunningProgram.lookup("profilemanager.TargetEJB/remote");
		TargetBean target = new TargetBean();
		target.setName("TARGET_" + unique);
		target.setValue("target_" + unique);
		// Inserted with name and value only, with no password configuration.
		target = targets.insert(target, token, REALM);
		TargetBean targetFilter = new TargetBean();
		targetFilter.setId(target.getId());
		BeanList<TargetBean> byId = targets.find(targetFilter, null, token, REALM);
		assertEquals(1, byId.size());
		assertEquals("TARGET_" + unique, byId.get(0).getName());

		UserBean holder = new UserBean();
		holder.setId(user.getId());
		// A holder with only the id set and an empty EntitlementBean as the filter; exactly the
		// one granted permission is listed.
		BeanList<EntitlementBean> held = users.findEntitlement(new EntitlementBean(), null, holder, null, token, REALM);
		assertEquals(1, held.size());
		assertEquals(permission.getName(), held.get(0).getName());

		// a renamed unit keeps its hierarchy, so it is still found
		unit.setName("Renamed " + unique);
		// Only the name changed; the unit is found again by its unchanged code.
		orgUnits.update(unit, null, token, REALM);
		assertEquals(1, orgUnits.find(unitFilter, null, null, token, REALM).size());
	}

	@Test
	public void readsAndSavesTheRealmConfiguration() throws Exception {
		ConfigurationRemote configuration = RunningProgram.lookup("profilemanager.ConfigurationEJB/remote");
		// An empty ConfigurationBean as the filter returns the realm's settings as one bean read
		// by attribute.
		ConfigurationBean settings = configuration.find(new ConfigurationBean(), token, REALM);
		// the first realm's rows (db/90_first_realm.sql)
		assertEquals("60", settings.getAttribute(ConfigurationBean.TOKEN_VALIDITY));
		assertEquals("1", settings.getAttribute(ConfigurationBean.LOGIN_UP));
		// saving reloads the realm, and the session that saved goes on
		configuration.update(settings, token, REALM);
		assertEquals("60", configuration.find(new ConfigurationBean(), token, REALM).getAttribute(ConfigurationBean.TOKEN_VALIDITY));
		// the columns of the HR feed, through repository 1's query file
		RepositoryBean feed = new RepositoryBean();
		feed.setId(1L);
		// The first column of the feed is named "ID".
		assertEquals("ID", configuration.getAllUserData(feed, token, REALM).get(0).getName());
	}

	@Test
	public void easyOnboardingCountsAndFindsTheApplicationsPermissions() throws Exception {
		// Created with state TBD, so the count below has one entry under that status.
		EntitlementBean permission = permission("EASY_" + unique, PermissionStatus.TBD.getCode());
		ApplicationBean application = new ApplicationBean();
		// Only the id is set, enough to name the application to the onboarding view.
		application.setId(permission.getApplication_id());
		BeanList<ApplicationBean> applications = new BeanList<ApplicationBean>();
		applications.add(application);

		EasyOnboardingRemote onboarding = RunningProgram.lookup("easyonboarding.ApplicationEJB/remote");
		// The map has one key, since the fresh application's only permission is TBD, and that key
		// counts 1.
		Map<PermissionStatus, Long> counts = onboarding.countPermissionInfo(applications, token, REALM);
		assertEquals(1, counts.size());
		assertEquals(Long.valueOf(1), counts.get(PermissionStatus.TBD));
		// An empty EntitlementBean filter lists all of the application's permissions: just the
		// one.
		BeanList<EntitlementBean> found = onboarding.findPermission(new EntitlementBean(), applications, null, token, REALM);
		assertEquals(1, found.size());
		assertEquals(permission.getName(), found.get(0).getName());
		// an IT role of the application is not listed among its permissions
		EntitlementBean role = new EntitlementBean();
		role.setName("ROLE_" + unique);
		role.setType(2L);
		role.setApplication_id(application.getId());
		EntitlementRemote entitlements = RunningProgram.lookup("profilemanager.EntitlementEJB/remote");
		entitlements.insertEntitlement(role, null, token, REALM);
		// After adding a role of type 2 to the same application, the count of permissions stays at
		// 1.
		assertEquals(1, onboarding.findPermission(new EntitlementBean(), applications, null, token, REALM).size());
	}

	@Test
	public void listsTheLogFilesAndDownloadsOne() throws Exception {
		LogDownloadRemote logs = RunningProgram.lookup("profilemanager.LogDownloadEJB/remote");
		// The map's keys are log file names; the value under a name is what download expects as
		// the JobBean name.
		HashMap<String, String> files = logs.find("ACCESSGOVERNANCECORE", token, REALM);
		assertTrue(files.toString(), files.containsKey("accessgovernancecore.log"));
		// An unknown application gives an empty map rather than an exception.
		assertTrue(logs.find("NO_SUCH_APPLICATION", token, REALM).isEmpty());

		FileDownloadInputStreamRemote download = RunningProgram.lookup("profilemanager.FileDownloadInputStreamEJB/remote");
		JobBean file = new JobBean();
		file.setName(files.get("accessgovernancecore.log"));
		// init must come before readByte; it binds the download to the file named in the bean.
		download.init(file, REALM);
		ByteArrayOutputStream content = new ByteArrayOutputStream();
		// The do-while reads at least one 512-byte chunk before isAvailable is first asked.
		do {
			content.write(download.readByte(512));
		} while (download.isAvailable());
		// Closed only after the last chunk is read; the same view is then reused with another file
		// name.
		download.close();
		// NUL characters are stripped before the text is checked, so zero bytes in the read chunks
		// do not end up in the compared text.
		String text = content.toString("UTF-8").replace("\0", "");
		assertFalse(text.isEmpty());
		// find writes to the realm's logger, whose lines go to that file
		assertTrue(text, text.contains(" PM - test"));
		// a file outside the folder of the log files is not served
		file.setName("pom.xml");
		// Any BackendException counts as a refusal; the AssertionError from fail is not caught, so
		// a served file fails the test.
		try {
			download.init(file, REALM);
			fail("pom.xml was served");
		} catch (BackendException expected) {
		}
	}
}
