/*
 * Integration tests that drive a started program through its remote beans and, at the same time,
 * read and write its PostgreSQL database over one JDBC connection. Before any test runs, program()
 * starts the program, takes its token, opens the shared connection and starts an in-memory SMTP
 * server whose host and port it writes into the configuration table. close() removes those
 * settings afterwards and saves the program's log. Each test seeds rows under a random tag and
 * builds a template and a campaign through the beans. It then launches the campaign, polls the
 * attestation's state until the job engine moves it on, and checks the resulting rows.
 */
package com.norterix.certification.backend.job;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetupTest;

import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.profilemanager.common.bean.GroupBean;
import com.jaldefen.profilemanager.common.bean.UserBean;
import com.jaldefen.profilemanager.common.bean.entitlement.EntitlementBean;
import com.jaldefen.startup.RunningProgram;
import com.norterix.certification.common.bean.AttestationBean;
import com.norterix.certification.common.bean.AttestationPropBean;
import com.norterix.certification.common.bean.EmploymentReviewBean;
import com.norterix.certification.common.bean.TemplateBean;
import com.norterix.certification.common.bean.TemplatePropBean;
import com.norterix.certification.common.bean.UserReviewBean;
import com.norterix.certification.common.enumeration.AttestationTypes;
import com.norterix.certification.common.enumeration.CampaignStatus;
import com.norterix.certification.common.enumeration.SignoffPolicy;
import com.norterix.certification.common.enumeration.TemplateEntityOu;
import com.norterix.certification.common.interfaces.remote.AttestationRemote;
import com.norterix.certification.common.interfaces.remote.PersonReviewRemote;
import com.norterix.certification.common.interfaces.remote.TemplateRemote;
import com.norterix.certification.common.util.EmploymentReviewOption;
import com.norterix.email.backend.job.SendEmailJob;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import javax.mail.internet.MimeMessage;

/**
 * A person-entitlement campaign on an organizational unit, as the started program runs it: the
 * campaign is launched through the attestation bean, the launch job (queued as a JOB row, run by
 * the realm's job engine) creates a review for each entitlement the unit's users hold, the
 * reviewer revokes one and signs off through the review bean, and the close job takes the revoked
 * entitlement from its user. The users, the unit and their entitlements are written straight into
 * the database.
 */
public class CampaignJobTest {

	/**
	 * Realm name passed, together with the token, to every remote bean call.
	 */
	private static final String REALM = "PM";
	/**
	 * One connection shared by all tests and helpers; opened in program(), so no helper works
	 * before that runs.
	 */
	private static Connection db;
	/**
	 * Credentials from the started program, passed to every remote call.
	 */
	private static String token;
	/**
	 * In-memory mail server that receives what the program sends; its port is chosen at start.
	 */
	private static GreenMail smtp;

	/**
	 * Order matters here: the program must be running before its token is read, and the SMTP port
	 * is only known after the server has started, so the settings are written last.
	 */
	@BeforeClass
	public static void program() throws Exception {
		RunningProgram.start();
		token = RunningProgram.token();
		// The port comes from the PM_DB_PORT system property and defaults to 55432.
		db = DriverManager.getConnection("jdbc:postgresql://127.0.0.1:" + System.getProperty("PM_DB_PORT", "55432") + "/pm", "pm", "pm");
		// Each statement commits on its own, so rows the test seeds are visible to the program's
		// own connections without an explicit commit.
		db.setAutoCommit(true);
		// the realm's mail server is the test's
		smtp = new GreenMail(ServerSetupTest.SMTP.dynamicPort());
		// Started before the settings are written, because the dynamic port is read from the
		// running server.
		smtp.start();
		setting("SMTP_HOST", "127.0.0.1");
		setting("SMTP_PORT", String.valueOf(smtp.getSmtp().getPort()));
	}

