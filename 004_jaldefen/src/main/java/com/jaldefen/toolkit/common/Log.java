package com.jaldefen.toolkit.common;

import com.jaldefen.logger.ILogger;
import com.jaldefen.logger.Level;
import com.jaldefen.logger.Logger;
import com.jaldefen.toolkit.common.enums.IdeasApplications;

/**
 * The backend's loggers: one per realm database user and application, named
 * "DBUSER.ACRONYM" (e.g. "IGA_CORE.AGC"). The realm's LOG_LEVEL is set on the "DBUSER" logger,
 * so every application logger of the realm, and the rule engine's "DBUSER.EVENT_IN"-style
 * loggers, inherit it.
 */
public class Log {

	public static final String LOG_EVENT_IN = "EVENT_IN";
	public static final String LOG_EVENT_OUT = "EVENT_OUT";
	public static final String LOG_EVENT_TARGET = "EVENT_TARGET";
	public static final String LOG_SCHEDULED_EVENT_IN = "SCHEDULED_EVENT_IN";

	/** Logger of the calls that name no realm. */
	private static final String SERVER = "PMSERVER";

	public static ILogger getLog(String dbUser, IdeasApplications application) {
		// A null dbUser goes to PMSERVER. Names are upper-cased, so "iga_core" and "IGA_CORE"
		// share one logger.
		String name = dbUser == null ? SERVER : dbUser.toUpperCase();
		if (application != null)
			name += "." + application.getAcronym();
		return Logger.getImpl(name);
	}

	/**
	 * LOG_LEVEL is 0 (DEBUG), 1 (INFO), 2 (WARN) or 3 (ERROR), or a level name; any other number
	 * enables every level. A missing or unknown value means DEBUG.
	 */
	public static void setLoggerLevel(String dbUser, String logLevel) {
		// A call with no realm user has no realm logger to set.
		if (dbUser == null)
			return;
		Level level = Level.DEBUG;
		if (logLevel != null && logLevel.trim().length() > 0) {
			try {
				switch (Integer.parseInt(logLevel.trim())) {
				case 0:
					level = Level.DEBUG;
					break;
				case 1:
					level = Level.INFO;
					break;
				case 2:
					level = Level.WARN;
					break;
				case 3:
					level = Level.ERROR;
					break;
				default:
					// Any other number, e.g. "7" or "-1", turns every level on.
					level = Level.ALL;
				}
			} catch (NumberFormatException e) {
				// Name match ignores case, e.g. "warn" gives WARN; an unknown name keeps DEBUG.
				for (Level l : Level.values()) {
					if (l.name().equalsIgnoreCase(logLevel.trim()))
						level = l;
				}
			}
		}
		// The level is set on the bare realm logger, without an application suffix.
		Logger.getImpl(dbUser.toUpperCase()).setLevel(level);
	}
}
