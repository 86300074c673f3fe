package com.ibm.igi.agcbackend.rest.v2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.net.URI;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.jaldefen.startup.RunningProgram;
import com.jaldefen.toolkit.utility.CryptoUtil;

/**
 * The REST services over HTTP, with the program started as the README starts it: log in
 * through the security service (Basic credentials give a token), list users, create one in an org
 * unit and read the org unit's members with that token, be refused without it; then the rules the
 * services rest on: the bearer-token filter with the header realm, the forgot-password check, the
 * signed light token, SCIM paging and the SCIM errors; and the older services at /rest.
 */
public class RestServicesTest {

	private static final HttpClient client = HttpClient.newHttpClient();
	private static final ObjectMapper json = new ObjectMapper();
	/** Unique in a database that other tests share. */
	private static final String unique = Long.toString(System.currentTimeMillis(), 36);

	private static String token;
	private static long rootId;

	@BeforeClass
	public static void start() throws Exception {
		RunningProgram.start();
		token = login("admin", "admin").body();
		JsonNode root = json.readTree(get("/agc/hierarchies/1/groups?filter=" + encode("code eq \"ROOT\""), token).body());
		rootId = root.get("Resources").get(0).get("id").asLong();
	}

	private static String encode(String text) {
		return URLEncoder.encode(text, StandardCharsets.UTF_8);
	}

	private static HttpResponse<String> send(HttpRequest.Builder request) throws Exception {
		return client.send(request.build(), HttpResponse.BodyHandlers.ofString());
	}

	private static HttpRequest.Builder v2(String path, String realm, String authorization) {
		HttpRequest.Builder request = HttpRequest.newBuilder(URI.create(RunningProgram.url("/rest/v2" + path)));
		if (realm != null)
			request.header("realm", realm);
		if (authorization != null)
			request.header("Authorization", authorization);
		return request;
	}

	private static HttpResponse<String> login(String user, String password) throws Exception {
		String basic = Base64.getEncoder().encodeToString((user + ":" + password).getBytes(StandardCharsets.UTF_8));
		return send(v2("/security/login", "PM", "Basic " + basic).POST(HttpRequest.BodyPublishers.noBody()));
	}

	private static HttpResponse<String> get(String path, String bearer) throws Exception {
		return send(v2(path, "PM", "Bearer " + bearer).GET());
	}

	private static HttpResponse<String> createUser(String userName, String password) throws Exception {
		String user = "{\"userName\":\"" + userName + "\",\"password\":\"" + password + "\",\"name\":{\"givenName\":\"Rest\",\"familyName\":\"" + userName + "\"}}";
		return send(v2("/agc/users?groupId=" + rootId, "PM", "Bearer " + token).header("Content-Type", "application/scim+json")
				.POST(HttpRequest.BodyPublishers.ofString(user)));
	}

	private static HttpResponse<String> post(String path, String body) throws Exception {
		return send(v2(path, "PM", "Bearer " + token).header("Content-Type", "application/scim+json").POST(HttpRequest.BodyPublishers.ofString(body)));
	}

	private static long createGroup(String code) throws Exception {
		return json.readTree(post("/agc/hierarchies/1/groups?parentId=" + rootId, "{\"code\":\"" + code + "\"}").body()).get("id").asLong();
	}

	/** A SCIM error: its status as answered, its content type, and its detail. */
	private static void assertScimError(HttpResponse<String> response, int status, String scimType, String detail) throws Exception {
		assertEquals(response.body(), status, response.statusCode());
		assertEquals("application/scim+json", response.headers().firstValue("Content-Type").orElse(null));
		JsonNode error = json.readTree(response.body());
		assertEquals(status, error.get("status").asInt());
		assertEquals(scimType, error.get("scimType").asText());
		assertTrue(response.body(), error.get("detail").asText().contains(detail));
	}