	/**
	 * Replaces a configuration value: every row with that name is deleted first, so duplicates
	 * collapse to one row with state 0. A null value only deletes, which is how close() removes
	 * the test's settings.
	 */
	private static void setting(String name, String value) throws Exception {
		try (PreparedStatement ps = db.prepareStatement("delete from pm.configuration where name = ?")) {
			ps.setString(1, name);
			ps.executeUpdate();
		}
		if (value != null)
			insert("insert into pm.configuration (state, name, value) values (0, ?, ?)", name, value);
	}

	/**
	 * Each resource is released only if it was created, since program() may have failed part way.
	 * The settings are removed through the connection before it is closed.
	 */
	@AfterClass
	public static void close() throws Exception {
		if (smtp != null)
			smtp.stop();
		if (db != null) {
			setting("SMTP_HOST", null);
			setting("SMTP_PORT", null);
			db.close();
		}
		// what the program printed, for a failure's cause
		Files.write(Paths.get("target", "CampaignJobTest-program.log"), RunningProgram.log().getBytes(StandardCharsets.UTF_8));
	}

	/**
	 * Appends " returning id" to the given statement, so the SQL must be a single insert into a
	 * table with an id column. Values are bound by position from 1, and the first column of the
	 * first row is returned. For example, inserting "H-" plus the tag into pm.hierarchy binds
	 * parameter 1 and returns the new hierarchy's id.
	 */
	private static long insert(String sql, Object... values) throws Exception {
		try (PreparedStatement ps = db.prepareStatement(sql + " returning id")) {
			for (int i = 0; i < values.length; i++)
				ps.setObject(i + 1, values[i]);
			try (ResultSet rs = ps.executeQuery()) {
				// A single-row insert with returning yields exactly one row, so the result of
				// next() is not checked.
				rs.next();
				return rs.getLong(1);
			}
		}
	}

	/**
	 * Runs a query and collects the first column of every row as a long, in the order the database
	 * returns them. The result is an empty list when nothing matches, and a SQL NULL reads as 0
	 * through getLong.
	 */
	private static List<Long> ids(String sql, Object... values) throws Exception {
		List<Long> result = new ArrayList<Long>();
		try (PreparedStatement ps = db.prepareStatement(sql)) {
			for (int i = 0; i < values.length; i++)
				ps.setObject(i + 1, values[i]);
			try (ResultSet rs = ps.executeQuery()) {
				while (rs.next())
					result.add(rs.getLong(1));
			}
		}
		return result;
	}

	/**
	 * Reads the campaign's state column; get(0) throws if no attestation has that id.
	 */
	private static long state(long attestation) throws Exception {
		return ids("select state from pm.attestation where id = ?", attestation).get(0);
	}

	/** Waits until the job engine has taken the campaign out of the given states. */
	private static long waitFor(long attestation, long... passing) throws Exception {
		// Deadline of 180 seconds from the first read.
		long end = System.currentTimeMillis() + 180_000;
		long state = state(attestation);
		// Returns as soon as the state is none of the passing codes. For example, with passing NEW
		// and LAUNCHED, a read of ACTIVE leaves still false and ACTIVE is returned. On timeout it
		// returns whatever was read last, so the caller's assertion fails with that state.
		while (System.currentTimeMillis() < end) {
			boolean still = false;
			// ORs together a comparison against each passing code.
			for (long p : passing)
				still |= state == p;
			if (!still)
				return state;
			// Polls every two seconds, about 90 reads before the deadline.
			Thread.sleep(2000);
			state = state(attestation);
		}
		return state;
	}

	/**
	 * Builds one line per job row tied to the campaign (class name, state, error text). It is used
	 * only as an assertion message, to show why a job did not move the campaign.
	 */
	private static String jobs(long attestation) throws Exception {
		StringBuilder sb = new StringBuilder();
		try (PreparedStatement ps = db.prepareStatement("select class_name, state, error from pm.job where attr1 = ?")) {
			// attr1 is compared as text, so the id is bound as a string.
			ps.setString(1, String.valueOf(attestation));
			try (ResultSet rs = ps.executeQuery()) {
				while (rs.next())
					sb.append(rs.getString(1)).append(" state ").append(rs.getLong(2)).append(" ").append(rs.getString(3)).append('\n');
			}
		}
		return sb.toString();
	}

