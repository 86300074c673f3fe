/*
 * Reads and writes mail templates in EMAIL_TEMPLATE and their texts in EMAIL_TEMPLATE_MESSAGE,
 * where each text row is keyed by template id, kind (SUBJECT, BODY or SMS) and the key that
 * localeKey derives from a locale; a null locale stands for the default text.
 * findEmailTemplateDetails runs findEmailTemplates and then findText once for each kind, and
 * updateEmailTemplate writes through saveText and then reads the template back. Every statement
 * runs on the connection of the inherited DAO. SQL errors are logged and rethrown as DBMSException
 * with UNEXPECTED_ERROR, except in the private save helpers, which pass SQLException on to their
 * callers.
 */
package com.norterix.email.backend.dao;

import com.jaldefen.localizationservice.common.bean.I18nMessageBean;
import com.jaldefen.logger.ILogger;
import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.pm.entity.Paging;
import com.jaldefen.toolkit.common.BackendException;
import com.jaldefen.toolkit.common.DBMSException;
import com.norterix.email.common.bean.EmailTemplateBean;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import common.errorhandling.ErrorTable;

/**
 * Mail templates (EMAIL_TEMPLATE) and their subject, body and SMS texts by locale
 * (EMAIL_TEMPLATE_MESSAGE).
 */
public class EmailTemplateDAO extends EmailAbstractDAO {

	/**
	 * These kinds are the KIND column values; WebEmailDAO passes the same strings as literals, so
	 * a renamed kind here no longer matches its lookups.
	 */
	static final String SUBJECT = "SUBJECT";
	static final String BODY = "BODY";
	static final String SMS = "SMS";

	public EmailTemplateDAO(ILogger logger) {
		super(logger);
	}

	/**
	 * Templates matching the bean's id and name (each when set), ordered by name.
	 */
	public BeanList<EmailTemplateBean> findEmailTemplates(EmailTemplateBean filter, Paging paging) throws BackendException {
		// The "where 1=1" lets each optional condition be appended as " and ...", whether or not
		// another condition comes before it.
		StringBuilder sql = new StringBuilder("select ID, NAME, DESCRIPTION, TYPE, ENABLE_SMS from EMAIL_TEMPLATE where 1=1");
		List<Object> params = new ArrayList<Object>();
		// A null filter, or one with neither id nor name, adds no condition, so every template is
		// returned.
		if (filter != null && filter.getId() != null) {
			sql.append(" and ID = ?");
			params.add(filter.getId());
		}
		if (filter != null && filter.getName() != null) {
			sql.append(" and NAME = ?");
			params.add(filter.getName());
		}
		sql.append(" order by NAME");
		BeanList<EmailTemplateBean> result = new BeanList<EmailTemplateBean>();
		try (PreparedStatement ps = connection().prepareStatement(sql.toString())) {
			// JDBC parameters are 1-based, and params holds the values in the order their
			// placeholders were appended.
			for (int i = 0; i < params.size(); i++)
				ps.setObject(i + 1, params.get(i));
			try (ResultSet rs = ps.executeQuery()) {
				while (rs.next()) {
					EmailTemplateBean bean = new EmailTemplateBean();
					bean.setId(rs.getLong(1));
					bean.setName(rs.getString(2));
					bean.setDescription(rs.getString(3));
					// getLong returns 0 for SQL NULL, so the column is checked with getObject
					// first to keep a null as null.
					bean.setType(rs.getObject(4) == null ? null : rs.getLong(4));
					bean.setEnableSMS(rs.getObject(5) == null ? null : rs.getLong(5));
					result.add(bean);
				}
			}
		} catch (SQLException e) {
			logger.error(e);
			throw new DBMSException(ErrorTable.UNEXPECTED_ERROR);
		}
		// The count is set to the number of rows read, and the query applies no offset or limit of
		// its own.
		if (paging != null) {
			paging.setCount(result.size());
			result.setPaging(paging);
		}
		return result;
	}

