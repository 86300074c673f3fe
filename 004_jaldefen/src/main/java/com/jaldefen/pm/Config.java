package com.jaldefen.pm;

import java.util.Locale;

/**
 * Settings of the running JVM that the data layer depends on.
 */
public class Config {

	/**
	 * True when the JVM runs in a Turkish locale, where "I".toLowerCase() is a dotless i: keys
	 * and queries that compare lower-cased text must then lower-case the Turkish way.
	 */
	public static final boolean IS_TURKISH = "tr".equals(Locale.getDefault().getLanguage());
}
