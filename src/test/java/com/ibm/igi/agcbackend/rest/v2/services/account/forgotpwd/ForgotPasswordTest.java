/*
 * Runs the forgot-password flow against the started program over HTTP, with a direct JDBC
 * connection to the realm's database that switches settings and reads back what the services
 * stored. start logs in as admin, finds the root org unit and turns the password service on. Each
 * test creates a user with stored answers, answers the questions over REST to get a light token,
 * and posts the reset with it. The admin token, rootId, the connection and the pwdcfgcnt rows are
 * shared, so each reset test sets the forgot mode it needs, and restore puts every setting back
 * after all tests.
 */
package com.ibm.igi.agcbackend.rest.v2.services.account.forgotpwd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Base64;

import javax.mail.internet.MimeMessage;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetupTest;
import com.ibm.passwordservice.backend.dao.ChallengeDAO;
import com.jaldefen.startup.RunningProgram;
import com.jaldefen.toolkit.utility.HashUtil;
import com.norterix.email.backend.job.SendEmailJob;

/**
 * Forgot password over REST as a user runs it, with the realm's password service on: the
 * user answers the challenge questions of the account, gets the light token, and asks for the
 * reset; ForgotPwdFactory picks the way that the account configuration turns on. Immediate: the
 * new password is set at once and logs in. E-mail: a password is generated and set, to be changed
 * at the next login, and the mail service sends it with the template "ForgotPassword" (to GreenMail,
 * which the realm's SMTP_HOST and SMTP_PORT point at).
 */
public class ForgotPasswordTest {

	private static final HttpClient client = HttpClient.newHttpClient();
	private static final ObjectMapper json = new ObjectMapper();
	/**
	 * Base 36 of the current millis, so the user codes of one run differ from those of earlier
	 * runs in the same database.
	 */
	private static final String unique = Long.toString(System.currentTimeMillis(), 36);
	/**
	 * The one answer given to every question; it carries the run's suffix too.
	 */
	private static final String ANSWER = "blue " + unique;

	private static String token;
	private static long rootId;
	/**
	 * Opened in start and closed in restore; setting, mode and the tests read and write through
	 * it.
	 */
	private static Connection db;

	@BeforeClass
	public static void start() throws Exception {
		RunningProgram.start();
		token = login("admin", "admin").body();
		// The root org unit is found by filtering hierarchy 1's groups on code ROOT;
		// userWithAnswers creates its users in it.
		JsonNode root = json.readTree(send(v2("/agc/hierarchies/1/groups?filter=" + encode("code eq \"ROOT\""), "Bearer " + token).GET()).body());
		rootId = root.get("Resources").get(0).get("id").asLong();
		db = DriverManager.getConnection("jdbc:postgresql://127.0.0.1:" + System.getProperty("PM_DB_PORT", "55432") + "/pm", "pm", "pm");
		// Without this the challenge requests answer "Forgot password is not enabled." before any
		// question is asked.
		setting("PWDSERVICE_ENABLE", "1");
	}

	@AfterClass
	public static void restore() throws Exception {
		// Runs whatever the tests left on: the service and the three policy settings go back to
		// "0" and both mode rows are deleted.
		setting("PWDSERVICE_ENABLE", "0");
		for (String name : new String[] { "PWD_CHECK_BUILD", "PWD_MIN_LENGTH", "PWD_NUM_CHAR" })
			setting(name, "0");
		mode("PWDSERVICE_FORGOT_MODE_IMMEDIATE", null);
		mode("PWDSERVICE_FORGOT_MODE_EMAIL", null);
		db.close();
	}

	/**
	 * Updates only: if pwdcfg 1 has no row of that name, nothing changes and nothing fails.
	 */
	private static void setting(String name, String value) throws Exception {
		try (PreparedStatement ps = db.prepareStatement("UPDATE pwdcfgcnt SET value = ? WHERE pwdcfg = 1 AND name = ?")) {
			ps.setString(1, value);
			ps.setString(2, name);
			ps.executeUpdate();
		}
	}

