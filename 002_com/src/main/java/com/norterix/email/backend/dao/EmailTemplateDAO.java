package com.norterix.email.backend.dao;

import com.jaldefen.localizationservice.common.bean.I18nMessageBean;
import com.jaldefen.logger.ILogger;
import com.jaldefen.pm.dao.db.DAO;
import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.pm.entity.Paging;
import com.jaldefen.toolkit.common.BackendException;
import com.jaldefen.toolkit.common.DBMSException;
import com.norterix.email.common.bean.EmailTemplateBean;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Locale;
import java.util.Map;

/**
 * The mail templates of a realm: EMAIL_TEMPLATE rows (name, description, type, SMS on or off) and
 * their subject, body and SMS text per language as I18N_MESSAGE rows of the localization codes
 * EMAIL_TEMPLATE.&lt;id&gt;.SUBJECT, .BODY and .SMS. A language is the locale's language and
 * country ("" and no country for the default texts, IAMSupportedLanguage.UNUSED).
 */
public class EmailTemplateDAO extends DAO {

	private static final String SUBJECT = "SUBJECT";
	private static final String BODY = "BODY";
	private static final String SMS = "SMS";

	public EmailTemplateDAO(ILogger logger) {
		super(logger);
	}

	/**
	 * The templates whose name is the filter's (all when it has none), without their texts.
	 */
	public BeanList<EmailTemplateBean> findEmailTemplates(EmailTemplateBean filter, Paging paging) throws BackendException {
		BeanList<EmailTemplateBean> result = new BeanList<EmailTemplateBean>();
		String sql = "select id, name, description, type, enable_sms from " + cntSQL.dbUser + ".email_template"
				+ (filter.getName() != null ? " where name = ?" : "") + " order by id";
		try (PreparedStatement ps = getConnection().prepareStatement(sql)) {
			if (filter.getName() != null)
				ps.setString(1, filter.getName());
			if (paging != null && paging.getPageSize() > 0)
				ps.setMaxRows(paging.getPageSize());
			try (ResultSet rs = ps.executeQuery()) {
				while (rs.next()) {
					EmailTemplateBean bean = new EmailTemplateBean();
					bean.setId(rs.getLong("id"));
					bean.setName(rs.getString("name"));
					bean.setDescription(rs.getString("description"));
					bean.setType(rs.getLong("type"));
					bean.setEnableSMS(rs.getLong("enable_sms"));
					result.add(bean);
				}
			}
		} catch (SQLException e) {
			logger.error("findEmailTemplates", e);
			throw new DBMSException(701);
		}
		return result;
	}

	/**
	 * Stores a new template and its texts, one per locale of each map.
	 */
	public EmailTemplateBean insertEmailTemplate(EmailTemplateBean template, Map<Locale, String> subjects, Map<Locale, String> bodies,
			Map<Locale, String> smses) throws BackendException {
		String sql = "insert into " + cntSQL.dbUser + ".email_template (state, last_mod_user, last_mod_time, name, description, type, enable_sms)"
				+ " values (0, ?, now(), ?, ?, ?, ?) returning id";
		try (PreparedStatement ps = getConnection().prepareStatement(sql)) {
			ps.setString(1, cntSQL.lastModUser);
			ps.setString(2, template.getName());
			ps.setString(3, template.getDescription());
			setLong(ps, 4, template.getType());
			setLong(ps, 5, template.getEnableSMS());
			try (ResultSet rs = ps.executeQuery()) {
				rs.next();
				template.setId(rs.getLong(1));
			}
			saveTexts(template.getId(), SUBJECT, subjects);
			saveTexts(template.getId(), BODY, bodies);
			saveTexts(template.getId(), SMS, smses);
		} catch (SQLException e) {
			logger.error("insertEmailTemplate " + template.getName(), e);
			throw new DBMSException(600);
		}
		return template;
	}

	/**
	 * The template of that name with its texts in the locale; a text the locale lacks comes without
	 * id and message.
	 */
	public EmailTemplateBean findEmailTemplateDetails(String name, Locale locale) throws BackendException {
		EmailTemplateBean filter = new EmailTemplateBean();
		filter.setName(name);
		return findEmailTemplateDetails(filter, locale);
	}

