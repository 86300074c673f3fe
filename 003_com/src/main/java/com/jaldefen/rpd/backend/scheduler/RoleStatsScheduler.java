/*
 * Runs as a TimerTask: each tick performs one account dispatch for the database user given at
 * construction. It opens a ConfigDAO connection under that user, calls sendToAccount and closes
 * the connection, logging any failure to that user's log.
 */
package com.jaldefen.rpd.backend.scheduler;

import com.jaldefen.profilemanager.backend.connector.log.Log;
import com.jaldefen.profilemanager.backend.dao.ConfigDAO;

import java.util.TimerTask;

public class RoleStatsScheduler extends TimerTask{
	private String dbUser=null;
	
	public RoleStatsScheduler (String dbUserTmp){
		this.dbUser=dbUserTmp;		
	}

	@Override
	public void run() {
		
		// With a null user, every run returns here before touching the DAO or the log.
		if (this.dbUser==null)
			return;
		
		ConfigDAO dao = new ConfigDAO();
		try {
			Log.getLog(dbUser).info("Esecuzione scheduler account: "+dbUser);
			dao.setConnection(true,dbUser,"[Scheduler]Account");
			dao.sendToAccount();
			dao.closeConnection();
		}catch (Exception ex){
			dao.rollback(true);
			Log.getLog(dbUser).error("Scheduler: "+dbUser+" "+ex.toString(),ex);
			return;
		}
		finally{
			// Runs on every path, so rollback is called again after a successful close and after
			// the catch block's own rollback.
			dao.rollback(true);
		}
		
	}
}
