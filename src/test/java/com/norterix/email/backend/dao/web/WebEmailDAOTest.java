package com.norterix.email.backend.dao.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.jaldefen.logger.ILogger;
import com.jaldefen.pm.dao.CmdHome;
import com.jaldefen.pm.dao.db.DBType;
import com.jaldefen.pm.dao.db.Global;
import com.jaldefen.toolkit.common.BackendException;
import com.jaldefen.toolkit.common.Log;
import com.jaldefen.toolkit.common.enums.IdeasApplications;
import com.norterix.email.backend.dao.EmailTemplateDAO;
import com.norterix.email.common.bean.EmailDataBean;
import com.norterix.email.common.bean.EmailTemplateBean;

import java.io.File;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Mails on the PostgreSQL database of scripts/postgres.sh: a template stored with its texts by
 * locale is filled with the placeholder values and queued, in the recipient's locale or else in
 * the default text.
 */
public class WebEmailDAOTest {

	private static final String DB_USER = "PM";
	private static final ILogger LOG = Log.getLog(DB_USER, IdeasApplications.EMAILSERVICE);
	private static final Locale DEFAULT = new Locale("", "");

	@BeforeClass
	public static void database() throws Exception {
		System.setProperty("IDEAS_DB_TYPE", DBType.POSTGRE.getValue());
		System.setProperty("IDEAS_DB_CONNECTION", "jdbc:postgresql://127.0.0.1:" + System.getProperty("PM_DB_PORT", "55432") + "/"
				+ System.getProperty("PM_DB_NAME", "pm"));
		System.setProperty("IDEAS_DB_DRIVER", "org.postgresql.Driver");
		System.setProperty("IDEAS_DB_USER", "pm");
		System.setProperty("IDEAS_DB_PWD", "pm");
		// the mail service has a session factory of its own, on the same database
		CmdHome.setCmdHome(new File(WebEmailDAOTest.class.getResource("/pm/pm-test.hiber.xml").toURI()).getPath(),
				IdeasApplications.EMAILSERVICE.getName());
		Global.initialize();
	}

	private static Map<Locale, String> texts(String english, String fallback) {
		Map<Locale, String> texts = new HashMap<Locale, String>();
		texts.put(Locale.ENGLISH, english);
		texts.put(DEFAULT, fallback);
		return texts;
	}

	@Test
	public void queuesTheTemplateFilledInTheRecipientsLocaleOrTheDefaultText() throws Exception {
		String name = "TEST_" + UUID.randomUUID();
		EmailTemplateDAO templates = new EmailTemplateDAO(LOG);
		templates.setConnection(true, DB_USER, "tester", null, IdeasApplications.EMAILSERVICE.getName());
		try {
			EmailTemplateBean template = new EmailTemplateBean();
			template.setName(name);
			template.setDescription("password changed");
			template.setType(6L);
			templates.insertEmailTemplate(template, texts("Password of $P{account.name}", "Mot de passe de $P{account.name}"),
					texts("Dear $P{user.name}, the password of $P{account.name} changed.", "$P{user.name}: $P{account.name}"), null);

			WebEmailDAO mails = new WebEmailDAO(LOG);
			mails.setDAO(templates);
			Map<String, String> keys = new HashMap<String, String>();
			keys.put("$P{account.name}", "LDAP");
			keys.put("$P{user.name}", "Alice");
			EmailDataBean data = new EmailDataBean();
			data.setToAddresses(Arrays.asList("alice@example.org"));
			mails.submitEmail(keys, null, data, name, "Access Certifier", Locale.ENGLISH, null);
			mails.submitEmail(keys, " (campaign 7)", data, name, "Access Certifier", Locale.ITALIAN, null);

			try {
				mails.submitEmail(keys, null, data, name + "_MISSING", "Access Certifier", Locale.ENGLISH, null);
				fail("a template that does not exist cannot be sent");
			} catch (BackendException expected) {
			}

			List<String> queued = new ArrayList<String>();
			try (PreparedStatement ps = templates.getCntSQL().getConnection()
					.prepareStatement("select SUBJECT, BODY, TO_ADDRESSES from EMAIL_QUEUE where TEMPLATE = ? order by ID")) {
				ps.setString(1, name);
				try (ResultSet rs = ps.executeQuery()) {
					while (rs.next())
						queued.add(rs.getString(1) + " | " + rs.getString(2) + " | " + rs.getString(3));
				}
			}
			assertEquals(Arrays.asList(
					"Password of LDAP | Dear Alice, the password of LDAP changed. | alice@example.org",
					"Mot de passe de LDAP | Alice: LDAP (campaign 7) | alice@example.org"), queued);
		} finally {
			templates.rollBack();
			templates.closeConnection();
		}
	}

}