	@Test
	public void logsInListsCreatesAndReadsAnOrgUnitsMembers() throws Exception {
		// Basic credentials give a token (Base64 of the signed token)
		assertTrue(new String(Base64.getDecoder().decode(token), StandardCharsets.UTF_8).startsWith("<UserSecurityData>"));

		HttpResponse<String> users = get("/agc/users", token);
		assertEquals(users.body(), 200, users.statusCode());
		assertTrue(users.body(), users.body().contains("\"userName\":\"admin\""));

		HttpResponse<String> created = createUser("rest" + unique, "Rest-pwd1");
		assertEquals(created.body(), 200, created.statusCode());
		JsonNode user = json.readTree(created.body());
		assertEquals("rest" + unique, user.get("userName").asText());
		assertEquals(rootId, user.get("organizationalunit_id").asLong());
		assertFalse(created.body(), created.body().contains("Rest-pwd1"));

		JsonNode members = json.readTree(get("/agc/users?filter=" + encode("organizationalunit_id eq " + rootId), token).body());
		boolean found = false;
		for (JsonNode member : members.get("Resources")) {
			assertEquals(rootId, member.get("organizationalunit_id").asLong());
			found |= member.get("userName").asText().equals("rest" + unique);
		}
		assertTrue(members.toString(), found);

		// a group moved below another one and renamed (isOUVisible walks the org units below ROOT)
		long a = createGroup("A" + unique), b = createGroup("B" + unique);
		HttpResponse<String> moved = send(v2("/agc/hierarchies/1/groups/" + b + "?parentId=" + a, "PM", "Bearer " + token).header("Content-Type", "application/scim+json")
				.PUT(HttpRequest.BodyPublishers.ofString("{\"code\":\"B" + unique + "\",\"displayName\":\"Moved\"}")));
		assertEquals(moved.body(), 200, moved.statusCode());

		// without the token: refused
		assertScimError(send(v2("/agc/users", "PM", null).GET()), 401, "internalError", "Bearer Authentication malformed.");
	}

	@Test
	public void bearerTokenIsCheckedForTheRealmAndTheUsersRights() throws Exception {
		assertScimError(send(v2("/agc/users", null, "Bearer " + token).GET()), 401, "invalidValue", "Attribute \"realm\" is required.");
		// a token that is not the program's (its signature does not match)
		String forged = new String(Base64.getDecoder().decode(token), StandardCharsets.UTF_8).replace("value=\"admin\"", "value=\"root\"");
		HttpResponse<String> response = get("/agc/users", Base64.getEncoder().encodeToString(forged.getBytes(StandardCharsets.UTF_8)));
		assertEquals(response.body(), 401, response.statusCode());
		// a user of the realm without the rights of the services
		assertEquals(200, createUser("norights" + unique, "Rest-pwd2").statusCode());
		HttpResponse<String> loggedIn = login("norights" + unique, "Rest-pwd2");
		assertEquals(loggedIn.body(), 200, loggedIn.statusCode());
		assertScimError(get("/agc/users", loggedIn.body()), 401, "internalError", "User is not authorized to operate with this rest api.");
		// only the first colon of Basic credentials ends the user name
		assertEquals(200, createUser("colon" + unique, "Rest:pwd4").statusCode());
		HttpResponse<String> colon = login("colon" + unique, "Rest:pwd4");
		assertEquals(colon.body(), 200, colon.statusCode());
	}

	/** A user who may find users, in a role of his own, may not rebuild a hierarchy (FEATURES/MODIFY_ORGUNIT). */
	@Test
	public void rebuildingAHierarchyNeedsTheOrgUnitRight() throws Exception {
		long user = json.readTree(createUser("finder" + unique, "Rest-pwd6").body()).get("id").asLong();
		long role = RunningProgram.single("insert into entitlement (state, last_mod_user, last_mod_time, application, int_type, name, administrative, published) "
				+ "select 0, 'test', now(), id, 3, ?, 1, 1 from application where name = 'ACCESSGOVERNANCECORE' returning id", "FINDER_" + unique);
		RunningProgram.update("insert into entitlement_flat_hier (state, last_mod_user, last_mod_time, parent, parent_application, parent_type, child, child_application, child_int_type, lvl) "
				+ "select 0, 'test', now(), ?, p.application, 3, p.id, p.application, 1, 1 from entitlement p join profile_type t on t.id = p.profile_type where p.name = 'FIND_USER' and t.name = 'FEATURES'", role);
		RunningProgram.update("insert into employment (state, last_mod_user, last_mod_time, person, entitlement, start_date, creation_date, creation_user) "
				+ "values (0, 'test', now(), ?, ?, now(), now(), 'test')", user, role);
		String finder = login("finder" + unique, "Rest-pwd6").body();
		assertEquals(200, get("/agc/users", finder).statusCode());
		assertScimError(send(v2("/agc/hierarchies/1/build", "PM", "Bearer " + finder).POST(HttpRequest.BodyPublishers.noBody())), 401, "internalError",
				"User is not authorized to operate with this rest api.");
	}

