/*
 * Timer task that runs a fixed sequence of maintenance steps for one realm user. It first removes
 * expired delegations, employments and accounts in repeated batches, then runs job-role
 * authorisation, the full analysis and four entitlement statistics. Each step uses its own DAO,
 * connection and try/catch, so a failure is rolled back and logged and the following steps still
 * run. getCode_Operation builds the operation label passed with every connection.
 */
package com.jaldefen.profilemanager.setting.scheduler;

import com.jaldefen.profilemanager.backend.connector.log.Log;
import com.jaldefen.profilemanager.backend.dao.AccountDAO;
import com.jaldefen.profilemanager.backend.dao.DelegatedDAO;
import com.jaldefen.profilemanager.backend.dao.JobRoleDAO;
import com.jaldefen.profilemanager.backend.dao.person.PersonJRDAO;
import com.jaldefen.profilemanager.backend.dao.procedure.PMQueries;
import com.jaldefen.rpd.backend.dao.scheduler.JobAllAnalisy;

import java.util.Calendar;
import java.util.TimerTask;

public class DropExpiredDelegation extends TimerTask {
	
	private String dbUser = null;

	public DropExpiredDelegation(String dbUser) {
		this.dbUser = dbUser;
	}

	public void run() {
		if (dbUser == null)  {
			return;
		}
		Calendar c = Calendar.getInstance();
		Log.getLog(dbUser).info("Esecuzione DropExpiredDelegation: "+dbUser+" ora: "+c.get(Calendar.HOUR_OF_DAY)+":"+c.get(Calendar.MINUTE));
		DelegatedDAO dao = new DelegatedDAO();		

		try {
			// Starting at 1 forces one pass, and each batch opens a fresh connection. The loop
			// stops once the update call returns 0 or less.
			int updated = 1;
			while (updated > 0) {
				dao.setConnection(true, dbUser, "[Scheduler] DelegheRemove", getCode_Operation());
				updated = dao.updateDeleghe_forScheduler();
				dao.closeConnection();
			}
		}
		catch(Exception ex) {
			dao.rollback(true);
			Log.getLog(dbUser).error("Scheduler: "+dbUser+" "+ex.toString(), ex);
		}
		
		
		
		Log.getLog(dbUser).info("Esecuzione DropExpiredEmployment: "+dbUser+" ora: "+c.get(Calendar.HOUR_OF_DAY)+":"+c.get(Calendar.MINUTE));
		PersonJRDAO eDao = new PersonJRDAO();		

		try {
			int updated = 1;
			while (updated > 0) {
				eDao.setConnection(true, dbUser, "[Scheduler] EmployRemove", getCode_Operation());
				updated = (int) eDao.updateRole_forScheduler();
				eDao.closeConnection();
			}
		}
		catch(Exception ex) {
			eDao.rollback(true);
			Log.getLog(dbUser).error("Scheduler: "+dbUser+" "+ex.toString(), ex);
		}
		
		
		Log.getLog(dbUser).info("Esecuzione DropExpiredAccount: "+dbUser+" ora: "+c.get(Calendar.HOUR_OF_DAY)+":"+c.get(Calendar.MINUTE));
		AccountDAO pDao = new AccountDAO();		

		try {
			int updated = 1;
			while (updated > 0) {
				pDao.setConnection(true, dbUser, "[Scheduler] AccountRemove", getCode_Operation());
				updated = pDao.updatePwdAccount_forScheduler();
				pDao.closeConnection();
			}
		}
		catch(Exception ex) {
			pDao.rollback(true);
			Log.getLog(dbUser).error("Scheduler: "+dbUser+" "+ex.toString(), ex);
		}
		
		
		JobRoleDAO jrDao = new JobRoleDAO();
		
		try {
			jrDao.setConnection(true, dbUser, "[Scheduler] JobRoleAuth", getCode_Operation());
			// A single call with no batching, unlike the three removal steps above.
			jrDao.authJobRole_forScheduler();
			jrDao.closeConnection();
		}
		catch(Exception ex) {
			jrDao.rollback(true);
			Log.getLog(dbUser).error("Scheduler: "+dbUser+" "+ex.toString(), ex);
		}
		
		
		JobAllAnalisy analysisDao = new JobAllAnalisy();
		
		try {
			analysisDao.setConnection(true, dbUser, "[Scheduler] AllAnalysis", getCode_Operation());			
			analysisDao.startAllAnalysis(null, null);
			analysisDao.closeConnection();		
		}
		catch(Exception ex) {
			analysisDao.rollback(true);
			Log.getLog(dbUser).error("Scheduler: "+dbUser+" "+ex.toString(), ex);
		}
		
		
		PMQueries pmQ=new PMQueries();
		try {

			// The four statistics calls share this one connection in this order. If one throws,
			// the rest are skipped and rollback(true) runs.
			pmQ.setConnection(true, dbUser, "[Scheduler] Role Stats", getCode_Operation());			
			pmQ.alignEntitlementStat();			
			pmQ.calcAssignedEntitlement();			
			pmQ.calcUsedEntitlement();			
			pmQ.calcOuNotUsingEntitlement();
			
			pmQ.closeConnection();
		}
		catch(Exception ex) {
			pmQ.rollback(true);
			Log.getLog(dbUser).error("Scheduler: "+dbUser+" "+ex.toString(), ex);
		}
		
		


	}
	
	 /**
	  * Builds a label of "PM_" plus year-month-day hour:minute from the current clock. It is
	  * called for every connection, so the label can change between batches if the minute rolls
	  * over.
	  */
	 private String getCode_Operation(){
	        String tmp;
	    
	     	Calendar c = Calendar.getInstance();
	     	// Calendar.MONTH counts from 0, hence the +1, and no field is zero-padded: a time of
	     	// 9:07 in March gives "-3-" in the date part and "9:7" at the end.
	     	tmp = "PM_"+c.get(Calendar.YEAR)+"-"+(c.get(Calendar.MONTH) + 1)+"-"+c.get(Calendar.DATE)+" " +
	     			""+c.get(Calendar.HOUR_OF_DAY)+":"+c.get(Calendar.MINUTE);
	     	
	     	return tmp;
	     	
	    }
}