	/** A way of forgot password of the realm's account configuration turned on (1), or no longer set (null). */
	private static void mode(String name, String value) throws Exception {
		// Deleting first means the row is never doubled, and a null value just leaves it removed.
		try (PreparedStatement ps = db.prepareStatement("DELETE FROM pwdcfgcnt WHERE pwdcfg = 1 AND name = ?")) {
			ps.setString(1, name);
			ps.executeUpdate();
		}
		if (value != null) {
			try (PreparedStatement ps = db.prepareStatement(
					"INSERT INTO pwdcfgcnt (state, last_mod_user, last_mod_time, pwdcfg, name, value) VALUES (0, 'test', now(), 1, ?, ?)")) {
				ps.setString(1, name);
				ps.setString(2, value);
				ps.executeUpdate();
			}
		}
	}

	private static String encode(String text) {
		return URLEncoder.encode(text, StandardCharsets.UTF_8);
	}

	private static HttpResponse<String> send(HttpRequest.Builder request) throws Exception {
		return client.send(request.build(), HttpResponse.BodyHandlers.ofString());
	}

	private static HttpRequest.Builder v2(String path, String authorization) {
		// The realm header is always PM; a null authorization leaves the header out, as the
		// challenge requests need.
		HttpRequest.Builder request = HttpRequest.newBuilder(URI.create(RunningProgram.url("/rest/v2" + path))).header("realm", "PM");
		if (authorization != null)
			request.header("Authorization", authorization);
		return request;
	}

	private static HttpRequest.BodyPublisher body(Object value) throws Exception {
		return HttpRequest.BodyPublishers.ofString(json.writeValueAsString(value));
	}

	private static HttpResponse<String> login(String user, String password) throws Exception {
		// Basic credentials are the Base64 of "user:password" in UTF-8.
		String basic = Base64.getEncoder().encodeToString((user + ":" + password).getBytes(StandardCharsets.UTF_8));
		return send(v2("/security/login", "Basic " + basic).POST(HttpRequest.BodyPublishers.noBody()));
	}

	/** A user of the root unit with an e-mail address, whose answer to every question is ANSWER. */
	private static String userWithAnswers(String userCode) throws Exception {
		// Old-pwd1 is the password that the reset tests later expect to stop working.
		ObjectNode user = json.createObjectNode().put("userName", userCode).put("password", "Old-pwd1");
		user.putObject("name").put("givenName", "Forgot").put("familyName", userCode);
		// This address is where the e-mail way sends the new password.
		user.putArray("emails").addObject().put("value", userCode + "@example.org");
		HttpResponse<String> created = send(v2("/agc/users?groupId=" + rootId, "Bearer " + token).header("Content-Type", "application/scim+json").POST(body(user)));
		assertEquals(created.body(), 200, created.statusCode());

		// the answers to the realm's questions, stored as the password service stores them
		try (PreparedStatement ps = db.prepareStatement("INSERT INTO challenge_answer (state, last_mod_user, last_mod_time, pwdmanagement, challenge, answer) "
				+ "SELECT 0, 'test', now(), p.id, c.id, ? FROM pwdmanagement p, challenge c WHERE p.code = ? AND p.pwdcfg = 1 AND c.pwdcfg = 1")) {
			// The answer is hashed by ChallengeDAO as the service stores it; the select crosses
			// the user's pwdmanagement row with every challenge of pwdcfg 1, one row per question,
			// and the assert fails if the realm has no questions.
			ps.setString(1, new ChallengeDAO(null).hashAnswer(ANSWER));
			ps.setString(2, userCode);
			assertTrue(ps.executeUpdate() > 0);
		}
		return userCode;
	}

