/*
 * Runs one rule flow as a scheduled job. execute resolves the database user from the application
 * name and realm in the work properties. executeRule then looks up the flow named by the ruleFlow
 * property, within the context named by ruleClass, and hands it to the Drools run of
 * AbstractSynchEvent over a PersonDAO connection. getInitPropertyList declares the same three
 * property keys that execute and executeRule read.
 */
package com.jaldefen.job.backend.scheduler;

import com.jaldefen.job.client.ACrossJob;
import com.jaldefen.job.client.JobKey;
import com.jaldefen.job.client.WorkPropType;
import com.jaldefen.job.common.bean.WorkPropBean;
import com.jaldefen.pm.dao.db.Global;
import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.profilemanager.backend.dao.PersonDAO;
import com.jaldefen.ruleengine.backend.dao.RuleDAONew;
import com.jaldefen.ruleengine.backend.enumerations.FlowContext;
import com.jaldefen.ruleengine.backend.event.AbstractSynchEvent;
import com.jaldefen.ruleengine.common.bean.FlowBean;
import com.jaldefen.toolkit.common.BackendException;

import java.util.List;
import java.util.Properties;

/**
 * Rule job.
 */
public class RuleJob extends ACrossJob { 
    
    public static final String COPYRIGHT = "Licensed Materials - Property of Examplesoft\n5725-T18\n(C)Copyright Examplesoft 2014-2016.\n" + "US Government Users Restricted Rights - Use, duplication or\n" + "disclosure restricted by GSA ADP Schedule Contract with Examplesoft.\n\n";
    
    /** The application name. */
    protected String applicationName = null;
    
    /**
     * Work property keys that getInitPropertyList publishes and executeRule reads back, so
     * renaming one changes what a configured job must supply.
     */
    private String RULECLASS = "ruleClass";
    
    private String RULEFLOW = "ruleFlow";

    /** 
     * The jaldefen job specific code.
     *
     * @param workProperties container of additional properties
     * @param stopProcess the stop process
     *
     * @return status auto restart
     * @throws Exception the exception
     */
    @Override 
    public boolean execute(Properties workProperties, StopProcess stopProcess) throws Exception {
        // Never changes from false, so this job never asks for an automatic restart.
        boolean autoRestart = false;
        
        try {
            // applicationName and the inherited dbUser must be set here before executeRule, which
            // opens its connection with both.
            applicationName = workProperties.getProperty(JobKey.APPLICATION_NAME.getValue());
            dbUser = Global.getDBUser(applicationName, workProperties.getProperty(JobKey.REALM.getValue()));
            executeRule(workProperties);
        }

        catch (Exception ex) {
            // Failures are logged with the user and rethrown as a plain Exception that keeps the
            // original message and cause.
            logger.error("RuleJob: " + dbUser + " " + ex.toString(), ex);
            throw new Exception(ex.getMessage(), ex);
        }
        
        return autoRestart;
    }

    /**
     * Execute rule.
     * 
     * @param workProperties the work properties
     * @throws Exception the exception
     */
    private void executeRule(Properties workProperties) throws Exception {
    	FlowBean fb = new FlowBean();
    	fb.setName(workProperties.getProperty(RULEFLOW));
    	// FlowContext.get maps the ruleClass text to a context whose numeric value goes into the
    	// filter; the same enum maps the matched flow's id back to a name for the Drools call.
    	fb.setFlowContext_id(FlowContext.get(workProperties.getProperty(RULECLASS)).getValue());
    	AbstractSynchEvent synchEvent = new AbstractSynchEvent(0L, logger);
    	PersonDAO dao = new PersonDAO(logger);
    	// The current time in milliseconds makes the operation code differ from run to run.
    	String codeOper = "ruleJob" + System.currentTimeMillis();
    	try {
	    	dao.setConnection(true, dbUser, "[Rule Job]", codeOper, applicationName);
	    	RuleDAONew daoRule = new RuleDAONew(logger);
	    	daoRule.setDAO(dao);
	    	// The flow bean acts as a search filter, and the result must hold exactly one flow,
	    	// otherwise a BackendException stops the run before any rule fires.
	    	BeanList bl = daoRule.findAB(fb, null);
	    	// no flow matched
	    	if (bl.size() == 0)
	    		throw new BackendException(721);
	    	// more than one flow matched
	    	else if (bl.size() > 1)
	    		throw new BackendException(720);
	    	// From here fb is the stored flow, so its context id and event type name feed the
	    	// Drools call rather than the filter values.
	    	fb = (FlowBean) bl.get(0);
	    	synchEvent.executeDrools(FlowContext.get(fb.getFlowContext_id().longValue()).getName(), fb.getFlowEventType_name(),
	    			fb.getName(), null, dao);
	    	dao.closeConnection();
    	}
        catch (Exception ex) {
            logger.error("RuleJob: " + ex.getMessage(), ex);
            throw new Exception(ex.getMessage(), ex);
        }
        finally {
        	dao.rollback(true);
        }
    }
    
    @Override 
    public List<WorkPropBean> getInitPropertyList() {
        List<WorkPropBean> list = new BeanList();
        
        // The application defaults to AccessGovernanceCore, while ruleClass and ruleFlow start
        // with no value; the ruleClass description lists advanced and auth as the context keys.
        WorkPropBean applBean = new WorkPropBean(WorkPropType.STRING.getValue(), 1L, JobKey.APPLICATION_NAME.getValue(), "AccessGovernanceCore");
        WorkPropBean processName = new WorkPropBean(WorkPropType.STRING.getValue(), 1L, RULECLASS, null);
        processName.setDescription("-advanced- Advanced,  -auth- AuthorizationDigest");
        WorkPropBean processType = new WorkPropBean(WorkPropType.STRING.getValue(), 1L, RULEFLOW, null);
        processType.setDescription("Rule Flow process");
        list.add(applBean);
        list.add(processName);
        list.add(processType);
        
        return list;
    }
}