	@Test
	public void pagingAndErrorsAreScim() throws Exception {
		assertEquals(200, createUser("page" + unique, "Rest-pwd3").statusCode());
		JsonNode first = json.readTree(get("/agc/users?itemsPerPage=1&page=1", token).body());
		JsonNode second = json.readTree(get("/agc/users?itemsPerPage=1&page=2", token).body());
		assertEquals(1, first.get("itemsPerPage").asInt());
		assertEquals(2, second.get("page").asInt());
		assertTrue(first.toString(), first.get("totalResults").asInt() >= 2 && first.get("totalPage").asInt() == first.get("totalResults").asInt());
		assertEquals(1, first.get("Resources").size());
		assertNotEquals(first.get("Resources").get(0).get("id"), second.get("Resources").get(0).get("id"));

		// a filter that is not SCIM: the service's ScimException, mapped to its status
		assertScimError(get("/agc/users?filter=" + encode("organizationalunit_id equals 1"), token), 400, "invalidValue", "is not valid");
		// a failure of the backend (no such hierarchy): an internal SCIM error
		assertScimError(get("/agc/hierarchies/999999/groups", token), 500, "internalError", "BackendException");
	}

	/** The user names that a filter on the users finds. */
	private static List<String> userNames(String filter) throws Exception {
		HttpResponse<String> users = get("/agc/users?itemsPerPage=100&filter=" + encode(filter), token);
		assertEquals(users.body(), 200, users.statusCode());
		List<String> names = new ArrayList<String>();
		for (JsonNode user : json.readTree(users.body()).path("Resources"))
			names.add(user.get("userName").asText());
		return names;
	}

	/** Starts with, ends with and contains each match their own part of the value. */
	@Test
	public void filterOperatorsStartEndAndContain() throws Exception {
		assertTrue(userNames("code sw \"adm\"").contains("admin"));
		assertFalse(userNames("code sw \"dmin\"").contains("admin"));
		assertTrue(userNames("code ew \"dmin\"").contains("admin"));
		assertFalse(userNames("code ew \"adm\"").contains("admin"));
		assertTrue(userNames("code co \"dmi\"").contains("admin"));
	}

	/** The forgot-password requests: the realm's password service must be on; the reset carries the light token. */
	@Test
	public void forgotPasswordCheckAndLightToken() throws Exception {
		String userCode = "reset" + unique;
		assertEquals(200, createUser(userCode, "Rest-pwd4").statusCode());
		String path = "/agc/accounts/forgotpwd/password?user=" + userCode;

		assertScimError(send(v2("/agc/accounts/forgotpwd/challenges?user=" + userCode, null, null).GET()), 401, "invalidValue", "Attribute \"realm\" is required.");
		assertScimError(send(v2("/agc/accounts/forgotpwd/challenges?user=" + userCode, "PM", null).GET()), 500, "internalError", "Forgot password is not enabled.");

		try (Connection db = DriverManager.getConnection("jdbc:postgresql://127.0.0.1:" + System.getProperty("PM_DB_PORT", "55432") + "/pm", "pm", "pm")) {
			PreparedStatement enable = db.prepareStatement("UPDATE pwdcfgcnt SET value = ? WHERE pwdcfg = 1 AND name = 'PWDSERVICE_ENABLE'");
			enable.setString(1, "1");
			enable.executeUpdate();
			try {
				// the light token: "expiry millis@signature" of expiry, user and "Ideas", signed with the program's key
				System.setProperty("JALDEFEN_HOME", System.getenv().getOrDefault("JALDEFEN_HOME", "001_com/src/main/resources"));
				long expiry = System.currentTimeMillis() + 60000;
				String valid = expiry + "@" + CryptoUtil.signature(expiry + userCode + "Ideas");
				long past = System.currentTimeMillis() - 1000;
				String expired = past + "@" + CryptoUtil.signature(past + userCode + "Ideas");
				String otherUser = expiry + "@" + CryptoUtil.signature(expiry + "admin" + "Ideas");
				String body = "{\"newPassword\":\"Rest-pwd5\"}";

				assertScimError(reset("/agc/accounts/forgotpwd/password", valid, body), 401, "invalidValue", "Account identifier is required.");
				assertScimError(reset(path, null, body), 401, "invalidValue", "Token is required.");
				assertScimError(reset(path, otherUser, body), 401, "invalidValue", "Token malformed.");
				assertScimError(reset(path, expired, body), 401, "invalidValue", "Token expired.");

				// with the service on and a valid token both filters let the request reach the reset itself
				HttpResponse<String> passed = reset(path, valid, body);
				assertNotEquals(passed.body(), 401, passed.statusCode());
				assertFalse(passed.body(), passed.body().contains("Forgot password is not enabled."));
			} finally {
				enable.setString(1, "0");
				enable.executeUpdate();
			}
		}
	}

