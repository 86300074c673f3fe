package com.ibm.localizationservice.backend.dao;

import com.ibm.localizationservice.backend.hbean.I18nMessage;
import com.jaldefen.logger.ILogger;
import com.jaldefen.profilemanager.backend.dao.db.SQLH;
import com.jaldefen.toolkit.common.BackendException;

import java.util.List;
import java.util.Locale;

/**
 * Localized texts (I18nMessage) of the realm.
 */
public class LocalizationDAO extends SQLH {

	public LocalizationDAO(ILogger logger) {
		super(logger);
	}

	/**
	 * The text of a localization code for the locale: the one for its language and country, else
	 * the one for its language alone; null when there is none.
	 */
	public String findI18nMessage(String localizationCode, Locale locale) throws BackendException {
		// A null code or locale gives null without querying.
		if (localizationCode == null || locale == null)
			return null;
		I18nMessage filter = new I18nMessage();
		filter.setLocalizationCode(localizationCode);
		// The query filters on code and language only; the country is chosen in the loop.
		filter.setLanguageCode(locale.getLanguage());
		List<?> list = cntSQL.cmdHome.findByCriteria(filter);
		String languageOnly = null;
		for (Object o : list) {
			I18nMessage message = (I18nMessage) o;
			String country = message.getLanguageCountry();
			// An exact country match, case ignored, returns at once. For it_CH, the "CH" row wins
			// over the others. Rows for other countries are never used, so it_CH with only an "IT"
			// row gives null.
			if (country != null && country.length() > 0 && country.equalsIgnoreCase(locale.getCountry()))
				return message.getMessage();
			// A row with no country is the fallback. If there are several, the last one read wins.
			// A locale with no country can only use these rows.
			if (country == null || country.length() == 0)
				languageOnly = message.getMessage();
		}
		return languageOnly;
	}
}
