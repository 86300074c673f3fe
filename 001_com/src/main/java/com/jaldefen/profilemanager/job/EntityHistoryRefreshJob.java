/*
 * Fills in history trigger data in batches as a singleton scheduled job. execute opens one
 * HistoryDAO connection. While the DAO reports more work and fewer than MAX_ITER batches have run,
 * it takes a named lock, processes one Paging(100) page, commits and checks for a stop request. It
 * returns true when work is still pending after the batch cap, and false when the backlog is used
 * up or DBUSER is missing.
 */
package com.jaldefen.profilemanager.job;

import com.jaldefen.job.backend.hbean.JobProperty;
import com.jaldefen.job.backend.scheduler.StopProcess;
import com.jaldefen.job.client.ASchedulerInt;
import com.jaldefen.job.client.ISingletonJob;
import com.jaldefen.job.client.JobKey;
import com.jaldefen.job.client.WorkPropType;
import com.jaldefen.job.common.bean.WorkPropBean;
import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.pm.entity.Paging;
import com.jaldefen.profilemanager.backend.dao.history.HistoryDAO;

import java.io.InputStream;
import java.util.Calendar;
import java.util.List;
import java.util.Properties;

public class EntityHistoryRefreshJob extends ASchedulerInt implements ISingletonJob {
	
	public static final String COPYRIGHT = "Licensed Materials - Property of Sample Vendor\n5725-T18\n(C)Copyright Sample Vendor Ltd. 2014-2016.\n" +
            "US Government Users Restricted Rights - Use, duplication or\n"+
            "disclosure restricted by GSA ADP Schedule Contract with Sample Vendor Ltd.\n\n";
	
	 /**
	  * Caps the batches per run: with a page size of 100 and ten iterations, one run handles at
	  * most ten pages before returning.
	  */
	 private  int MAX_ITER = 10;
	 /**
	  * Lock name taken again before every batch, after the previous batch's commit.
	  */
	 private final String LOCK = "HISTORY_LOCK";
	
	 
	 public void setJobProperties(List<JobProperty> propertyList) {
	        
	 }
	 
	/**
	 * Declares APPLICATION_NAME as a string work property that defaults to AccessGovernanceCore.
	 */
	public List<WorkPropBean> getInitPropertyList() {
		List<WorkPropBean> list = new BeanList();
 		
		WorkPropBean applBean = new WorkPropBean(WorkPropType.STRING.getValue(), 1L, JobKey.APPLICATION_NAME.getValue(), "AccessGovernanceCore");
 		list.add(applBean);
		return list;
	}

    
 	/**
 	 * Builds a per-minute operation code; the month gets 1 added because Calendar months start at
 	 * 0, and no field is padded, so five past the hour ends in :5.
 	 */
 	private String getCode_Operation() {
        Calendar c = Calendar.getInstance();
        String tmp = "PM_" + c.get(Calendar.YEAR) + "-" + (c.get(Calendar.MONTH) + 1) + "-"
                        + c.get(Calendar.DATE) + " " + c.get(Calendar.HOUR_OF_DAY) + ":"
                        + c.get(Calendar.MINUTE);
        return tmp;
    }

	@Override
    public boolean execute(Properties workProperties, StopProcess stopProcess) throws Exception {
	    String dbUser = workProperties.getProperty(JobKey.DBUSER.getValue());
		if (dbUser == null){
			logger.error("[EntityHistoryRefreshJob] dbUser is null");
			return false;
		}
        String applicationName = workProperties.getProperty(JobKey.APPLICATION_NAME.getValue());
        Calendar c = Calendar.getInstance();

        logger.debug("==============================================");
        logger.debug("EntityHistoryRefreshJob  starting at " + c.get(Calendar.HOUR_OF_DAY) + ":"
                        + c.get(Calendar.MINUTE) + ":" + c.get(Calendar.SECOND));
        HistoryDAO hDao  = new HistoryDAO(logger);
        Paging p = new Paging(100);
        int iter = 0;
        try {
            hDao.setConnection(true, dbUser, "EntityHistoryRefreshJob",
                            getCode_Operation(), applicationName);
            
            logger.debug("	Completing history fields - start ");
            
            // The stop check comes after the commit, so a stop request leaves every finished batch
            // committed.
            while (iter < MAX_ITER && hDao.hasNext()) {
                iter++;
                hDao.lock(LOCK);
                hDao.fulfillTriggerData(p);
                hDao.commit();
                stopProcess.throwExceptionifStopped();
            }
            // Work still pending after the cap returns true with the connection closed; the
            // finally block still runs rollback afterward.
            if (hDao.hasNext()){
            	hDao.closeConnection();
                return true;
            }
            
            hDao.closeConnection();
            logger.debug("	Completing history fields - end ");

        } catch (Exception ex) {
          logger.error("", ex);
          // Logged, then rethrown unchanged to the scheduler.
          throw ex;
        } finally {
            // Runs on every exit, including the normal ones after closeConnection.
            hDao.rollback(true);
        }

        c = Calendar.getInstance();
        logger.debug("EntityHistoryRefreshJob  ended at " + c.get(Calendar.HOUR_OF_DAY) + ":"
                        + c.get(Calendar.MINUTE) + ":" + c.get(Calendar.SECOND));
        logger.debug("==============================================");
        return false;
    }


	@Override
	public InputStream getResult() {
		
		return null;
	}

	
}