	/** The questions asked, answered right: the light token of the reset. */
	private static String answerChallenges(String userCode) throws Exception {
		// Asked without Authorization; the answer is a JSON array of questions, each with an id.
		HttpResponse<String> asked = send(v2("/agc/accounts/forgotpwd/challenges?user=" + userCode, null).GET());
		assertEquals(asked.body(), 200, asked.statusCode());
		ArrayNode answers = json.createArrayNode();
		// Each question is answered by echoing its id with ANSWER.
		for (JsonNode question : json.readTree(asked.body()))
			answers.addObject().put("id", question.get("id").asText()).put("answer", ANSWER);
		assertTrue(asked.body(), answers.size() > 0);
		HttpResponse<String> answered = send(v2("/agc/accounts/forgotpwd/challenges?user=" + userCode, null)
				.header("Content-Type", "application/scim+json").POST(body(answers)));
		assertEquals(answered.body(), 200, answered.statusCode());
		// The body of the successful answer is the light token itself, passed as it is to reset.
		return answered.body();
	}

	private static HttpResponse<String> reset(String userCode, String lightToken, String newPassword) throws Exception {
		ObjectNode change = json.createObjectNode();
		change.put("newPassword", newPassword);
		// The light token is URL-encoded before it goes into the Bearer header.
		return send(v2("/agc/accounts/forgotpwd/password?user=" + userCode, "Bearer " + encode(lightToken))
				.header("Content-Type", "application/scim+json").POST(body(change)));
	}

	@Test
	public void theSameAnswerOfTwoAccountsIsStoredSaltedAndValidatesForEach() throws Exception {
		String[] userCodes = { userWithAnswers("salted" + unique), userWithAnswers("salty" + unique) };
		String[] stored = new String[2];
		// For each account the stored value is read back, checked not to be a plain hash, and the
		// same ANSWER is still accepted by the service.
		for (int i = 0; i < 2; i++) {
			// Only the first stored row is compared, even when the realm has several questions.
			try (PreparedStatement ps = db.prepareStatement("SELECT a.answer FROM challenge_answer a JOIN pwdmanagement p ON p.id = a.pwdmanagement WHERE p.code = ? AND p.pwdcfg = 1")) {
				ps.setString(1, userCodes[i]);
				try (ResultSet rs = ps.executeQuery()) {
					assertTrue(rs.next());
					stored[i] = rs.getString(1);
				}
			}
			// The stored answer must not equal an unsalted SHA-256 of the upper-cased answer.
			assertNotEquals(new HashUtil(null).hash(ANSWER.toUpperCase(), "SHA-256"), stored[i]);
			answerChallenges(userCodes[i]);
		}
		// Same answer, different stored values: the hashes differ per account.
		assertNotEquals(stored[0], stored[1]);
	}

	@Test
	public void immediateResetSetsTheNewPasswordThatLogsIn() throws Exception {
		// The e-mail row is removed first so only the immediate way is on.
		mode("PWDSERVICE_FORGOT_MODE_EMAIL", null);
		mode("PWDSERVICE_FORGOT_MODE_IMMEDIATE", "1");
		String userCode = userWithAnswers("forgot" + unique);
		// Before the reset the new password must not log in.
		assertNotEquals(200, login(userCode, "New-pwd2").statusCode());
		// a forgotten password's reset is the user's own change: a policy of 8 characters and a digit refuses it, the old password stays
		for (String[] policy : new String[][] { { "PWD_CHECK_BUILD", "1" }, { "PWD_MIN_LENGTH", "8" }, { "PWD_NUM_CHAR", "1" } })
			setting(policy[0], policy[1]);
		// With a build check, 8 characters minimum and one digit, "short" (5 letters, no digit)
		// fails both rules; the response itself is not checked, only that Old-pwd1 still logs in.
		// The policy stays on, and New-pwd2 (8 characters, one digit) passes it.
		HttpResponse<String> refused = reset(userCode, answerChallenges(userCode), "short");
		assertEquals(refused.body(), 200, login(userCode, "Old-pwd1").statusCode());
		// The log's length now marks where to search, so only lines written by the next reset
		// count.
		int logged = RunningProgram.log().length();

		// A fresh light token is asked for, by answering again.
		HttpResponse<String> reset = reset(userCode, answerChallenges(userCode), "New-pwd2");

		// A reset that goes through answers 204 with no body.
		assertEquals(reset.body(), 204, reset.statusCode());
		assertEquals(200, login(userCode, "New-pwd2").statusCode());
		assertNotEquals(200, login(userCode, "Old-pwd1").statusCode());
		// the reset of the challenge attempts (AccountDAO.resetChallenges) is served by the program itself, on its own port
		assertTrue(RunningProgram.log().substring(logged), RunningProgram.log().substring(logged).contains("challenge attempts reset, user -" + userCode + "-"));
	}