	/**
	 * The template (found by id, else by name) with its texts in the locale.
	 */
	public EmailTemplateBean findEmailTemplateDetails(EmailTemplateBean template, Locale locale) throws BackendException {
		EmailTemplateBean found = null;
		BeanList<EmailTemplateBean> list = findEmailTemplates(template.getId() != null ? new EmailTemplateBean() : template, null);
		for (EmailTemplateBean bean : list) {
			if (template.getId() == null || template.getId().equals(bean.getId())) {
				found = bean;
				break;
			}
		}
		if (found == null)
			throw new DBMSException(701); // ENTITY_SELECT
		try {
			found.setEmailSubject(findText(found.getId(), SUBJECT, locale));
			found.setEmailBody(findText(found.getId(), BODY, locale));
			found.setSmsBody(findText(found.getId(), SMS, locale));
		} catch (SQLException e) {
			logger.error("findEmailTemplateDetails " + found.getName(), e);
			throw new DBMSException(701);
		}
		return found;
	}

	/**
	 * Stores the template's description, type, SMS switch and its three texts in the locale.
	 */
	public EmailTemplateBean updateEmailTemplate(EmailTemplateBean template, Locale locale) throws BackendException {
		String sql = "update " + cntSQL.dbUser + ".email_template set last_mod_user = ?, last_mod_time = now(), description = ?,"
				+ " type = coalesce(?, type), enable_sms = coalesce(?, enable_sms) where id = ?";
		try (PreparedStatement ps = getConnection().prepareStatement(sql)) {
			ps.setString(1, cntSQL.lastModUser);
			ps.setString(2, template.getDescription());
			setLong(ps, 3, template.getType());
			setLong(ps, 4, template.getEnableSMS());
			ps.setLong(5, template.getId());
			ps.executeUpdate();
			saveText(template.getId(), SUBJECT, locale, template.getEmailSubject() == null ? null : template.getEmailSubject().getMessage());
			saveText(template.getId(), BODY, locale, template.getEmailBody() == null ? null : template.getEmailBody().getMessage());
			saveText(template.getId(), SMS, locale, template.getSmsBody() == null ? null : template.getSmsBody().getMessage());
		} catch (SQLException e) {
			logger.error("updateEmailTemplate " + template.getName(), e);
			throw new DBMSException(600);
		}
		return findEmailTemplateDetails(template, locale);
	}

	private Connection getConnection() {
		return cntSQL.getConnection();
	}

	private static void setLong(PreparedStatement ps, int index, Long value) throws SQLException {
		if (value == null)
			ps.setNull(index, Types.BIGINT);
		else
			ps.setLong(index, value);
	}

	private static String code(Long templateId, String part) {
		return "EMAIL_TEMPLATE." + templateId + "." + part;
	}

	private static String country(Locale locale) {
		return locale.getCountry() == null || locale.getCountry().isEmpty() ? null : locale.getCountry();
	}

	private I18nMessageBean findText(Long templateId, String part, Locale locale) throws SQLException {
		I18nMessageBean text = new I18nMessageBean();
		text.setLocalization_code(code(templateId, part));
		text.setLanguage_code(locale.getLanguage());
		text.setLanguage_country(country(locale));
		String sql = "select id, message from " + cntSQL.dbUser + ".i18n_message where localization_code = ? and language_code = ?"
				+ " and coalesce(language_country, '') = coalesce(?, '')";
		try (PreparedStatement ps = getConnection().prepareStatement(sql)) {
			ps.setString(1, text.getLocalization_code());
			ps.setString(2, text.getLanguage_code());
			ps.setString(3, text.getLanguage_country());
			try (ResultSet rs = ps.executeQuery()) {
				if (rs.next()) {
					text.setId(rs.getLong("id"));
					text.setMessage(rs.getString("message"));
				}
			}
		}
		return text;
	}

	private void saveTexts(Long templateId, String part, Map<Locale, String> texts) throws SQLException {
		if (texts == null)
			return;
		for (Map.Entry<Locale, String> text : texts.entrySet())
			saveText(templateId, part, text.getKey(), text.getValue());
	}

	private void saveText(Long templateId, String part, Locale locale, String message) throws SQLException {
		I18nMessageBean stored = findText(templateId, part, locale);
		String sql = stored.getId() != null
				? "update " + cntSQL.dbUser + ".i18n_message set message = ?, last_mod_user = ?, last_mod_time = now() where id = ?"
				: "insert into " + cntSQL.dbUser + ".i18n_message (message, last_mod_user, last_mod_time, state, localization_code, language_code, language_country)"
						+ " values (?, ?, now(), 0, ?, ?, ?)";
		try (PreparedStatement ps = getConnection().prepareStatement(sql)) {
			ps.setString(1, message);
			ps.setString(2, cntSQL.lastModUser);
			if (stored.getId() != null) {
				ps.setLong(3, stored.getId());
			} else {
				ps.setString(3, stored.getLocalization_code());
				ps.setString(4, stored.getLanguage_code());
				ps.setString(5, stored.getLanguage_country());
			}
			ps.executeUpdate();
		}
	}
}