	@Test
	public void aCampaignOnAnOrgUnitReviewsItsUsersAndTheCloseTakesTheRevokedEntitlement() throws Exception {
		// First eight characters of a random UUID. Appending them to names and codes keeps reruns
		// against the same database from colliding, and lets later queries by campaign name match
		// only this run.
		String tag = UUID.randomUUID().toString().substring(0, 8);
		long hierarchy = insert("insert into pm.hierarchy (state, name) values (0, ?)", "H-" + tag);
		long ou = insert("insert into pm.organizational_unit (state, name, code, hierarchy) values (0, ?, ?, ?)", "OU-" + tag, "OU-" + tag, hierarchy);
		long application = insert("insert into pm.application (state, name, description) values (0, ?, ?)", "APP-" + tag, "APP-" + tag);
		long[] entitlements = new long[2];
		long[] jobUnits = new long[2];
		for (int i = 0; i < entitlements.length; i++) {
			entitlements[i] = insert("insert into pm.entitlement (state, name, code, description, application, int_type, published) values (0, ?, ?, ?, ?, 1, 1)",
					"ENT" + i + "-" + tag, "ENT" + i + "-" + tag, "ENT" + i + "-" + tag, application);
			// Each entitlement gets a row pairing it with itself in entitlement_flat_hier, plus a
			// job unit on the new unit.
			insert("insert into pm.entitlement_flat_hier (parent, child, child_application) values (?, ?, ?)", entitlements[i], entitlements[i], application);
			jobUnits[i] = insert("insert into pm.job_unit (state, organizational_unit, hierarchy, entitlement) values (0, ?, ?, ?)", ou, hierarchy, entitlements[i]);
		}
		long[] users = new long[2];
		// Two users, each a member of the unit and holding both entitlements: 2 × 2 = 4 employment
		// rows, which is why four reviews are expected after launch.
		for (int i = 0; i < users.length; i++) {
			users[i] = insert("insert into pm.person (state, code, name, surname, email, organizational_unit) values (0, ?, ?, ?, ?, ?)",
					"U" + i + "-" + tag, "Name" + i, "Surname" + i, "u" + i + "-" + tag + "@example.org", ou);
			insert("insert into pm.group_person (state, organizational_unit, hierarchy, person) values (0, ?, ?, ?)", ou, hierarchy, users[i]);
			for (int j = 0; j < entitlements.length; j++)
				insert("insert into pm.employment (state, person, job_unit, entitlement) values (0, ?, ?, ?)", users[i], jobUnits[j], entitlements[j]);
		}
		// A person with code 'admin' must already exist; get(0) throws otherwise. It becomes the
		// campaign's default reviewer.
		long admin = ids("select id from pm.person where code = 'admin'").get(0);
		// The supervisor belongs to the same unit, and its address is the one the started-campaign
		// mail is looked for at.
		long supervisor = insert("insert into pm.person (state, code, name, surname, email, organizational_unit) values (0, ?, 'Sue', 'Visor', ?, ?)",
				"S-" + tag, "s-" + tag + "@example.org", ou);
		// The id is taken from the sequence explicitly, while insert still returns it. The
		// template's name, M- plus the tag, is what the NOTIFICATION_STARTED_REVIEWER_TEMPLATE
		// property refers to below.
		long mailTemplate = insert("insert into pm.email_template (id, name, type) values (nextval('pm.email_template_seq'), ?, 0)", "M-" + tag);
		insert("insert into pm.email_template_message (id, template, kind, locale, message) values (nextval('pm.email_template_message_seq'), ?, 'SUBJECT', '', ?)",
				mailTemplate, "Campaign started");
		insert("insert into pm.email_template_message (id, template, kind, locale, message) values (nextval('pm.email_template_message_seq'), ?, 'BODY', '', ?)",
				mailTemplate, "Please review the campaign.");

		// the template names the unit; the campaign reviews the entitlements of its users
		TemplateRemote templates = RunningProgram.lookup("certification.TemplateEJB/remote");
		TemplateBean template = new TemplateBean();
		template.setName("T-" + tag);
		template.setCampaign(AttestationTypes.PERSON_ENTITLEMENT.getValue());
		// The returned bean replaces the local one so that template.getId() is set for addGroup
		// and the campaign.
		template = templates.insert(template, null, token, REALM);
		GroupBean unit = new GroupBean();
		unit.setId(ou);
		templates.addGroup(unit, template, TemplateEntityOu.OU_PUNCTUAL.getValue(), 1, null, token, REALM);
		// the template's properties, searched without a filter of the template's own fields
		assertTrue(templates.findProperty(new TemplatePropBean(), template, null, token, REALM).size() > 0);

		AttestationRemote attestations = RunningProgram.lookup("certification.AttestationEJB/remote");
		AttestationBean campaign = new AttestationBean();
		campaign.setName("C-" + tag);
		campaign.setType(AttestationTypes.PERSON_ENTITLEMENT.getValue());
		campaign.setTemplate_id(template.getId());
		// The admin's id as default reviewer, which is what lets the admin's findReview below see
		// all four reviews.
		campaign.setReviewerDef_id(admin);
		campaign.setSignOff((int) SignoffPolicy.BY_USER.getCode());
		BeanList<AttestationPropBean> properties = new BeanList<AttestationPropBean>();
		properties.add(new AttestationPropBean("ASSIGNMENT_SCOPE", "0"));
		properties.add(new AttestationPropBean("OWNERSHIP_SCOPE", "1"));
		properties.add(new AttestationPropBean("SCOPE_BY_ROLE_VISIBILITY", "0"));
		properties.add(new AttestationPropBean("SCOPE_BY_ENTITY_OWNER", "0"));
		properties.add(new AttestationPropBean("FULFILLMENT", "1"));
		properties.add(new AttestationPropBean("NOTIFICATION_STARTED_REVIEWER", "1"));
		properties.add(new AttestationPropBean("NOTIFICATION_STARTED_REVIEWER_TEMPLATE", "M-" + tag));
		properties.add(new AttestationPropBean("NOTIFICATION_STARTED_REVIEWER_INFO", "0"));
		// Only the id is set on the supervisor bean passed to insert.
		BeanList<UserBean> supervisors = new BeanList<UserBean>();
		UserBean sue = new UserBean();
		sue.setId(supervisor);
		supervisors.add(sue);
		// Reassigned so that campaign.getId() is available for launch and for every later query.
		campaign = attestations.insert(campaign, properties, new BeanList<>(), supervisors, null, token, REALM);

		attestations.launch(campaign, token, REALM);
		// Waits until the job engine has moved the campaign out of both NEW and LAUNCHED. The
		// assertion message joins the job rows and the program log.
		long launched = waitFor(campaign.getId(), CampaignStatus.NEW.getCode(), CampaignStatus.LAUNCHED.getCode());
		assertEquals(jobs(campaign.getId()) + RunningProgram.log(), CampaignStatus.ACTIVE.getCode(), launched);
		assertEquals(4, ids("select id from pm.employment_review where attestation = ?", campaign.getId()).size());

		// the launch queued the supervisor's mail; the realm's mail job sends it
		insert("insert into pm.job (name, class_name, state, application) values ('SEND_EMAIL', ?, 0, 'EMAILSERVICE')", SendEmailJob.class.getName());
		MimeMessage mail = null;
		// Polls once a second for up to 120 seconds. Each pass scans every received message and
		// keeps the one whose first recipient is the supervisor's address.
		for (long end = System.currentTimeMillis() + 120_000; mail == null && System.currentTimeMillis() < end; Thread.sleep(1000)) {
			for (MimeMessage received : smtp.getReceivedMessages())
				if (received.getAllRecipients()[0].toString().equals("s-" + tag + "@example.org"))
					mail = received;
		}
		assertTrue(mail != null);
		assertEquals("Campaign started", mail.getSubject());
		String address = "s-" + tag + "@example.org";
		// Waits up to 30 seconds for a queue row with state 1 for that address. The following
		// assertion then requires exactly one queue row, so a second queued mail would fail it.
		for (long end = System.currentTimeMillis() + 30_000; !ids("select state from pm.email_queue where to_addresses = ?", address).contains(1L)
				&& System.currentTimeMillis() < end; Thread.sleep(1000))
			;
		assertEquals("the mail is marked sent", Arrays.asList(1L), ids("select state from pm.email_queue where to_addresses = ?", address));

		// the default reviewer (admin) revokes one entitlement of the first user and signs off
		PersonReviewRemote reviews = RunningProgram.lookup("certification.PersonReviewEJB/remote");
		// An empty filter bean and default options; the test expects this to return all four
		// reviews of the campaign.
		BeanList<EmploymentReviewBean> mine = reviews.findReview(new EmploymentReviewBean(), new EmploymentReviewOption(), campaign, null, token, REALM);
		assertEquals(4, mine.size());
		BeanList<EmploymentReviewBean> revoked = new BeanList<EmploymentReviewBean>();
		BeanList<EmploymentReviewBean> approved = new BeanList<EmploymentReviewBean>();
		// Splits the reviews: only the pair of users[0] with entitlements[1] goes to revoked, the
		// other three to approved.
		for (EmploymentReviewBean review : mine) {
			if (review.getPersonToReview_id() == users[0] && review.getEntitlement_id() == entitlements[1])
				revoked.add(review);
			else
				approved.add(review);
		}
		assertEquals(1, revoked.size());
		// Decisions are recorded before signOff, which is given all four reviews at once.
		reviews.revoke(revoked, "not needed", token, REALM);
		reviews.approve(approved, "ok", token, REALM);
		reviews.signOff(mine, token, REALM);
		// looking for supervisors to escalate the reviews to leaves them signed off
		reviews.findSupervisorsForEscalate(approved, token, REALM);
		// Every one of the campaign's reviews must read signed_off 1 after escalation lookup.
		assertEquals(Arrays.asList(1L, 1L, 1L, 1L), ids("select signed_off from pm.employment_review where attestation = ?", campaign.getId()));

		// closing the campaign queues the close job
		campaign.setState(CampaignStatus.CLOSING.getCode());
		attestations.update(campaign, null, null, null, null, token, REALM);
		// Only CLOSING is passed, so the wait ends once the close job has moved the state on.
		long closed = waitFor(campaign.getId(), CampaignStatus.CLOSING.getCode());
		assertEquals(jobs(campaign.getId()) + RunningProgram.log(), CampaignStatus.CLOSED.getCode(), closed);
		// After close, the revoked pair has no employment left, users[0] keeps entitlements[0],
		// and users[1] keeps both of its entitlements.
		assertEquals(0, ids("select id from pm.employment where person = ? and entitlement = ?", users[0], entitlements[1]).size());
		assertEquals(1, ids("select id from pm.employment where person = ? and entitlement = ?", users[0], entitlements[0]).size());
		assertEquals(2, ids("select id from pm.employment where person = ?", users[1]).size());
		// the history keeps the four reviews, the revoked one as revoked (2)
		assertEquals(4, ids("select id from pm.employment_review_h where attestation_name = ?", campaign.getName()).size());
		assertEquals(Arrays.asList(entitlements[1]), ids("select entitlement from pm.employment_review_h where attestation_name = ? and review_state = 2", campaign.getName()));
	}

