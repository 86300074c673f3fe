/*
 * Scheduled job that realigns the flattened entitlement hierarchy for entitlements flagged as
 * modified. execute opens an EntitlementDAO connection for the target schema user and finds
 * entitlements with modified set to 1. For each one it asks PMQueries for the parents, realigns
 * every parent, then clears the flag and commits. It repeats the query after each commit until
 * nothing is left, and any exception rolls back the open transaction and is rethrown to the
 * scheduler.
 */
package com.jaldefen.profilemanager.job;

import com.jaldefen.job.backend.hbean.JobProperty;
import com.jaldefen.job.backend.scheduler.StopProcess;
import com.jaldefen.job.client.ASchedulerInt;
import com.jaldefen.job.client.JobKey;
import com.jaldefen.job.client.WorkPropType;
import com.jaldefen.job.common.bean.WorkPropBean;
import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.profilemanager.backend.dao.entitlement.EntitlementDAO;
import com.jaldefen.profilemanager.backend.dao.procedure.PMQueries;
import com.jaldefen.profilemanager.backend.hbean.entitlement.Entitlement;

import java.io.InputStream;
import java.util.Calendar;
import java.util.List;
import java.util.Properties;

public class AlignEntitlementJob extends ASchedulerInt {
    
    public static final String COPYRIGHT = "Licensed Materials - Property of IBM\n" +
    "5725-T18\n" +
    "(C)Copyright IBM Corp. 2014-2016.\n" +
    "US Government Users Restricted Rights - Use, duplication or\n" +
    "disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";
        
    public void setJobProperties(List<JobProperty> listProp) {
    }

    /**
     * Declares one string property, with id 1, that holds the application name and defaults to
     * AccessGovernanceCore; execute reads it back under the same key.
     */
    public List<WorkPropBean> getInitPropertyList() {
        List<WorkPropBean> list = new BeanList<WorkPropBean>();

        WorkPropBean applBean = new WorkPropBean(WorkPropType.STRING.getValue(), 1L, JobKey.APPLICATION_NAME.getValue(), "AccessGovernanceCore");
        list.add(applBean);

        return list;
    }

    /**
     * Sets the inherited stop flag; execute checks for stopping through the StopProcess it
     * receives.
     */
    public void interrupt() {
        stop = true;
    }
    
    /**
     * Builds the operation code passed to setConnection as PM_ followed by year-month-day
     * hour:minute, with no zero padding. Calendar.MONTH is zero-based, so 1 is added and month
     * index 0 prints as 1.
     */
    private String getCode_Operation() {
		Calendar c = Calendar.getInstance();
		String tmp = "PM_" + c.get(Calendar.YEAR) + "-" + (c.get(Calendar.MONTH) + 1) + "-" + c.get(Calendar.DATE) + " " + c.get(Calendar.HOUR_OF_DAY) + ":" + c.get(Calendar.MINUTE);
		return tmp;
	}
    
    public boolean execute(Properties workProperties, StopProcess stopProcess) throws Exception {
        // Identificativo del target (database id)
        String dbUser = workProperties.getProperty(JobKey.DBUSER.getValue());
        if (dbUser == null) {
            logger.error("[" + "AlignEntitlementJob" + "] dbUser is null");
            return false;
        }
        String APPLICATION_NAME = workProperties.getProperty(JobKey.APPLICATION_NAME.getValue());
        
        Calendar c = Calendar.getInstance();
        logger.debug("==============================================");
        logger.debug("AlignEntitlementJob starting at " + c.get(Calendar.HOUR_OF_DAY) + ":" + c.get(Calendar.MINUTE) + ":" + c.get(Calendar.SECOND));
		
        EntitlementDAO dao = new EntitlementDAO(logger);
        
        try {
        	dao.setConnection(true, dbUser, "AlignEntitlemetJob", getCode_Operation(), APPLICATION_NAME);
        	
        	logger.debug("\tExecuting alignment for modified entitlement - start ");
        	
        	// A probe entity with only modified set serves as the search criteria for
        	// findByCriteria.
        	Entitlement ent = new Entitlement();
        	ent.setModified(1);
        	
        	List<?> list = (List<?>)dao.getCntSQL().cmdHome.findByCriteria(ent, null);
	
            // The first element of every result is dropped before processing, both here and after
            // each re-query.
            list.remove(0);

            PMQueries pmQueries = new PMQueries(logger);
            pmQueries.setDAO(dao);
            
            // The loop ends only when a re-query returns at most one element, so entities cleared
            // with setModified(0) must stop matching the criteria once they are committed.
            while (!list.isEmpty()) {
            	for (Entitlement entTmp : (List<Entitlement>) list){
            		// Checking for a stop before each entitlement lets a stop request throw into
            		// the catch below, which rolls back the work not yet committed.
            		stopProcess.throwExceptionifStopped();
            		List<Long> listID = pmQueries.getEntitlementParents(entTmp.getId(), false);
            		if (listID != null && !listID.isEmpty()){
            			for(Long idEnt : listID){
            				pmQueries.entitlementFlatHierAlign(idEnt, "AlignEntitlemetJob");
            			}
            		}
            		entTmp.setModified(0);
            	}
            	// One commit per pass covers the parent alignments and the flag changes of the
            	// whole batch.
            	dao.commit();
            	stopProcess.throwExceptionifStopped();
                list = (List<?>) dao.getCntSQL().cmdHome.findByCriteria(ent, null);
                list.remove(0);	        	            	
            }
            dao.closeConnection();
        	logger.debug("\tExecuting alignment for modified entitlement - end ");
        } catch (Exception ex) {
            dao.rollback(true);
            logger.error("", ex);
            throw ex;
        }
        
        c = Calendar.getInstance();
        logger.debug("AlignEntitlementJob ended at " + c.get(Calendar.HOUR_OF_DAY) + ":" + c.get(Calendar.MINUTE) + ":" + c.get(Calendar.SECOND));
        logger.debug("==============================================");
        return false;
    }

    public InputStream getResult() {
        return null;
    }
}
