/*
 * Timer task that reloads a database user's realm when the value returned by checkRefresh changes
 * between runs. The last value seen for each user is kept in the static hRefresh map, which all
 * instances share. The first run for a user only records the value. Later runs call
 * Initializer.initializeSingleRealm when the value differs or is null.
 */
package com.jaldefen.profilemanager.setting.task;

import com.jaldefen.profilemanager.backend.dao.ConfigDAO;
import com.jaldefen.profilemanager.setting.Initializer;
import com.jaldefen.toolkit.common.Log;
import com.jaldefen.toolkit.common.enums.IdeasApplications;

import java.util.Calendar;
import java.util.HashMap;
import java.util.TimerTask;

public class RefreshRealmSetting extends TimerTask {

	public static final String COPYRIGHT = "Licensed Materials - Property of Example Vendor\n5725-T18\n(C)Copyright Example Vendor 2014-2016.\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Example Vendor\n\n";

	private String dbUser = null;

	public static final HashMap<String, String> hRefresh = new HashMap<String, String>();

	public RefreshRealmSetting(String dbUser) {
		this.dbUser = dbUser;
	}

	@Override
	public void run() {

		if (dbUser == null)
			return;

		// Taken before the work starts, so the debug line shows when the run began.
		Calendar c = Calendar.getInstance();

		ConfigDAO dao = new ConfigDAO(Log.getLog(dbUser, IdeasApplications.ACCESSGOVERNANCECORE));
		try {
			dao.setConnection(true, dbUser, "[Scheduler]RefreshSetting", null, "ACCESSGOVERNANCECORE");

			String value = dao.checkRefresh();
			dao.closeConnection();

			String refreshValue = hRefresh.get(dbUser);

			Log.getLog(dbUser, IdeasApplications.ACCESSGOVERNANCECORE).debug("Execution: " + dbUser + " time: " + c.get(Calendar.HOUR_OF_DAY) + ":"
					+ c.get(Calendar.MINUTE));

			// Example: with nothing stored and A read, A is stored without a reload; with A stored
			// and B read, B is stored and the realm reloads; reading A again changes nothing.
			if (refreshValue == null) {
				hRefresh.remove(dbUser);
				hRefresh.put(dbUser, value);
			} else if (value == null || !refreshValue.equals(value)) {
				hRefresh.remove(dbUser);
				hRefresh.put(dbUser, value);

				Initializer.initializeSingleRealm(dbUser);
			}

		} catch (Exception ex) {
			Log.getLog(dbUser, IdeasApplications.ACCESSGOVERNANCECORE).error("Scheduler: " + dbUser + " " + ex.toString(), ex);
		} finally {
			dao.rollback(true);
		}
	}
}
