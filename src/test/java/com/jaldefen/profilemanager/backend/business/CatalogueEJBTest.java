/*
 * Drives catalogue services of a running program end to end: each test looks up a remote view
 * through RunningProgram, creates rows whose names carry a per-run suffix, reads them back through
 * the view's find, and checks that duplicate or incomplete beans are refused with an expected
 * BackendException error code. The class-level setup starts the program once and shares the
 * administrator token and the suffix with every test; each test puts its own prefix before the
 * suffix, so its rows do not collide with those of other tests or of earlier runs. The last test
 * leaves the remote views and goes over HTTP: it logs in at the REST login endpoint for a bearer
 * token, then filters the SCIM entitlement list.
 */
package com.jaldefen.profilemanager.backend.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;

import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

import org.junit.BeforeClass;
import org.junit.Test;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.profilemanager.common.bean.AccountTypeBean;
import com.jaldefen.profilemanager.common.bean.ApplicationBean;
import com.jaldefen.profilemanager.common.bean.EntityDeletedPreferenceBean;
import com.jaldefen.profilemanager.common.bean.FunctionalityTypeBean;
import com.jaldefen.profilemanager.common.bean.I18nEntityBean;
import com.jaldefen.profilemanager.common.bean.PreferenceBean;
import com.jaldefen.profilemanager.common.bean.PropertyKeyBean;
import com.jaldefen.profilemanager.common.bean.ResourceBean;
import com.jaldefen.profilemanager.common.bean.ResourceFamilyBean;
import com.jaldefen.profilemanager.common.bean.ResourceTypeBean;
import com.jaldefen.profilemanager.common.bean.RightsLookupBean;
import com.jaldefen.profilemanager.common.bean.TargetBean;
import com.jaldefen.profilemanager.common.bean.UserTypeBean;
import com.jaldefen.profilemanager.common.bean.entitlement.EntitlementBean;
import com.jaldefen.profilemanager.common.interfaces.remote.AccountTypeRemote;
import com.jaldefen.profilemanager.common.interfaces.remote.ApplicationRemote;
import com.jaldefen.profilemanager.common.interfaces.remote.EntitlementI18nRemote;
import com.jaldefen.profilemanager.common.interfaces.remote.EntitlementRemote;
import com.jaldefen.profilemanager.common.interfaces.remote.EntityDeletedPreferenceRemote;
import com.jaldefen.profilemanager.common.interfaces.remote.PreferenceRemote;
import com.jaldefen.profilemanager.common.interfaces.remote.PropertyKeyRemote;
import com.jaldefen.profilemanager.common.interfaces.remote.ResourceRemote;
import com.jaldefen.profilemanager.common.interfaces.remote.RightsRemote;
import com.jaldefen.profilemanager.common.interfaces.remote.TargetRemote;
import com.jaldefen.profilemanager.common.interfaces.remote.UserTypeRemote;
import com.jaldefen.startup.RunningProgram;
import com.jaldefen.toolkit.common.BackendException;
import com.jaldefen.toolkit.common.enums.IdeasLanguage;

/**
 * The catalogue beyond applications and permissions, through the remote views of the
 * started program with the seeded administrator's token on realm PM: account types and targets,
 * resources with their family and type, user types and property keys, preferences, rights lookups and an entitlement's translation; and the administrative entitlement
 * list over HTTP.
 */
public class CatalogueEJBTest {

	/**
	 * Realm name passed as the last argument of every remote call, and sent as the realm header in
	 * the HTTP test.
	 */
	private static final String REALM = "PM";
	/**
	 * Session token of the seeded administrator, fetched once after start and passed to every
	 * remote call; it is static so all tests share one session.
	 */
	private static String token;
	/**
	 * Per-run suffix appended to every created name; all tests in the class share the same value.
	 */
	private static String unique;

	@BeforeClass
	public static void start() throws Exception {
		// Must come before token(), since the token is issued by the started program.
		RunningProgram.start();
		token = RunningProgram.token();
		// Base 36 keeps the suffix short while it still changes from run to run; a clock reading
		// of 46655 ms, for example, would give "zzz".
		unique = Long.toString(System.currentTimeMillis(), 36);
	}

