package com.jaldefen.toolkit.utility;

import java.time.Instant;
import java.time.OffsetDateTime;
import java.util.Date;

/**
 * The backend's date format: the patterns its screens and files use, read strictly.
 */
public class SimpleDateFormat extends java.text.SimpleDateFormat {

	private static final long serialVersionUID = 1L;

	public enum DatePattern {
		DATE_ONLY("dd/MM/yyyy"),
		DATE_AND_TIME("dd/MM/yyyy HH:mm"),
		DATE_AND_TIME_SECONDS("dd/MM/yyyy HH:mm:ss");

		private final String pattern;

		private DatePattern(String pattern) {
			this.pattern = pattern;
		}

		public String getPattern() {
			return pattern;
		}
	}

	public SimpleDateFormat(String pattern) {
		super(pattern);
		// Strict parsing rejects a date such as 31/02/2016 instead of rolling it over into March.
		setLenient(false);
	}

	public SimpleDateFormat(DatePattern pattern) {
		this(pattern.getPattern());
	}

	/**
	 * An ISO-8601 time such as 2016-05-01T10:00:00Z or 2016-05-01T12:00:00+02:00.
	 */
	public static Date manageZuluTime(String value) {
		// Instant.parse accepts only an upper-case Z, so the value is upper-cased first; other
		// offsets go through OffsetDateTime. A null value throws NullPointerException.
		if (value.endsWith("Z") || value.endsWith("z"))
			return Date.from(Instant.parse(value.toUpperCase()));
		return Date.from(OffsetDateTime.parse(value).toInstant());
	}
}
