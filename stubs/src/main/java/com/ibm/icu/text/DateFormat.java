package com.ibm.icu.text;

import java.util.Locale;

/**
 * Stands in for ICU's DateFormat: the locale's date-time format, built on the JDK's formats, which
 * the report parameters ask for its pattern.
 */
public abstract class DateFormat {

	/**
	 * The date-time format of the locale in the given styles (java.text.DateFormat's SHORT,
	 * MEDIUM, LONG, FULL).
	 */
	public static DateFormat getDateTimeInstance(int dateStyle, int timeStyle, Locale locale) {
		java.text.DateFormat jdk = java.text.DateFormat.getDateTimeInstance(dateStyle, timeStyle, locale);
		return new SimpleDateFormat(((java.text.SimpleDateFormat) jdk).toPattern());
	}

}