	/**
	 * Like Runnable, but its run may throw checked exceptions, so a lambda that calls a remote
	 * method declared to throw Exception can be passed to assertRefused.
	 */
	private interface Call {
		void run() throws Exception;
	}

	/** The call is refused with the error code given. */
	private static void assertRefused(int code, Call call) throws Exception {
		// Only a BackendException counts as a refusal; any other exception escapes and the test
		// ends in error rather than in a failed assertion.
		try {
			call.run();
			// A call that returns normally lands here; fail throws AssertionError, which the catch
			// below does not match, so a call that succeeded is never taken for a refusal.
			fail("refused with " + code + " expected");
		} catch (BackendException e) {
			// A refusal with a different code still fails the test, so each expected code is
			// pinned exactly.
			assertEquals(code, e.getErrorCode());
		}
	}

	@Test
	public void accountTypesAndTargetsAreKeptByName() throws Exception {
		AccountTypeRemote accountTypes = RunningProgram.lookup("profilemanager.AccountTypeEJB/remote");
		AccountTypeBean type = new AccountTypeBean();
		type.setName("AT_" + unique);
		// The bean insert returns carries the generated id; it replaces the local bean so that the
		// later modify, find and delete work on the stored row.
		type = accountTypes.insert(type, null, token, REALM);
		assertNotNull(type.getId());
		// A fresh bean with the same name and no id; the stored bean is not reused, so the refusal
		// with 330 comes from the name alone.
		AccountTypeBean twin = new AccountTypeBean();
		twin.setName("AT_" + unique);
		assertRefused(330, () -> accountTypes.insert(twin, null, token, REALM));

		type.setName("AT2_" + unique);
		// The bean keeps its id, so modify renames the existing row in place.
		accountTypes.modify(type, null, token, REALM);
		AccountTypeBean filter = new AccountTypeBean();
		filter.setName("AT2_" + unique);
		// The row found under the new name has the original id, which shows the rename changed the
		// row rather than adding a second one.
		assertEquals(type.getId(), accountTypes.find(filter, null, token, REALM).get(0).getId());
		accountTypes.delete(type, null, token, REALM);
		// After delete, a search by the new name returns an empty list rather than null.
		assertEquals(0, accountTypes.find(filter, null, token, REALM).size());

		TargetRemote targets = RunningProgram.lookup("profilemanager.TargetEJB/remote");
		TargetBean target = new TargetBean();
		target.setName("TG_" + unique);
		target.setValue("tg_" + unique);
		// Configuration id 1, the same id the password test treats as the realm's own account
		// configuration.
		target.setPwdcfg_id(1L);
		// Unlike the other inserts here, the target insert takes no second argument before the
		// token.
		target = targets.insert(target, token, REALM);
		TargetBean targetFilter = new TargetBean();
		targetFilter.setName("TG_" + unique);
		BeanList<TargetBean> found = targets.find(targetFilter, null, token, REALM);
		// Exactly one match for the suffixed name, and the value stored with the target comes back
		// with it.
		assertEquals(1, found.size());
		assertEquals("tg_" + unique, found.get(0).getValue());
		// A second target with a name only, lacking the value and configuration the first one had;
		// the insert is refused with 703.
		TargetBean noValue = new TargetBean();
		noValue.setName("TG2_" + unique);
		assertRefused(703, () -> targets.insert(noValue, token, REALM));
	}

