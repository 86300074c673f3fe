/*
 * Scheduled job that aligns entitlement permission states page by page through
 * TaskDAO.alignPermissionStatus, using pages of 100. execute opens the connection for the target
 * schema user and calls alignPermissionStatus with the current Paging. While the returned Paging
 * reports more pages, it commits, advances the page and checks for a stop before the next call.
 * Any exception, including one raised by the stop check, triggers a rollback and is rethrown.
 */
package com.jaldefen.profilemanager.job;

import com.jaldefen.job.backend.hbean.JobProperty;
import com.jaldefen.job.backend.scheduler.StopProcess;
import com.jaldefen.job.client.ASchedulerInt;
import com.jaldefen.job.client.JobKey;
import com.jaldefen.job.client.WorkPropType;
import com.jaldefen.job.common.bean.WorkPropBean;
import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.pm.entity.Paging;
import com.jaldefen.rpd.backend.dao.TaskDAO;

import java.io.InputStream;
import java.util.Calendar;
import java.util.List;
import java.util.Properties;

public class AlignPermissionStateJobOld extends ASchedulerInt {
    
    public static final String COPYRIGHT = "Licensed Materials - Property of IBM\n" +
    "5725-T18\n" +
    "(C)Copyright IBM Corp. 2014-2016.\n" +
    "US Government Users Restricted Rights - Use, duplication or\n" +
    "disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";
        
    public void setJobProperties(List<JobProperty> listProp) {
    }

    public List<WorkPropBean> getInitPropertyList() {
        List<WorkPropBean> list = new BeanList<WorkPropBean>();

        WorkPropBean applBean = new WorkPropBean(WorkPropType.STRING.getValue(), 1L, JobKey.APPLICATION_NAME.getValue(), "AccessGovernanceCore");
        list.add(applBean);

        return list;
    }

    public void interrupt() {
        stop = true;
    }
    
    private String getCode_Operation() {
		Calendar c = Calendar.getInstance();
		String tmp = "PM_" + c.get(Calendar.YEAR) + "-" + (c.get(Calendar.MONTH) + 1) + "-" + c.get(Calendar.DATE) + " " + c.get(Calendar.HOUR_OF_DAY) + ":" + c.get(Calendar.MINUTE);
		return tmp;
	}
    
    public boolean execute(Properties workProperties, StopProcess stopProcess) throws Exception {
        // Identificativo del target (database id)
        String dbUser = workProperties.getProperty(JobKey.DBUSER.getValue());
        if (dbUser == null) {
            // Log messages and the connection label use the name AlignPermissionStateJob, not this
            // class's name.
            logger.error("[" + "AlignPermissionStateJob" + "] dbUser is null");
            return false;
        }
        String APPLICATION_NAME = workProperties.getProperty(JobKey.APPLICATION_NAME.getValue());
        
        Calendar c = Calendar.getInstance();
        logger.info("==============================================");
        logger.info("AlignPermissionStateJob  starting at " + c.get(Calendar.HOUR_OF_DAY) + ":" + c.get(Calendar.MINUTE) + ":" + c.get(Calendar.SECOND));
		
        TaskDAO taskDAO  = new TaskDAO(logger);
        // The Paging is built with 100 as its argument and is replaced by whatever
        // alignPermissionStatus returns, so the DAO controls the page state between calls.
        Paging  p        = new Paging(100);
        
        try {
        	taskDAO.setConnection(true, dbUser, "AlignPermissionStateJob", getCode_Operation(), APPLICATION_NAME);

			logger.info("\talignPermissionStatus - start ");
			
			// The first call runs before the hasMorePage test, so at least one page is processed.
			// The commit inside the loop runs only for pages that report more to come.
			for (p = taskDAO.alignPermissionStatus(p); p.hasMorePage(); p = taskDAO.alignPermissionStatus(p)) {
				taskDAO.commit();
				// The page advances after the commit, so the next call works on the following page
				// with the previous one already persisted.
				p.incrementPage();
				stopProcess.throwExceptionifStopped();
			}
			
			taskDAO.closeConnection();
			
			logger.info("\talignPermissionStatus - end ");
			
        } catch (Exception ex) {
        	taskDAO.rollback(true);
            logger.error("", ex);
            throw ex;
        }
        
        c = Calendar.getInstance();
        logger.info("AlignPermissionStateJob  ended at " + c.get(Calendar.HOUR_OF_DAY) + ":" + c.get(Calendar.MINUTE) + ":" + c.get(Calendar.SECOND));
        logger.info("==============================================");
        return false;
    }

    public InputStream getResult() {
        return null;
    }
}