	/**
	 * Stores a new template with its texts, each map giving the text by locale.
	 */
	public EmailTemplateBean insertEmailTemplate(EmailTemplateBean bean, Map<Locale, String> subjects, Map<Locale, String> bodies,
			Map<Locale, String> smses) throws BackendException {
		try {
			Connection c = connection();
			long id;
			// The id is taken from the sequence before the insert so that it can be written into
			// the row, set on the bean and used as the key of the texts.
			try (PreparedStatement ps = c.prepareStatement("select nextval('EMAIL_TEMPLATE_SEQ')"); ResultSet rs = ps.executeQuery()) {
				rs.next();
				id = rs.getLong(1);
			}
			try (PreparedStatement ps = c.prepareStatement("insert into EMAIL_TEMPLATE (ID, NAME, DESCRIPTION, TYPE, ENABLE_SMS) values (?, ?, ?, ?, ?)")) {
				ps.setLong(1, id);
				ps.setString(2, bean.getName());
				ps.setString(3, bean.getDescription());
				ps.setObject(4, bean.getType());
				// A null enableSMS is stored as 0.
				ps.setObject(5, bean.getEnableSMS() == null ? Long.valueOf(0L) : bean.getEnableSMS());
				ps.executeUpdate();
			}
			// The bean gets its id only after the insert has run without an SQLException.
			bean.setId(id);
			// A null map saves no texts of that kind; each entry of a map is written through
			// saveText as an update, or as an insert when no row matches.
			saveTexts(id, SUBJECT, subjects);
			saveTexts(id, BODY, bodies);
			saveTexts(id, SMS, smses);
		} catch (SQLException e) {
			logger.error(e);
			throw new DBMSException(ErrorTable.UNEXPECTED_ERROR);
		}
		return bean;
	}

	/**
	 * Looks up by name only; an id is not part of this filter.
	 */
	public EmailTemplateBean findEmailTemplateDetails(String name, Locale locale) throws BackendException {
		EmailTemplateBean filter = new EmailTemplateBean();
		filter.setName(name);
		return findEmailTemplateDetails(filter, locale);
	}

	/**
	 * The template (by id, else by name) with its texts in the locale. A text missing in that
	 * locale comes as a message bean without id and without message. Returns null when no template
	 * matches.
	 */
	public EmailTemplateBean findEmailTemplateDetails(EmailTemplateBean filter, Locale locale) throws BackendException {
		// When the filter sets both id and name, both must match; of several matches, the first in
		// name order is used.
		BeanList<EmailTemplateBean> found = findEmailTemplates(filter, null);
		if (found.isEmpty())
			return null;
		EmailTemplateBean bean = found.get(0);
		// findText never returns null: a missing text comes back as a message bean with a null id
		// and a null message.
		bean.setEmailSubject(findText(bean.getId(), SUBJECT, locale));
		bean.setEmailBody(findText(bean.getId(), BODY, locale));
		bean.setSmsBody(findText(bean.getId(), SMS, locale));
		return bean;
	}

	/**
	 * Writes the description and the texts of the bean in the locale, and returns the template as
	 * stored.
	 */
	public EmailTemplateBean updateEmailTemplate(EmailTemplateBean bean, Locale locale) throws BackendException {
		// Only DESCRIPTION changes on the template row; name, type and ENABLE_SMS keep their
		// stored values.
		try (PreparedStatement ps = connection().prepareStatement("update EMAIL_TEMPLATE set DESCRIPTION = ? where ID = ?")) {
			ps.setString(1, bean.getDescription());
			ps.setLong(2, bean.getId());
			ps.executeUpdate();
			// A null message bean still writes a null MESSAGE for that kind and locale, by update
			// or by insert, rather than leaving the text as it was.
			saveText(bean.getId(), SUBJECT, locale, bean.getEmailSubject() == null ? null : bean.getEmailSubject().getMessage());
			saveText(bean.getId(), BODY, locale, bean.getEmailBody() == null ? null : bean.getEmailBody().getMessage());
			saveText(bean.getId(), SMS, locale, bean.getSmsBody() == null ? null : bean.getSmsBody().getMessage());
		} catch (SQLException e) {
			logger.error(e);
			throw new DBMSException(ErrorTable.UNEXPECTED_ERROR);
		}
		// Reading back by id returns the row and texts as stored, in the same locale that was
		// written.
		EmailTemplateBean filter = new EmailTemplateBean();
		filter.setId(bean.getId());
		return findEmailTemplateDetails(filter, locale);
	}

