/*
 * Timer task that, for one realm database user, logs the run, opens a ConfigDAO connection
 * labelled "[Scheduler]Account", calls sendToAccount and closes the connection.
 */
package com.jaldefen.profilemanager.setting.scheduler;

import com.jaldefen.profilemanager.backend.connector.log.Log;
import com.jaldefen.profilemanager.backend.dao.ConfigDAO;

import java.util.TimerTask;

public class AccountScheduler extends TimerTask {
	
	private String dbUser = null;

	public AccountScheduler(String dbUserTmp) {
		this.dbUser = dbUserTmp;
	}

	public void run() {
		// A task built with a null user does nothing on any tick.
		if (dbUser == null)  {
			return;
		}
		
		ConfigDAO dao = new ConfigDAO();
		
		try {
			Log.getLog(dbUser).info("Esecuzione scheduler account: "+dbUser);
			dao.setConnection(true, dbUser, "[Scheduler]Account");
			dao.sendToAccount();
			dao.closeConnection();
		}
		catch(Exception ex) {
			// Exceptions and errors are caught rather than thrown, so the Timer thread survives
			// and later ticks still run.
			dao.rollback(true);
			Log.getLog(dbUser).error("Scheduler: "+dbUser+" "+ex.toString(), ex);
		}
		catch(Throwable ex) {
			dao.rollback(true);
			Log.getLog(dbUser).error("Scheduler: "+dbUser+" "+ex.toString(), ex);
		}
		finally{
			dao.rollback(true);
		}
	}

}