	@Test
	public void aUserLevelRevokeUnderAutomaticSignOffRemovesEachPersonsEntitlement() throws Exception {
		// Own tag, so this test's rows never meet those of the other tests.
		String tag = UUID.randomUUID().toString().substring(0, 8);
		long hierarchy = insert("insert into pm.hierarchy (state, name) values (0, ?)", "H-" + tag);
		long ou = insert("insert into pm.organizational_unit (state, name, code, hierarchy) values (0, ?, ?, ?)", "OU-" + tag, "OU-" + tag, hierarchy);
		long application = insert("insert into pm.application (state, name, description) values (0, ?, ?)", "APP-" + tag, "APP-" + tag);
		long entitlement = insert("insert into pm.entitlement (state, name, code, description, application, int_type, published) values (0, ?, ?, ?, ?, 1, 1)",
				"ENT-" + tag, "ENT-" + tag, "ENT-" + tag, application);
		insert("insert into pm.entitlement_flat_hier (parent, child, child_application) values (?, ?, ?)", entitlement, entitlement, application);
		long jobUnit = insert("insert into pm.job_unit (state, organizational_unit, hierarchy, entitlement) values (0, ?, ?, ?)", ou, hierarchy, entitlement);
		// Holds one bean per seeded person, with only the id set, for the user-level revoke.
		BeanList<UserReviewBean> people = new BeanList<UserReviewBean>();
		for (int i = 0; i < 2; i++) {
			long user = insert("insert into pm.person (state, code, name, surname, email, organizational_unit) values (0, ?, ?, ?, ?, ?)",
					"R" + i + "-" + tag, "Name" + i, "Surname" + i, "r" + i + "-" + tag + "@example.org", ou);
			insert("insert into pm.group_person (state, organizational_unit, hierarchy, person) values (0, ?, ?, ?)", ou, hierarchy, user);
			insert("insert into pm.employment (state, person, job_unit, entitlement) values (0, ?, ?, ?)", user, jobUnit, entitlement);
			// The list starts empty and gains one entry per pass, so get(i) is the bean just
			// added.
			people.add(new UserReviewBean());
			people.get(i).setId(user);
		}
		TemplateRemote templates = RunningProgram.lookup("certification.TemplateEJB/remote");
		TemplateBean template = new TemplateBean();
		template.setName("T-" + tag);
		template.setCampaign(AttestationTypes.PERSON_ENTITLEMENT.getValue());
		template = templates.insert(template, null, token, REALM);
		GroupBean unit = new GroupBean();
		unit.setId(ou);
		templates.addGroup(unit, template, TemplateEntityOu.OU_PUNCTUAL.getValue(), 1, null, token, REALM);

		AttestationRemote attestations = RunningProgram.lookup("certification.AttestationEJB/remote");
		AttestationBean campaign = new AttestationBean();
		campaign.setName("C-" + tag);
		campaign.setType(AttestationTypes.PERSON_ENTITLEMENT.getValue());
		campaign.setTemplate_id(template.getId());
		campaign.setReviewerDef_id(ids("select id from pm.person where code = 'admin'").get(0));
		// Automatic sign-off, unlike the first test, and no sign-off call is made below.
		campaign.setSignOff((int) SignoffPolicy.AUTOMATIC.getCode());
		BeanList<AttestationPropBean> properties = new BeanList<AttestationPropBean>();
		properties.add(new AttestationPropBean("ASSIGNMENT_SCOPE", "0"));
		properties.add(new AttestationPropBean("OWNERSHIP_SCOPE", "1"));
		properties.add(new AttestationPropBean("SCOPE_BY_ROLE_VISIBILITY", "0"));
		properties.add(new AttestationPropBean("SCOPE_BY_ENTITY_OWNER", "0"));
		properties.add(new AttestationPropBean("FULFILLMENT", "1"));
		// Empty lists for both further collections, so no supervisors are named.
		campaign = attestations.insert(campaign, properties, new BeanList<>(), new BeanList<>(), null, token, REALM);
		attestations.launch(campaign, token, REALM);
		long launched = waitFor(campaign.getId(), CampaignStatus.NEW.getCode(), CampaignStatus.LAUNCHED.getCode());
		assertEquals(jobs(campaign.getId()) + RunningProgram.log(), CampaignStatus.ACTIVE.getCode(), launched);

		// both people revoked at once: each one's entitlement is taken once, and the revoke succeeds
		PersonReviewRemote reviews = RunningProgram.lookup("certification.PersonReviewEJB/remote");
		// User-level revoke of both people in one call, scoped to this campaign.
		reviews.revoke(people, campaign, "not needed", token, REALM);
		// Both reviews read signed_off 1 even though signOff was never called.
		assertEquals(Arrays.asList(1L, 1L), ids("select signed_off from pm.employment_review where attestation = ?", campaign.getId()));
		// The entitlement was created in this test and only these two people held it, so no
		// employment for it may remain.
		assertEquals(0, ids("select id from pm.employment where entitlement = ?", entitlement).size());
	}