	@Test
	public void aResourceAndItsFamilyAreFoundByName() throws Exception {
		ResourceRemote resources = RunningProgram.lookup("profilemanager.ResourceEJB/remote");
		ResourceFamilyBean family = new ResourceFamilyBean();
		family.setName("RF_" + unique);
		family.setDescription("Family " + unique);
		// The stored family is kept for its id, which the resource type below needs.
		family = resources.insertFamily(family, null, token, REALM);
		ResourceFamilyBean familyFilter = new ResourceFamilyBean();
		familyFilter.setName("RF_" + unique);
		BeanList<ResourceFamilyBean> families = resources.findFamily(familyFilter, null, token, REALM);
		assertEquals(1, families.size());
		assertEquals(family.getId(), families.get(0).getId());
		assertEquals("Family " + unique, families.get(0).getDescription());
		// Same name as the stored family but a different description; it is still refused with
		// 720, so the description does not make it distinct.
		ResourceFamilyBean twin = new ResourceFamilyBean();
		twin.setName("RF_" + unique);
		twin.setDescription("Another family " + unique);
		assertRefused(720, () -> resources.insertFamily(twin, null, token, REALM));

		ResourceTypeBean type = new ResourceTypeBean();
		type.setName("RT_" + unique);
		// The type is linked to its family by id only.
		type.setResourcefamily_id(family.getId());
		type = resources.insertType(type, null, token, REALM);
		ResourceBean resource = new ResourceBean();
		resource.setName("RS_" + unique);
		resource.setValue("rs_" + unique);
		resource.setResourcetype_id(type.getId());
		// The result is not kept: the same bean is inserted again on the next line to provoke the
		// duplicate refusal.
		resources.insert(resource, null, token, REALM);
		// Inserting the very same resource again is refused with 720, the same code as the
		// duplicate family.
		assertRefused(720, () -> resources.insert(resource, null, token, REALM));
		ResourceBean filter = new ResourceBean();
		filter.setName("RS_" + unique);
		BeanList<ResourceBean> found = resources.find(filter, null, token, REALM);
		assertEquals(1, found.size());
		assertEquals("rs_" + unique, found.get(0).getValue());
		// Only the type id was set on insert; find returns the type's name and its family's name
		// alongside the resource.
		assertEquals("RT_" + unique, found.get(0).getResourcetype_name());
		assertEquals("RF_" + unique, found.get(0).getResourcefamily_name());
	}

	@Test
	public void aUserTypeAndAPropertyKeyAreReadBack() throws Exception {
		UserTypeRemote userTypes = RunningProgram.lookup("profilemanager.UserTypeEJB/remote");
		UserTypeBean userType = new UserTypeBean();
		userType.setName("UT_" + unique);
		userType = userTypes.insert(userType, null, token, REALM);
		UserTypeBean twin = new UserTypeBean();
		twin.setName("UT_" + unique);
		// The refused twin carries only the name, so it is reused below as a name filter.
		assertRefused(720, () -> userTypes.insert(twin, null, token, REALM));
		// The search by that name finds exactly one row, the one inserted first, which shows the
		// refused insert left nothing behind.
		BeanList<UserTypeBean> types = userTypes.find(twin, null, token, REALM);
		assertEquals(1, types.size());
		assertEquals(userType.getId(), types.get(0).getId());

		PropertyKeyRemote propertyKeys = RunningProgram.lookup("profilemanager.PropertyKeyEJB/remote");
		PropertyKeyBean key = new PropertyKeyBean();
		key.setName("PK_" + unique);
		key.setDescription("Key " + unique);
		// The key is stored with entity 1 and read back with that same value below.
		key.setEntity(1L);
		propertyKeys.insert(key, null, token, REALM);
		PropertyKeyBean keyFilter = new PropertyKeyBean();
		keyFilter.setName("PK_" + unique);
		BeanList<PropertyKeyBean> keys = propertyKeys.find(keyFilter, null, token, REALM);
		// Exactly one key under the suffixed name, with the description given on insert.
		assertEquals(1, keys.size());
		assertEquals("Key " + unique, keys.get(0).getDescription());
		assertEquals(Long.valueOf(1), keys.get(0).getEntity());
		// not multiple unless said so
		assertEquals(Long.valueOf(0), keys.get(0).getMultiple());
	}

