/*
 * execute reads the realm schema from the work properties, opens a DAO connection and passes its
 * JDBC connection to send, then closes it. send first reads the mail settings, then builds one
 * mail Session, then goes through the queued EMAIL rows in ascending ID order. After each attempt
 * it writes that row's new STATE at once, so rows already handled stay marked if a later row
 * throws.
 */
package com.norterix.email.backend.job;

import com.jaldefen.job.backend.scheduler.StopProcess;
import com.jaldefen.job.client.ASchedulerInt;
import com.jaldefen.job.client.JobKey;
import com.jaldefen.pm.dao.db.DAO;
import com.jaldefen.toolkit.common.Log;
import com.jaldefen.toolkit.common.enums.IdeasApplications;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Calendar;
import java.util.Properties;

import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

/**
 * The mail service of a realm: sends the mails that WebEmailDAO queued in EMAIL_QUEUE (STATE 0)
 * to the mail server, and marks each one sent (1) or not sendable (2). The mail server is the
 * realm's SMTP_HOST and SMTP_PORT (CONFIGURATION), else the JVM's mail.smtp.host and
 * mail.smtp.port; a mail that names no sender goes from the realm's SMTP_FROM (else mail.from).
 * SMS stay queued for an SMS gateway.
 */
public class SendEmailJob extends ASchedulerInt {

	/**
	 * These values are written to the STATE column of EMAIL_QUEUE.
	 */
	public static final int QUEUED = 0;
	public static final int SENT = 1;
	public static final int FAILED = 2;

	@Override
	public boolean execute(Properties workProperties, StopProcess stopProcess) throws Exception {
		// The schema name is also used as a table prefix in every query; when it is missing, the
		// job returns before a logger or connection exists.
		dbUser = workProperties.getProperty(JobKey.DBUSER.getValue());
		if (dbUser == null)
			return false;
		logger = Log.getLog(dbUser, IdeasApplications.EMAILSERVICE);
		DAO dao = new DAO(logger);
		// The connection is opened with a different application value than the EMAILSERVICE one
		// used for the log.
		dao.setConnection(true, dbUser, "SendEmailJob", null, IdeasApplications.ACCESSGOVERNANCECORE);
		try {
			int sent = send(dao.getCntSQL().getConnection(), dbUser);
			logger.info("Mails sent: " + sent);
		} finally {
			// Runs even when send throws SQLException, so the connection is released on every
			// path.
			dao.closeConnection();
		}
		return false;
	}

	private static String setting(Connection conn, String dbUser, String name) throws SQLException {
		// The schema is concatenated in because identifiers cannot be bound; only the setting name
		// is a parameter. A missing row gives null.
		try (PreparedStatement ps = conn.prepareStatement("select value from " + dbUser + ".configuration where name = ?")) {
			ps.setString(1, name);
			try (ResultSet rs = ps.executeQuery()) {
				return rs.next() ? rs.getString(1) : null;
			}
		}
	}

	/**
	 * Sends the realm's queued mails; returns how many went.
	 */
	public int send(Connection conn, String dbUser) throws SQLException {
		// The JVM properties serve as defaults: put() overrides them only in this copy, and
		// getProperty still falls back to them.
		Properties props = new Properties(System.getProperties());
		String host = setting(conn, dbUser, "SMTP_HOST");
		String port = setting(conn, dbUser, "SMTP_PORT");
		String defaultFrom = setting(conn, dbUser, "SMTP_FROM");
		if (host != null)
			props.put("mail.smtp.host", host);
		if (port != null)
			props.put("mail.smtp.port", port);
		// This may stay null when neither source is set.
		if (defaultFrom == null)
			defaultFrom = props.getProperty("mail.from");
		Session session = Session.getInstance(props);
		int sent = 0;
		// Both statements are prepared once and reused for every row.
		try (PreparedStatement select = conn.prepareStatement("select ID, FROM_ADDRESS, TO_ADDRESSES, CC_ADDRESSES, SUBJECT, BODY from "
				+ dbUser + ".EMAIL_QUEUE where STATE = ? and CHANNEL = 'EMAIL' order by ID");
				PreparedStatement update = conn.prepareStatement("update " + dbUser + ".EMAIL_QUEUE set STATE = ? where ID = ?")) {
			select.setInt(1, QUEUED);
			try (ResultSet rs = select.executeQuery()) {
				while (rs.next()) {
					// Only a MessagingException turns this into FAILED; AddressException is a
					// subclass, so a malformed address marks the row 2. Any other exception leaves
					// the row at 0 and ends the loop.
					int state = SENT;
					try {
						// A null or blank sender, such as "  ", takes the default.
						String from = rs.getString(2) == null || rs.getString(2).trim().isEmpty() ? defaultFrom : rs.getString(2);
						MimeMessage message = new MimeMessage(session);
						if (from != null)
							message.setFrom(new InternetAddress(from));
						// A comma-separated list gives one TO recipient per entry.
						message.setRecipients(Message.RecipientType.TO, InternetAddress.parse(rs.getString(3)));
						if (rs.getString(4) != null)
							message.setRecipients(Message.RecipientType.CC, InternetAddress.parse(rs.getString(4)));
						message.setSubject(rs.getString(5), "UTF-8");
						message.setSentDate(Calendar.getInstance().getTime());
						String body = rs.getString(6) == null ? "" : rs.getString(6);
						// Any '<' selects html, so the body "a < b" goes out as html; a null body
						// is sent as empty plain text.
						message.setText(body, "UTF-8", body.contains("<") ? "html" : "plain");
						Transport.send(message);
						sent++;
					} catch (MessagingException e) {
						logger.error("Mail " + rs.getLong(1) + " not sent", e);
						state = FAILED;
					}
					update.setInt(1, state);
					update.setLong(2, rs.getLong(1));
					update.executeUpdate();
				}
			}
		}
		// The count excludes rows marked FAILED.
		return sent;
	}
}