	private static HttpResponse<String> reset(String path, String lightToken, String body) throws Exception {
		return send(v2(path, "PM", lightToken == null ? null : "Bearer " + encode(lightToken)).header("Content-Type", "application/scim+json")
				.POST(HttpRequest.BodyPublishers.ofString(body)));
	}

	/** The catalogue: a permission of an application, its attributes in the extension that its schema names; a target. */
	@Test
	public void createsAPermissionOfAnApplicationAndATarget() throws Exception {
		String extension = "urn:ibm:params:scim:schemas:extension:bean:agc:2.0:Entitlement";
		long application = json.readTree(post("/agc/applications", "{\"name\":\"APP_" + unique + "\",\"target_name\":\"IDEAS\"}").body()).get("id").asLong();
		RunningProgram.update("insert into profile_type (state, last_mod_user, last_mod_time, application, name) values (0, 'test', now(), ?, ?)", application, "TYPE_" + unique);
		HttpResponse<String> permission = post("/agc/entitlements", "{\"name\":\"PERM_" + unique + "\",\"type\":1,\"" + extension + "\":{\"application_id\":" + application
				+ ",\"functionalityType_name\":\"TYPE_" + unique + "\"}}");
		assertEquals(permission.body(), application, json.readTree(permission.body()).path(extension).path("application_id").asLong());

		// name and accountcfg_id, the fields that the service asks for
		HttpResponse<String> target = post("/agc/targets", "{\"name\":\"TARGET_" + unique + "\",\"accountcfg_id\":1}");
		assertEquals(target.body(), 1, json.readTree(target.body()).path("accountcfg_id").asLong());
		// an application may name its target's value
		RunningProgram.update("insert into target (state, last_mod_user, last_mod_time, name, value, pwdcfg) values (0, 'test', now(), ?, ?, 1)", "TV_" + unique, "V_" + unique);
		HttpResponse<String> withValue = post("/agc/applications", "{\"name\":\"APPV_" + unique + "\",\"target_name\":\"TV_" + unique + "\",\"target_value\":\"V_" + unique + "\"}");
		assertEquals(withValue.body(), 200, withValue.statusCode());
	}

	/** The older services (/rest): log in with form fields, the token answered URL-encoded, and checked back. */
	@Test
	public void olderServicesAnswer() throws Exception {
		HttpResponse<String> login = send(HttpRequest.newBuilder(URI.create(RunningProgram.url("/rest/security/login")))
				.header("Content-Type", "application/x-www-form-urlencoded").POST(HttpRequest.BodyPublishers.ofString("userID=admin&password=admin&realm=PM")));
		assertEquals(login.body(), 200, login.statusCode());
		String oldToken = json.readTree(login.body()).get("response").asText();
		assertTrue(URLDecoder.decode(oldToken, StandardCharsets.UTF_8).startsWith("<UserSecurityData>"));

		HttpResponse<String> checked = send(HttpRequest.newBuilder(URI.create(RunningProgram.url("/rest/security/checkToken"))).header("token", oldToken)
				.header("Content-Type", "application/x-www-form-urlencoded").POST(HttpRequest.BodyPublishers.ofString("realm=PM")));
		assertEquals(checked.body(), 200, checked.statusCode());
		assertTrue(checked.body(), json.readTree(checked.body()).get("response").asBoolean());
	}
}