	@Test
	public void preferencesAreStoredChangedAndDropped() throws Exception {
		PreferenceRemote preferences = RunningProgram.lookup("profilemanager.UserPreferenceEJB/remote");
		PreferenceBean preference = new PreferenceBean();
		// A preference is keyed by the pair of user id and pid; the find and delete below use a
		// bean holding only those two fields.
		preference.setUserid("admin");
		preference.setPid("PID_" + unique);
		preference.setPreferences("{\"columns\":1}");
		// The result is ignored; the same bean is changed and passed to modify, so modify locates
		// the row by user id and pid.
		preferences.insert(preference, null, token, REALM);
		preference.setPreferences("{\"columns\":2}");
		preferences.modify(preference, null, token, REALM);
		PreferenceBean key = new PreferenceBean();
		key.setUserid("admin");
		key.setPid("PID_" + unique);
		// For preferences, find returns a single bean rather than a list; the stored text is the
		// modified one.
		assertEquals("{\"columns\":2}", preferences.find(key, null, token, REALM).getPreferences());
		preferences.delete(key, null, token, REALM);
		// After delete, find still returns a bean, but its preferences are null, so the test reads
		// the field instead of comparing the bean with null.
		assertEquals(null, preferences.find(key, null, token, REALM).getPreferences());

		EntityDeletedPreferenceRemote deleted = RunningProgram.lookup("profilemanager.EntityDeletedPreferenceEJB/remote");
		EntityDeletedPreferenceBean kept = new EntityDeletedPreferenceBean();
		kept.setPid("DEL_" + unique);
		kept.setType("USER");
		// Reassigned for its generated id, which the find and the delete below rely on.
		kept = deleted.insert(kept, null, token, REALM);
		EntityDeletedPreferenceBean deletedKey = new EntityDeletedPreferenceBean();
		deletedKey.setPid("DEL_" + unique);
		assertEquals(kept.getId(), deleted.find(deletedKey, null, token, REALM).getId());
		deleted.delete(kept, null, token, REALM);
		// Once deleted, the lookup by pid returns a bean with a null id rather than no bean.
		assertEquals(null, deleted.find(deletedKey, null, token, REALM).getId());
		EntityDeletedPreferenceBean noPid = new EntityDeletedPreferenceBean();
		// A bean with no pid is refused with 325.
		assertRefused(325, () -> deleted.insert(noPid, null, token, REALM));
	}

	@Test
	public void rightsLookupsAndAnEntitlementsTranslation() throws Exception {
		RightsRemote rights = RunningProgram.lookup("profilemanager.RightsEJB/remote");
		RightsLookupBean lookup = new RightsLookupBean();
		lookup.setContent("LOOKUP_" + unique);
		lookup.setValue("Value " + unique);
		lookup.setInternalValue("v_" + unique);
		BeanList<RightsLookupBean> lookups = new BeanList<RightsLookupBean>();
		lookups.add(lookup);
		// The lookups are passed as a list along with a true flag; the same list is passed to
		// delete below.
		rights.insertRightsLookup(lookups, true, token, REALM);
		RightsLookupBean contentFilter = new RightsLookupBean();
		contentFilter.setContent("LOOKUP_" + unique);
		// Read back by content alone; one value is found, and its internal value is the one
		// stored.
		BeanList<RightsLookupBean> values = rights.findServiceAttributeLookup(contentFilter, null, token, REALM);
		assertEquals(1, values.size());
		assertEquals("v_" + unique, values.get(0).getInternalValue());
		rights.deleteRightsLookup(lookups, token, REALM);
		// After deleting the same list, nothing is left under that content.
		assertEquals(0, rights.findServiceAttributeLookup(contentFilter, null, token, REALM).size());

		// a permission of an application of its own, translated into the realm's language
		ApplicationRemote applications = RunningProgram.lookup("profilemanager.ApplicationEJB/remote");
		ApplicationBean application = new ApplicationBean();
		application.setName("APP_I18N_" + unique);
		application = applications.insert(application, null, token, REALM);
		FunctionalityTypeBean type = new FunctionalityTypeBean();
		type.setName("TYPE_I18N_" + unique);
		type.setApplication_id(application.getId());
		// The permission below names this type, so the type must exist before the permission is
		// inserted.
		applications.insertFuntionalityType(type, null, token, REALM);
		EntitlementBean permission = new EntitlementBean();
		permission.setName("PERM_I18N_" + unique);
		permission.setType(1L);
		permission.setApplication_id(application.getId());
		permission.setFunctionalityType_name(type.getName());
		EntitlementRemote entitlements = RunningProgram.lookup("profilemanager.EntitlementEJB/remote");
		// The stored permission replaces the local bean, so the updates below carry its id.
		permission = entitlements.insertEntitlement(permission, null, token, REALM);
		permission.setRequiredRes_ou(true);
		// The flag is set to true and stored, giving the stored value that the next update is
		// checked against.
		permission = entitlements.updateEntitlement(permission, null, token, REALM);
		// renamed with its org-unit flag left unset, the permission keeps the stored flag
		permission.setNameI18n("PERM_I18N_RENAMED_" + unique);
		permission.setRequiredRes_ou(null);
		permission = entitlements.updateEntitlement(permission, null, token, REALM);
		// The bean returned by update carries the flag as stored: true, though null was sent.
		assertEquals(Boolean.TRUE, permission.getRequiredRes_ou());

		EntitlementI18nRemote i18n = RunningProgram.lookup("profilemanager.EntitlementI18nEJB/remote");
		// The first active language of the realm; the test needs at least one to be active.
		IdeasLanguage language = i18n.findActiveLanguages(token, REALM).get(0);
		EntitlementBean translated = new EntitlementBean();
		translated.setNameI18n("Translated " + unique);
		translated.setDescriptionI18n("Its translated description");
		BeanList<I18nEntityBean<EntitlementBean>> translations = new BeanList<I18nEntityBean<EntitlementBean>>();
		// The translation pairs the new name and description with that language.
		translations.add(new I18nEntityBean<EntitlementBean>(translated, language));
		// The translations are written for the permission passed as the second argument.
		i18n.modify(translations, permission, token, REALM);
		// The query names the permission and leaves the language null; exactly one translation
		// comes back, in the language used above.
		BeanList<I18nEntityBean<EntitlementBean>> read = i18n.find(new I18nEntityBean<EntitlementBean>(permission, null), token, REALM);
		assertEquals(1, read.size());
		assertEquals(language, read.get(0).getLanguage());
		assertEquals("Translated " + unique, read.get(0).getEntity().getNameI18n());
	}

