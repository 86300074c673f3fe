package com.jaldefen.toolkit.utility;

import java.sql.Connection;

/**
 * Names the database session after who uses it (class and thread) while it is open, so the
 * database's session list (PostgreSQL's application_name) tells which job holds it; cleared when
 * the connection is given back.
 */
public class SessionInfoUtility {

	public static void saveSessionInfo(Connection connection, String className, Thread thread, boolean open) {
		// With no connection there is no session to name.
		if (connection == null)
			return;
		try {
			// The name reads as class@thread, e.g. "ImportJob@pool-1-thread-3"; the empty name on
			// release clears it.
			connection.setClientInfo("ApplicationName", open ? className + "@" + thread.getName() : "");
		} catch (Exception e) {
			// the driver keeps no session name: nothing to record
		}
	}
}
