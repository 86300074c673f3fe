/*
 * Timer task that drives four rule-engine workers (in, stored procedure, out, target) for one
 * realm user. Each pass calls dao.lock with LOCK, and any worker whose thread is not alive gets a
 * new thread when its DAO query (called with 5) finds pending work. After the checks it sleeps
 * three seconds, and the loop ends once no worker thread is alive. The runnables are built once in
 * the constructor, so their state carries over between ticks.
 */
package com.jaldefen.profilemanager.setting.scheduler;

import com.jaldefen.profilemanager.backend.connector.log.Log;
import com.jaldefen.profilemanager.backend.dao.EventDAO;
import com.jaldefen.profilemanager.backend.ruleengine.SynchEventIn;
import com.jaldefen.profilemanager.backend.ruleengine.SynchEventOut;
import com.jaldefen.profilemanager.backend.ruleengine.SynchEventTarget;
import com.jaldefen.profilemanager.backend.ruleengine.SynchStoreProc;

import java.util.List;
import java.util.TimerTask;

public class RuleEngineScheduler extends TimerTask {
	private String LOCK = "ERLOCKIN";
	private String dbUser=null;
	
	private SynchEventIn seI = null;
	private SynchStoreProc seST = null;
	private SynchEventOut seO = null;
	private SynchEventTarget seT = null;

	public RuleEngineScheduler (String dbUser) {
		seI = new SynchEventIn(dbUser);
		seST = new SynchStoreProc(dbUser);
		seO = new SynchEventOut(dbUser);
		seT = new SynchEventTarget(dbUser);
		this.dbUser = dbUser;
	}

	public void run() {		
		// These threads are never started; being unstarted makes isAlive false, so the first pass
		// checks every queue.
		Thread t1 = new Thread (seI,"PM_RuleEngineIn");
		Thread tST = new Thread (seST,"PM_RuleStoreProc");
		Thread t2 = new Thread (seO,"PM_RuleEngineOut");
		Thread t3 = new Thread (seT,"PM_RuleEngineTarget");
		List tmp;
		int i;
		Log.getLog(dbUser).info("START ");
		EventDAO dao = new EventDAO();

		try {
			dao.setConnection(true, dbUser);
			do {
				dao.lock(LOCK);
				Log.getLog(dbUser).debug("check is alive");	
				if (!t1.isAlive()) {
					tmp = dao.findEventIN(5);
					if((tmp!=null)&&(tmp.size()>0)) {
						// A Thread cannot be started twice, so each restart wraps the same
						// runnable in a new Thread.
						t1 = new Thread (seI,"PM_RuleEngineIn");
						t1.start();
					}					
				}

				if (!tST.isAlive()) {
					i = dao.findEventPM(5);
					if (i > 0 ){						
						tST = new Thread (seST,"PM_RuleStoreProc");
						tST.start();						
					}					
				}

				if (!t2.isAlive()) {
					tmp = dao.findEventOUT(5);
					if((tmp!=null)&&(tmp.size()>0)) {
						t2 = new Thread (seO,"PM_RuleEngineOut");
						t2.start();
					}					
				}

				if (!t3.isAlive()) {
					tmp = dao.findEventTARGET(5);
					if((tmp!=null)&&(tmp.size()>0)) {
						t3 = new Thread (seT,"PM_RuleEngineTarget");
						t3.start();
					}					
				}
				
				try {
					Thread.sleep(3000);
				} catch (InterruptedException e) {
					e.printStackTrace();
					Log.getLog(dbUser).error("Scheduler: "+dbUser,e);
				}
			} while (t1.isAlive()||tST.isAlive()||t2.isAlive()||t3.isAlive());
			Log.getLog(dbUser).info("STOP ");
		}
		catch(Exception ex) {
			Log.getLog(dbUser).error("ERROR ",ex);
		}	
		finally {
			try {
				// The single connection is closed here on every path, and any error from closing
				// is ignored.
				dao.closeConnection();
			}
			catch(Exception exception) {;}
		}
	}
	
}