	/** The administrative entitlements over HTTP, with their application (the SELECT DISTINCT of PostgreSQL). */
	@Test
	public void listsTheAdministrativeEntitlementsOverHttp() throws Exception {
		HttpClient client = HttpClient.newHttpClient();
		// HTTP Basic credentials for the login request, Base64-encoded as that scheme requires.
		String basic = Base64.getEncoder().encodeToString("admin:admin".getBytes(StandardCharsets.UTF_8));
		// Login is a POST with no body; the whole response body is then used as the bearer token.
		String bearer = client.send(HttpRequest.newBuilder(URI.create(RunningProgram.url("/rest/v2/security/login"))).header("realm", REALM)
				.header("Authorization", "Basic " + basic).POST(HttpRequest.BodyPublishers.noBody()).build(), HttpResponse.BodyHandlers.ofString()).body();
		// The SCIM filter contains spaces and quotes, so it is URL-encoded before it goes into the
		// query string.
		String filter = URLEncoder.encode("administrative eq 1 and name eq \"MODIFY_DOMAIN\"", StandardCharsets.UTF_8);
		HttpResponse<String> list = client.send(HttpRequest.newBuilder(URI.create(RunningProgram.url("/rest/v2/agc/entitlements?filter=" + filter)))
				.header("realm", REALM).header("Authorization", "Bearer " + bearer).GET().build(), HttpResponse.BodyHandlers.ofString());
		// The response body is the assertion message, so a failure shows what the server said.
		assertEquals(list.body(), 200, list.statusCode());
		// In a SCIM list response the matches sit in the Resources array.
		JsonNode resources = new ObjectMapper().readTree(list.body()).get("Resources");
		// The filter on name and the administrative flag should match exactly one entitlement.
		assertEquals(list.body(), 1, resources.size());
		// The application name is read from the entitlement's extension schema node, not from the
		// top level of the resource.
		assertEquals("ACCESSGOVERNANCECORE", resources.get(0).get("urn:ibm:params:scim:schemas:extension:bean:agc:2.0:Entitlement").get("application_name").asText());
	}
}
