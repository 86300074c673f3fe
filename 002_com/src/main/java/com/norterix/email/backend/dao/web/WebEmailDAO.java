package com.norterix.email.backend.dao.web;

import com.jaldefen.logger.ILogger;
import com.jaldefen.toolkit.common.BackendException;
import com.jaldefen.toolkit.common.DBMSException;
import com.norterix.email.backend.common.enums.NotificationType;
import com.norterix.email.backend.dao.EmailAbstractDAO;
import com.norterix.email.backend.dao.EmailTemplateDAO;
import com.norterix.email.common.bean.EmailDataBean;
import com.norterix.email.common.bean.EmailTemplateBean;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import common.errorhandling.ErrorTable;

/**
 * Submits mails and SMS: the template's texts in the locale (else its default texts) get their
 * placeholders replaced by the given values, and the message is queued in EMAIL_QUEUE for the mail
 * service to send.
 */
public class WebEmailDAO extends EmailAbstractDAO {

	public WebEmailDAO(ILogger logger) {
		super(logger);
	}

	/**
	 * Submits a mail built from the template; the additional template data, when given, is
	 * appended to the body.
	 */
	public void submitEmail(Map<String, String> keys, String additionalTemplateData, EmailDataBean emailData, String templateName,
			String application, Locale locale, String dbUser) throws BackendException {
		submitNotification(keys, additionalTemplateData, emailData, templateName, application, locale, dbUser, NotificationType.EMAIL);
	}

	/**
	 * Submits the template's message on the channel: its subject and body for a mail, its SMS
	 * text for an SMS. A template that does not exist is an error.
	 */
	public void submitNotification(Map<String, String> keys, String additionalTemplateData, EmailDataBean emailData, String templateName,
			String application, Locale locale, String dbUser, NotificationType channel) throws BackendException {
		EmailTemplateDAO templateDAO = new EmailTemplateDAO(logger);
		templateDAO.setDAO(this);
		EmailTemplateBean filter = new EmailTemplateBean();
		filter.setName(templateName);
		// Looked up by name only. The locale is null because only the id is used here; the texts
		// are fetched below with their fallback.
		EmailTemplateBean template = templateDAO.findEmailTemplateDetails(filter, null);
		if (template == null) {
			logger.error("Mail template not found: " + templateName);
			throw new DBMSException(ErrorTable.UNEXPECTED_ERROR, "Mail template not found: " + templateName);
		}
		// subject stays null for an SMS, and fill passes null through.
		String subject = null;
		String body;
		if (channel == NotificationType.SMS) {
			body = templateDAO.findTextOrDefault(template.getId(), "SMS", locale);
		} else {
			subject = templateDAO.findTextOrDefault(template.getId(), "SUBJECT", locale);
			body = templateDAO.findTextOrDefault(template.getId(), "BODY", locale);
		}
		subject = fill(subject, keys);
		body = fill(body, keys);
		// The additional data is appended after filling, so placeholders inside it are not
		// replaced.
		if (additionalTemplateData != null)
			body = body == null ? additionalTemplateData : body + additionalTemplateData;

		try (PreparedStatement ps = getCntSQL().getConnection().prepareStatement("insert into EMAIL_QUEUE (ID, TEMPLATE, APPLICATION, CHANNEL, FROM_ADDRESS, TO_ADDRESSES, CC_ADDRESSES, SUBJECT, BODY, LOCALE, DB_USER) values (nextval('EMAIL_QUEUE_SEQ'), ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)")) {
			ps.setString(1, templateName);
			ps.setString(2, application);
			// Stored as the enum name, EMAIL or SMS.
			ps.setString(3, channel.name());
			ps.setString(4, emailData.getFromAddress());
			// Each address list is joined with commas into one column, and a null list stores
			// null.
			ps.setString(5, join(emailData.getToAddresses()));
			ps.setString(6, join(emailData.getToCCAddresses()));
			ps.setString(7, subject);
			ps.setString(8, body);
			// The requested locale is stored, "" when null, even when the default text was used.
			ps.setString(9, localeKey(locale));
			ps.setString(10, dbUser);
			ps.executeUpdate();
		} catch (SQLException e) {
			logger.error(e);
			throw new DBMSException(ErrorTable.UNEXPECTED_ERROR);
		}
	}

	/**
	 * Replaces every placeholder of the map (for example $P{account.name}) with its value; a null
	 * value leaves an empty string.
	 */
	static String fill(String text, Map<String, String> keys) {
		// A null text or a null map comes back unchanged.
		if (text == null || keys == null)
			return text;
		// Keys match literally through String.replace, not as patterns. Replacements follow the
		// map's order, so a value that contains a later key is replaced as well.
		for (Map.Entry<String, String> key : keys.entrySet()) {
			if (key.getKey() != null)
				text = text.replace(key.getKey(), key.getValue() == null ? "" : key.getValue());
		}
		return text;
	}

	private static String join(List<String> addresses) {
		return addresses == null ? null : String.join(",", addresses);
	}

}
