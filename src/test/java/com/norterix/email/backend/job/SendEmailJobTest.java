/*
 * An end-to-end send over the database and a local GreenMail SMTP server. A template with only
 * default-locale texts is stored, and WebEmailDAO queues two mails from it, one to a valid
 * recipient and one to "not an address". SendEmailJob.send then runs on the same connection. The
 * test checks the one delivered message, then the queue states: SENT for the first row, FAILED for
 * the second. The database is set up once per class, while the mail server is started before each
 * test and stopped after it. Everything is rolled back at the end.
 */
package com.norterix.email.backend.job;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetupTest;
import com.jaldefen.logger.ILogger;
import com.jaldefen.pm.dao.CmdHome;
import com.jaldefen.pm.dao.db.DBType;
import com.jaldefen.pm.dao.db.Global;
import com.jaldefen.toolkit.common.Log;
import com.jaldefen.toolkit.common.enums.IdeasApplications;
import com.norterix.email.backend.dao.EmailTemplateDAO;
import com.norterix.email.backend.dao.web.WebEmailDAO;
import com.norterix.email.common.bean.EmailDataBean;
import com.norterix.email.common.bean.EmailTemplateBean;

import java.io.File;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import javax.mail.internet.MimeMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * A mail queued by WebEmailDAO reaches the mail server (GreenMail on this machine) through the
 * realm's mail service; a mail to an address the server cannot take is marked failed and the
 * others still go.
 */
public class SendEmailJobTest {

	private static final String DB_USER = "PM";
	private static final ILogger LOG = Log.getLog(DB_USER, IdeasApplications.EMAILSERVICE);

	/**
	 * Set in mailServer() before each test and stopped in stopMailServer() after it.
	 */
	private GreenMail smtp;

	@BeforeClass
	public static void database() throws Exception {
		System.setProperty("IDEAS_DB_TYPE", DBType.POSTGRE.getValue());
		System.setProperty("IDEAS_DB_CONNECTION", "jdbc:postgresql://127.0.0.1:" + System.getProperty("PM_DB_PORT", "55432") + "/"
				+ System.getProperty("PM_DB_NAME", "pm"));
		System.setProperty("IDEAS_DB_DRIVER", "org.postgresql.Driver");
		System.setProperty("IDEAS_DB_USER", "pm");
		System.setProperty("IDEAS_DB_PWD", "pm");
		// Like WebEmailDAOTest, but CmdHome points at the agc.hiber.cfg.xml configuration.
		CmdHome.setCmdHome(new File(SendEmailJobTest.class.getResource("/accessgovernancecore/backend/agc.hiber.cfg.xml").toURI()).getPath(),
				IdeasApplications.ACCESSGOVERNANCECORE.getName());
		Global.initialize();
	}

	@Before
	public void mailServer() {
		// A dynamic port avoids a fixed-port clash; the real port is read once the server has
		// started.
		smtp = new GreenMail(ServerSetupTest.SMTP.dynamicPort());
		smtp.start();
		System.setProperty("mail.smtp.host", "127.0.0.1");
		System.setProperty("mail.smtp.port", String.valueOf(smtp.getSmtp().getPort()));
		// The sender that the received message is asserted to carry.
		System.setProperty("mail.from", "certifier@example.org");
	}

	@After
	public void stopMailServer() {
		smtp.stop();
	}

	@Test
	public void aQueuedMailReachesTheMailServerFilledAndIsMarkedSent() throws Exception {
		String name = "TEST_" + UUID.randomUUID();
		EmailTemplateDAO templates = new EmailTemplateDAO(LOG);
		templates.setConnection(true, DB_USER, "tester", null, IdeasApplications.ACCESSGOVERNANCECORE.getName());
		try {
			EmailTemplateBean template = new EmailTemplateBean();
			template.setName(name);
			// Only the empty locale has a text, and both mails are submitted with a null locale.
			Map<Locale, String> subject = Collections.singletonMap(new Locale("", ""), "Campaign $P{attestation.campaign.name} started");
			Map<Locale, String> body = Collections.singletonMap(new Locale("", ""), "Dear $P{attestation.campaign.recipient.name}, please review.");
			templates.insertEmailTemplate(template, subject, body, null);
			WebEmailDAO mails = new WebEmailDAO(LOG);
			mails.setDAO(templates);
			Map<String, String> keys = new HashMap<String, String>();
			keys.put("$P{attestation.campaign.name}", "Q3");
			keys.put("$P{attestation.campaign.recipient.name}", "Bob");
			EmailDataBean data = new EmailDataBean();
			data.setToAddresses(Arrays.asList("bob@example.org"));
			mails.submitEmail(keys, null, data, name, "Access Certifier", null, null);
			// The same data bean is reused; the first mail was already queued with the earlier
			// recipient.
			data.setToAddresses(Arrays.asList("not an address"));
			mails.submitEmail(keys, null, data, name, "Access Certifier", null, null);

			// Runs on the connection holding the uncommitted queue rows; the invalid recipient
			// means exactly one mail is counted as sent.
			int sent = new SendEmailJob().send(templates.getCntSQL().getConnection(), DB_USER);

			assertEquals(1, sent);
			// Waits up to 5000 ms for one message to arrive.
			assertTrue(smtp.waitForIncomingEmail(5000, 1));
			MimeMessage received = smtp.getReceivedMessages()[0];
			assertEquals("Campaign Q3 started", received.getSubject());
			assertEquals("bob@example.org", received.getAllRecipients()[0].toString());
			assertEquals("certifier@example.org", received.getFrom()[0].toString());
			assertTrue(String.valueOf(received.getContent()).contains("Dear Bob, please review."));
			// Ordered by ID: the first row is the valid mail and the second the refused one.
			try (PreparedStatement ps = templates.getCntSQL().getConnection()
					.prepareStatement("select STATE from EMAIL_QUEUE where TEMPLATE = ? order by ID")) {
				ps.setString(1, name);
				try (ResultSet rs = ps.executeQuery()) {
					assertTrue(rs.next());
					assertEquals(SendEmailJob.SENT, rs.getInt(1));
					assertTrue(rs.next());
					assertEquals(SendEmailJob.FAILED, rs.getInt(1));
				}
			}
		} finally {
			// Discards the template and both queue rows, whatever their state.
			templates.rollBack();
			templates.closeConnection();
		}
	}
}