	@Test
	public void emailResetMailsAGeneratedPasswordToBeChangedAtTheNextLogin() throws Exception {
		mode("PWDSERVICE_FORGOT_MODE_IMMEDIATE", null);
		mode("PWDSERVICE_FORGOT_MODE_EMAIL", "1");
		String userCode = userWithAnswers("mailed" + unique);
		// A dynamic port avoids clashes; the port GreenMail took is written as SMTP_PORT below.
		GreenMail smtp = new GreenMail(ServerSetupTest.SMTP.dynamicPort());
		smtp.start();
		// The rows carry last_mod_user 'test', which the finally uses to delete only these three.
		try (PreparedStatement host = db.prepareStatement("INSERT INTO configuration (state, last_mod_user, last_mod_time, name, value) VALUES (0, 'test', now(), ?, ?)")) {
			host.setString(1, "SMTP_HOST");
			host.setString(2, "127.0.0.1");
			host.executeUpdate();
			host.setString(1, "SMTP_PORT");
			host.setString(2, String.valueOf(smtp.getSmtp().getPort()));
			host.executeUpdate();
			host.setString(1, "SMTP_FROM");
			host.setString(2, "governance@example.org");
			host.executeUpdate();

			// No new password is sent: in this way the password is generated.
			HttpResponse<String> reset = reset(userCode, answerChallenges(userCode), null);
			assertEquals(reset.body(), 204, reset.statusCode());
			// Runs the mail job here with this connection and realm PM, so the message goes out
			// before GreenMail is waited on.
			new SendEmailJob().send(db, "PM");

			// Waits up to 5000 ms for at least one message.
			assertTrue(smtp.waitForIncomingEmail(5000, 1));
			MimeMessage mail = null;
			// Other messages may arrive; the one whose first recipient is this user's address is
			// taken.
			for (MimeMessage received : smtp.getReceivedMessages())
				if (received.getAllRecipients()[0].toString().equals(userCode + "@example.org"))
					mail = received;
			assertEquals("Your new password for IDEAS", mail.getSubject());
			try (PreparedStatement ps = db.prepareStatement("SELECT forcechangepwd FROM pwdmanagement WHERE code = ? AND pwdcfg = 1")) {
				ps.setString(1, userCode);
				try (ResultSet rs = ps.executeQuery()) {
					assertTrue(rs.next());
					// forcechangepwd 1 is the flag for a change at the next login.
					assertEquals(1L, rs.getLong(1));
				}
			}
			// The old password no longer works, so a generated one was set.
			assertNotEquals(200, login(userCode, "Old-pwd1").statusCode());
		} finally {
			// The server stops and the SMTP rows go whether or not the asserts passed.
			smtp.stop();
			try (PreparedStatement ps = db.prepareStatement("DELETE FROM configuration WHERE name IN ('SMTP_HOST', 'SMTP_PORT', 'SMTP_FROM') AND last_mod_user = 'test'")) {
				ps.executeUpdate();
			}
		}
	}
}
