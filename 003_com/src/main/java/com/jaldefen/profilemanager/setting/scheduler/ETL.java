/*
 * Timer task that runs EtlDAO.executeEtl for one realm user over a connection opened with
 * setConnection(true, dbUser); a null user skips the run.
 */
package com.jaldefen.profilemanager.setting.scheduler;

import com.jaldefen.profilemanager.backend.connector.log.Log;
import com.jaldefen.profilemanager.backend.dao.EtlDAO;

import java.util.TimerTask;

public class ETL extends TimerTask {
	
	private String dbUser = null;

	public ETL(String dbUser) {
		this.dbUser = dbUser;
	}

	public void run() {
		if (dbUser == null)  {
			return;
		}
		EtlDAO dao = new EtlDAO();
		try {
			Log.getLog(dbUser).info("Esecuzione scheduler: "+dbUser);
			dao.setConnection(true, dbUser);			
			dao.executeEtl();
			dao.closeConnection();
		}
		catch(Exception ex) {
			// Failures are rolled back and logged, not rethrown, so the Timer thread keeps
			// running.
			dao.rollback(true);
			Log.getLog(dbUser).error("Scheduler: "+dbUser+" "+ex.toString(), ex);
		}		
	}

}