	@Test
	public void anEntitlementCampaignWithoutADefaultReviewerGivesTheOwnedEntitlementToItsOwner() throws Exception {
		// a reviewer owns the first entitlement (REVIEWER_ENTITLEMENT with an authorization on it);
		// nobody owns the second, and the campaign has no default reviewer
		String tag = UUID.randomUUID().toString().substring(0, 8);
		// Neither entitlement gets a job unit or a flat-hierarchy row here; they are added to the
		// template directly.
		long application = insert("insert into pm.application (state, name, description) values (0, ?, ?)", "APP-" + tag, "APP-" + tag);
		BeanList<EntitlementBean> reviewed = new BeanList<EntitlementBean>();
		long[] entitlements = new long[2];
		for (int i = 0; i < entitlements.length; i++) {
			entitlements[i] = insert("insert into pm.entitlement (state, name, code, description, application, int_type, published) values (0, ?, ?, ?, ?, 1, 1)",
					"ENT" + i + "-" + tag, "ENT" + i + "-" + tag, "ENT" + i + "-" + tag, application);
			EntitlementBean entitlement = new EntitlementBean();
			entitlement.setId(entitlements[i]);
			reviewed.add(entitlement);
		}
		// The owner is placed in the unit with code 'ROOT', which must already exist, and is given
		// no email address.
		long owner = insert("insert into pm.person (state, code, name, surname, organizational_unit) values (0, ?, 'Owen', 'Owner', ?)",
				"O-" + tag, ids("select id from pm.organizational_unit where code = 'ROOT'").get(0));
		// The REVIEWER_ENTITLEMENT entitlement of the ACCESSCERTIFIER application must already
		// exist; get(0) throws otherwise.
		long reviewer = ids("select e.id from pm.entitlement e join pm.application a on a.id = e.application"
				+ " where e.name = 'REVIEWER_ENTITLEMENT' and a.name = 'ACCESSCERTIFIER'").get(0);
		// Calls the database function through ids; the returned list is not used.
		ids("select pm.entitlement_flat_hier_align(?, 'test')", reviewer);
		// Gives the owner the reviewer entitlement through an employment row with no job unit.
		long permission = insert("insert into pm.employment (state, person, entitlement) values (0, ?, ?)", owner, reviewer);
		// Links that employment to entitlements[0] only, so entitlements[1] stays without an
		// owner.
		insert("insert into pm.int_res_auth (state, employment, entitlement) values (0, ?, ?)", permission, entitlements[0]);

		TemplateRemote templates = RunningProgram.lookup("certification.TemplateEJB/remote");
		TemplateBean template = new TemplateBean();
		template.setName("T-" + tag);
		template.setCampaign(AttestationTypes.ENTITLEMENT.getValue());
		template = templates.insert(template, null, token, REALM);
		// Both entitlements are added to the template; the 1 is passed as it stands.
		templates.addEntitlement(reviewed, template, 1, null, token, REALM);

		AttestationRemote attestations = RunningProgram.lookup("certification.AttestationEJB/remote");
		AttestationBean campaign = new AttestationBean();
		campaign.setName("C-" + tag);
		campaign.setType(AttestationTypes.ENTITLEMENT.getValue());
		campaign.setTemplate_id(template.getId());
		// setReviewerDef_id is never called, so the campaign has no default reviewer.
		campaign.setSignOff((int) SignoffPolicy.BY_USER.getCode());
		BeanList<AttestationPropBean> properties = new BeanList<AttestationPropBean>();
		// OWNERSHIP_SCOPE is the only property given.
		properties.add(new AttestationPropBean("OWNERSHIP_SCOPE", "1"));
		campaign = attestations.insert(campaign, properties, new BeanList<>(), new BeanList<>(), null, token, REALM);

		attestations.launch(campaign, token, REALM);
		long launched = waitFor(campaign.getId(), CampaignStatus.NEW.getCode(), CampaignStatus.LAUNCHED.getCode());
		assertEquals(jobs(campaign.getId()) + RunningProgram.log(), CampaignStatus.ACTIVE.getCode(), launched);
		// The first entitlement's review must have exactly one reviewer row, with the owner as
		// cert_first_owner.
		assertEquals(Arrays.asList(owner), ids("select r.cert_first_owner from pm.entitlement_reviewer r join pm.entitlement_review v on v.id = r.entitlement_review"
				+ " where v.attestation = ? and v.entitlement = ?", campaign.getId(), entitlements[0]));
		// The unowned entitlement's review must have no reviewer row at all.
		assertEquals(0, ids("select r.id from pm.entitlement_reviewer r join pm.entitlement_review v on v.id = r.entitlement_review"
				+ " where v.attestation = ? and v.entitlement = ?", campaign.getId(), entitlements[1]).size());
	}

