/*
 * Runs a fixed sequence of maintenance steps over one connection. First it repeats the account
 * password update until a pass reports no updated rows. It then runs the employment role update
 * and the campaign closing steps for OU, user, remediation, entitlement and account, writes
 * history, and deletes the online data. Each step is committed before the stop check that follows
 * it, so an interruption leaves the earlier steps committed. The connection is closed in a finally
 * block.
 */
package com.jaldefen.profilemanager.job;

import com.norterix.certification.backend.job.util.CloseCampaignDAO;
import com.jaldefen.job.backend.scheduler.StopProcess;
import com.jaldefen.job.client.ACrossJob;
import com.jaldefen.job.client.JobKey;
import com.jaldefen.job.client.WorkPropType;
import com.jaldefen.job.common.bean.WorkPropBean;
import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.profilemanager.backend.dao.AccountDAO;
import com.jaldefen.profilemanager.backend.dao.db.SQLH;
import com.jaldefen.profilemanager.backend.dao.person.PersonJRDAO;

import java.util.Calendar;
import java.util.List;
import java.util.Properties;

public class BasicAGCJob extends ACrossJob {
	
	public static final String COPYRIGHT = 
		    "Licensed Materials - Property of Example Corp\n" +
		    "5725-T18\n" +
		    "(C)Copyright Example Corp. 2014-2016.\n" +
		    "US Government Users Restricted Rights - Use, duplication or\n" +
		    "disclosure restricted by GSA ADP Schedule Contract with Example Corp.\n" +
		    "\n";
	
	private String dbUser = null;
	/**
	 * Starts at 1 so the removal loop runs at least once; it is an instance field and is set back
	 * to 1 after the loop.
	 */
	private int updated = 1;
	
	public BasicAGCJob() {
		
	}
	
	public List<WorkPropBean> getInitPropertyList() {
		List<WorkPropBean> list = new BeanList();
		
		// Supplies the default application name, "AccessGovernanceCore", which execute passes to
		// setConnection.
		WorkPropBean applBean = new WorkPropBean(WorkPropType.STRING.getValue(), 1l, JobKey.APPLICATION_NAME.getValue(), "AccessGovernanceCore");
		list.add(applBean);
		
		return list;
	}
	
    @Override
    public void interrupt(){
		stop=true;
	}
    
    @Override
    public boolean execute(Properties workProperties, StopProcess stopProcess) throws Exception {
    	dbUser = workProperties.getProperty(JobKey.DBUSER.getValue());
		if(dbUser==null) {
			logger.error("BasicPMSchedule dbUser is null");
            return false;
		}
		
		String applicationName = workProperties.getProperty(JobKey.APPLICATION_NAME.getValue());

		Calendar c = Calendar.getInstance();

		logger.info("==============================================");
		logger.info("PMSchedule Job  starting at "+c.get(Calendar.HOUR_OF_DAY)+":"+c.get(Calendar.MINUTE)+":"+c.get(Calendar.SECOND));
		SQLH sqlH = new SQLH(logger);
		
		try {
			sqlH.setConnection(true,dbUser,"[Scheduler] BasicPMSchedule", getCode_Operation(),applicationName);

			AccountDAO daoAccount = new AccountDAO(logger);
			daoAccount.setDAO(sqlH);

			logger.info("	Executing Account Removal ");
			// Each pass commits its batch before checking for a stop, and the loop ends once a
			// pass returns 0 or less.
			while(updated >0){
				updated = daoAccount.updatePwdAccount_forScheduler();
				daoAccount.commit();
				stopProcess.throwExceptionifStopped();
			}
			logger.info("	Account Removal ended");

			updated=1;

			PersonJRDAO personDao = new PersonJRDAO(logger);
			personDao.setDAO(sqlH);

			logger.info("	Executing Employment Removal ");
			personDao.updateRole_forScheduler();
			personDao.commit();
			
			stopProcess.throwExceptionifStopped();

			logger.info("	Employment Removal ended");
			
			CloseCampaignDAO attestationDao = new CloseCampaignDAO(logger);
			attestationDao.setDAO(sqlH);	
			attestationDao.closeCampaignOU(null);
			attestationDao.commit();
			stopProcess.throwExceptionifStopped();
			
			attestationDao.closeCampaignUser(null);
			attestationDao.commit();
			stopProcess.throwExceptionifStopped();
			
			attestationDao.closeCampaignRemediation(null);
			attestationDao.commit();
			stopProcess.throwExceptionifStopped();
			
			attestationDao.closeCampaignEntitlement(null);
			attestationDao.commit();
			stopProcess.throwExceptionifStopped();
			
			attestationDao.closeCampaignAccount(null);
			attestationDao.commit();
			stopProcess.throwExceptionifStopped();
			

			// Has no commit of its own; the commit after deleteFromOnLine covers both this step
			// and the delete.
			attestationDao.writeInHistory(null);
			
			attestationDao.deleteFromOnLine(null);
			attestationDao.commit();
			stopProcess.throwExceptionifStopped();
			
			
		}catch(Exception ex) {
			// The exception is printed and rethrown; this block does not roll back.
			ex.printStackTrace();
			throw ex;
		}finally {
			 if(sqlH!=null) {
				try{
					// A close failure is only printed, so it cannot replace an exception already
					// being thrown.
					sqlH.closeConnection();
				}catch(Exception ex){
					ex.printStackTrace();
				}
			 }
		}
		c = Calendar.getInstance();
		logger.info("PMSchedule Job  ended at "+c.get(Calendar.HOUR_OF_DAY)+":"+c.get(Calendar.MINUTE)+":"+c.get(Calendar.SECOND));
		logger.info("==============================================");
		return false;
	}
	
    /**
     * Creates a "label" for the job
     * @return the date and time of this operation
     */
    private String getCode_Operation() {
		Calendar c = Calendar.getInstance();
		// The +1 turns the 0-based Calendar month into 1 to 12; the other fields are not
		// zero-padded.
		String tmp = "PM_" + c.get(Calendar.YEAR) + "-" + (c.get(Calendar.MONTH) + 1) + "-" + c.get(Calendar.DATE) + " " + c.get(Calendar.HOUR_OF_DAY) + ":" + c.get(Calendar.MINUTE);
	    return tmp;
    }
}