	/**
	 * The text of a template in the locale, else its default text.
	 */
	public String findTextOrDefault(Long templateId, String kind, Locale locale) throws BackendException {
		// Example: with locale fr_CH and no fr_CH row, the text stored for a null locale is read;
		// findText is not tried for plain fr, and a missing default gives a null message.
		I18nMessageBean text = findText(templateId, kind, locale);
		// With a null locale the first lookup already read the default text, so it is not
		// repeated.
		if (text.getId() == null && locale != null)
			text = findText(templateId, kind, null);
		return text.getMessage();
	}

	private I18nMessageBean findText(Long templateId, String kind, Locale locale) throws BackendException {
		I18nMessageBean text = new I18nMessageBean();
		// The kind and the locale's language and country are set before the query, so the bean
		// shows which text was asked for even when no row matches.
		text.setLocalization_code(kind);
		if (locale != null) {
			text.setLanguage_code(locale.getLanguage());
			text.setLanguage_country(locale.getCountry());
		}
		try (PreparedStatement ps = connection().prepareStatement("select ID, MESSAGE from EMAIL_TEMPLATE_MESSAGE where TEMPLATE = ? and KIND = ? and LOCALE = ?")) {
			ps.setLong(1, templateId);
			ps.setString(2, kind);
			// localeKey gives Locale.toString, for example "fr_FR" for Locale.FRANCE, so only
			// exactly that form matches the LOCALE column.
			ps.setString(3, localeKey(locale));
			try (ResultSet rs = ps.executeQuery()) {
				// Only the first matching row is read.
				if (rs.next()) {
					text.setId(rs.getLong(1));
					text.setMessage(rs.getString(2));
				}
			}
		} catch (SQLException e) {
			logger.error(e);
			throw new DBMSException(ErrorTable.UNEXPECTED_ERROR);
		}
		return text;
	}

	private void saveTexts(long templateId, String kind, Map<Locale, String> texts) throws SQLException {
		if (texts == null)
			return;
		for (Map.Entry<Locale, String> text : texts.entrySet())
			saveText(templateId, kind, text.getKey(), text.getValue());
	}

	/**
	 * Update first and insert only when no row was updated, so saving the same template, kind and
	 * locale twice in a row leaves one text row.
	 */
	private void saveText(long templateId, String kind, Locale locale, String message) throws SQLException {
		Connection c = connection();
		try (PreparedStatement ps = c.prepareStatement("update EMAIL_TEMPLATE_MESSAGE set MESSAGE = ? where TEMPLATE = ? and KIND = ? and LOCALE = ?")) {
			ps.setString(1, message);
			ps.setLong(2, templateId);
			ps.setString(3, kind);
			ps.setString(4, localeKey(locale));
			if (ps.executeUpdate() > 0)
				return;
		}
		// The text row's id comes from EMAIL_TEMPLATE_MESSAGE_SEQ inside the insert itself.
		try (PreparedStatement ps = c.prepareStatement("insert into EMAIL_TEMPLATE_MESSAGE (ID, TEMPLATE, KIND, LOCALE, MESSAGE) values (nextval('EMAIL_TEMPLATE_MESSAGE_SEQ'), ?, ?, ?, ?)")) {
			ps.setLong(1, templateId);
			ps.setString(2, kind);
			ps.setString(3, localeKey(locale));
			ps.setString(4, message);
			ps.executeUpdate();
		}
	}

	private Connection connection() {
		return getCntSQL().getConnection();
	}

}
