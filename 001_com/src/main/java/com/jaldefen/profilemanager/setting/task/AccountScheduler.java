/*
 * Timer task that, for one database user, repeatedly opens a connection, calls sendToAccount and
 * closes the connection again. It stops when a pass reports zero processed rows or after 100
 * passes. Failures are logged against the same user, and once the DAO exists it is rolled back on
 * every way out of run.
 */
package com.jaldefen.profilemanager.setting.task;

import com.jaldefen.profilemanager.backend.dao.ConfigDAO;
import com.jaldefen.toolkit.common.Log;
import com.jaldefen.toolkit.common.enums.IdeasApplications;

import java.util.TimerTask;

public class AccountScheduler extends TimerTask {

	public static final String COPYRIGHT = "Licensed Materials - Property of Example Vendor\n5725-T18\n(C)Copyright Example Vendor 2014-2016.\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Example Vendor\n\n";

	private String dbUser = null;

	public AccountScheduler(String dbUserTmp) {
		this.dbUser = dbUserTmp;
	}

	@Override
	public void run() {

		// With no user there is no connection to open, so the run does nothing.
		if (dbUser == null)
			return;

		ConfigDAO dao = new ConfigDAO(Log.getLog(dbUser, IdeasApplications.ACCESSGOVERNANCECORE));
		try {
			int processedRows = 0;
			int counter = 0;

			// Example: passes that process 50, 20 and then 0 rows stop after three passes; a count
			// that never reaches zero ends the loop after the hundredth pass.
			do {
				Log.getLog(dbUser, IdeasApplications.ACCESSGOVERNANCECORE).debug("Account scheduler execution: " + dbUser);
				dao.setConnection(true, dbUser, "[Scheduler] Account", null, IdeasApplications.ACCESSGOVERNANCECORE.getName());
				processedRows = dao.sendToAccount();
				dao.closeConnection();
				counter++;

			} while (processedRows > 0 && counter < 100);

		} catch (Exception ex) {
			dao.rollback(true);
			Log.getLog(dbUser, IdeasApplications.ACCESSGOVERNANCECORE).error("Scheduler: " + dbUser + " " + ex.toString(), ex);
		} catch (Throwable ex) {
			dao.rollback(true);
			Log.getLog(dbUser, IdeasApplications.ACCESSGOVERNANCECORE).error("Scheduler: " + dbUser + " " + ex.toString(), ex);
		} finally {
			dao.rollback(true);
		}

	}
}