	@Test
	public void aLaunchThatFailsLeavesTheCampaignAndItsJobInError() throws Exception {
		// a campaign without a template has nothing to review from: the launch job fails, and marks
		// the campaign on a connection of its own while its own one is still open
		String tag = UUID.randomUUID().toString().substring(0, 8);
		// No template id is set and the property list is empty, leaving the launch job nothing to
		// review from.
		AttestationRemote attestations = RunningProgram.lookup("certification.AttestationEJB/remote");
		AttestationBean campaign = new AttestationBean();
		campaign.setName("E-" + tag);
		campaign.setType(AttestationTypes.PERSON_ENTITLEMENT.getValue());
		campaign.setReviewerDef_id(ids("select id from pm.person where code = 'admin'").get(0));
		campaign = attestations.insert(campaign, new BeanList<AttestationPropBean>(), new BeanList<>(), new BeanList<>(), null, token, REALM);

		attestations.launch(campaign, token, REALM);
		// The same wait as a successful launch; here the state is expected to end at ERROR.
		long state = waitFor(campaign.getId(), CampaignStatus.NEW.getCode(), CampaignStatus.LAUNCHED.getCode());
		assertEquals(jobs(campaign.getId()), CampaignStatus.ERROR.getCode(), state);
		// the campaign is marked before the engine ends the job
		String id = String.valueOf(campaign.getId());
		// Polls every 500 ms for up to 30 seconds while any LaunchCampaign job row for this
		// campaign has a state below 2. LaunchCampaign is not imported, so it resolves from this
		// test's own package.
		for (long end = System.currentTimeMillis() + 30_000; ids("select state from pm.job where attr1 = ? and class_name = ? and state < 2", id, LaunchCampaign.class.getName()).size() > 0
				&& System.currentTimeMillis() < end; Thread.sleep(500))
			;
		// Exactly one launch job row may exist for the campaign, and its final state must be 3.
		assertEquals(Arrays.asList(3L), ids("select state from pm.job where attr1 = ? and class_name = ?", id, LaunchCampaign.class.getName()));
	}
}
