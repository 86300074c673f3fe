package com.jaldefen.logger;

/**
 * Logging levels, from the most verbose to none; valueOf takes the names used in the settings
 * (e.g. MAIN_LOG_LEVEL=WARN).
 */
public enum Level {
	ALL(org.apache.log4j.Level.ALL),
	DEBUG(org.apache.log4j.Level.DEBUG),
	INFO(org.apache.log4j.Level.INFO),
	WARN(org.apache.log4j.Level.WARN),
	ERROR(org.apache.log4j.Level.ERROR),
	FATAL(org.apache.log4j.Level.FATAL),
	OFF(org.apache.log4j.Level.OFF);

	private final org.apache.log4j.Level log4jLevel;

	private Level(org.apache.log4j.Level log4jLevel) {
		this.log4jLevel = log4jLevel;
	}

	/**
	 * Package-private so that the log4j level stays inside this package; Logger.setLevel reads it.
	 */
	org.apache.log4j.Level getLog4jLevel() {
		return log4jLevel;
	}
}
