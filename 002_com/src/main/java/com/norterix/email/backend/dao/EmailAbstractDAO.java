package com.norterix.email.backend.dao;

import com.jaldefen.logger.ILogger;
import com.jaldefen.pm.dao.db.DAO;

import java.util.Locale;

/**
 * Base of the mail service's DAOs: the connection handling of DAO and the locale key under which
 * template texts are kept ("" for the default text).
 */
public class EmailAbstractDAO extends DAO {

	public EmailAbstractDAO(ILogger logger) {
		super(logger);
	}

	/**
	 * A null locale maps to "", the key of the default text; Locale.FRANCE, for example, gives
	 * "fr_FR".
	 */
	protected static String localeKey(Locale locale) {
		return locale == null ? "" : locale.toString();
	}

}
