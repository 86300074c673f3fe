/*
 * Timer task that polls a refresh marker through ConfigDAO.checkRefresh. It calls
 * Initializer.initializeSingleRealm when the marker differs from the last one recorded for this
 * realm user.
 */
package com.jaldefen.profilemanager.setting.scheduler;

import com.jaldefen.profilemanager.backend.connector.log.Log;
import com.jaldefen.profilemanager.backend.dao.ConfigDAO;
import com.jaldefen.profilemanager.setting.Initializer;

import java.util.Calendar;
import java.util.HashMap;
import java.util.TimerTask;

/**
 * Controlla se i parametri di sistema del reame sono stati cambiati e,
 * in tal caso, ne forza la rilettura
 */
public class RefreshRealmSetting extends TimerTask {
	
	private String dbUser = null;
	/**
	 * Shared by every instance and keyed by realm user, it holds the last marker seen; only run()
	 * touches it here.
	 */
	private static final HashMap hRefresh = new HashMap();

	public RefreshRealmSetting(String dbUser) {
		this.dbUser = dbUser;
	}

	public void run() {
		if (dbUser == null)  {
			return;
		}
		Calendar c = Calendar.getInstance();
		ConfigDAO dao = new ConfigDAO();
		try {
			dao.setConnection(true, dbUser, "[Scheduler]RefreshSetting");
			String value = dao.checkRefresh();
			dao.closeConnection();
			
			String refreshValue = (String) hRefresh.get(dbUser);
			Log.getLog(dbUser).info("Esecuzione : "+dbUser+" ora: "+c.get(Calendar.HOUR_OF_DAY)+":"+c.get(Calendar.MINUTE));
			// Reloads on the first tick (nothing stored yet), on any change, and whenever the
			// marker is null. Because null is then stored, a null marker causes a reload on every
			// tick.
			if ((refreshValue == null)||(value==null)||(!refreshValue.equals(value))) {
				hRefresh.remove(dbUser);
				hRefresh.put(dbUser, value);
				Initializer.initializeSingleRealm(dbUser);
			}	
			
		}
		catch(Exception ex) {
			Log.getLog(dbUser).error("Scheduler: "+dbUser+" "+ex.toString(), ex);
		}
		finally{
			dao.rollback(true);
		}
	}

}
