/*
 * Processes internal rule-engine events, either from a list handed in through initEvent or in
 * batches of fifty pulled from the event table. Each event runs in its own transaction on one
 * EventDAO connection. The event's state is set to -1, a global BEFORE flow runs, and
 * executeOperation maps the event's operation code to a Flow and calls the matching handler. Each
 * handler loads its global and default parameter groups, checks that the target entity still
 * exists, and runs the BEFORE, RUN and AFTER rule phases through the shared AbstractSynchEvent;
 * for most flows a built-in Java default flow runs when RUN reports nothing executed and Java
 * rules are enabled. An event whose state is still -1 afterwards is deleted, any other state is
 * written back, and a failure stores state 2 with a short trace.
 */
package com.jaldefen.profilemanager.backend.ruleengine;

import com.jaldefen.job.backend.scheduler.StopProcess;
import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.pm.web.bean.AbstractBean;
import com.jaldefen.profilemanager.backend.dao.EventDAO;
import com.jaldefen.profilemanager.backend.dao.OrgUnitDAO;
import com.jaldefen.profilemanager.backend.dao.PersonDAO;
import com.jaldefen.profilemanager.backend.dao.application.ApplicationDAO;
import com.jaldefen.profilemanager.backend.dao.db.SQLH;
import com.jaldefen.profilemanager.backend.dao.entitlement.EntitlementDAO;
import com.jaldefen.profilemanager.backend.hbean.event.EventInternal;
import com.jaldefen.profilemanager.common.bean.ApplicationBean;
import com.jaldefen.profilemanager.common.bean.ExternalInfo;
import com.jaldefen.profilemanager.common.bean.OrgUnitBean;
import com.jaldefen.profilemanager.common.bean.UserBean;
import com.jaldefen.profilemanager.common.bean.UserExtInfoBean;
import com.jaldefen.profilemanager.common.bean.entitlement.EntitlementBean;
import com.jaldefen.profilemanager.common.bean.event.EventInternalBean;
import com.jaldefen.profilemanager.common.ruleengine.action.defaultact.live.internal.BeforeDefFlowNew;
import com.jaldefen.profilemanager.common.ruleengine.action.defaultact.live.internal.CreateApplDefFlowNew;
import com.jaldefen.profilemanager.common.ruleengine.action.defaultact.live.internal.CreateEntitlementlDefFlowNew;
import com.jaldefen.profilemanager.common.ruleengine.action.defaultact.live.internal.CreateOrgUnitDefFlowNew;
import com.jaldefen.profilemanager.common.ruleengine.action.defaultact.live.internal.CreateUserDefFlowNew;
import com.jaldefen.profilemanager.common.ruleengine.action.defaultact.live.internal.DeleteApplicationDefFlowNew;
import com.jaldefen.profilemanager.common.ruleengine.action.defaultact.live.internal.DeleteEntitlementlDefFlowNew;
import com.jaldefen.profilemanager.common.ruleengine.action.defaultact.live.internal.DeleteOrgUnitDefFlowNew;
import com.jaldefen.profilemanager.common.ruleengine.action.defaultact.live.internal.DeleteUserDefFlowNew;
import com.jaldefen.profilemanager.common.ruleengine.action.defaultact.live.internal.ModifyApplDefFlowNew;
import com.jaldefen.profilemanager.common.ruleengine.action.defaultact.live.internal.ModifyEntitlementlDefFlowNew;
import com.jaldefen.profilemanager.common.ruleengine.action.defaultact.live.internal.ModifyOrgUnitDefFlowNew;
import com.jaldefen.profilemanager.common.ruleengine.action.defaultact.live.internal.ModifyUserDefFlowNew;
import com.jaldefen.ruleengine.backend.dao.RuleDAONew;
import com.jaldefen.ruleengine.backend.enumerations.Flow;
import com.jaldefen.ruleengine.backend.enumerations.FlowEventType;
import com.jaldefen.ruleengine.backend.enumerations.FlowType;
import com.jaldefen.ruleengine.backend.event.AbstractSynchEvent;
import com.jaldefen.ruleengine.common.bean.DefaultParamsBean;
import com.jaldefen.ruleengine.common.bean.FlowBean;
import com.jaldefen.ruleengine.common.bean.ruleparam.live.internal.ApplicationCreateParam;
import com.jaldefen.ruleengine.common.bean.ruleparam.live.internal.ApplicationDeleteParam;
import com.jaldefen.ruleengine.common.bean.ruleparam.live.internal.ApplicationModifyParam;
import com.jaldefen.ruleengine.common.bean.ruleparam.live.internal.BeforeParam;
import com.jaldefen.ruleengine.common.bean.ruleparam.live.internal.EntitlementCreateParam;
import com.jaldefen.ruleengine.common.bean.ruleparam.live.internal.EntitlementDeleteParam;
import com.jaldefen.ruleengine.common.bean.ruleparam.live.internal.EntitlementModifyParam;
import com.jaldefen.ruleengine.common.bean.ruleparam.live.internal.OrgUnitCreateParam;
import com.jaldefen.ruleengine.common.bean.ruleparam.live.internal.OrgUnitDeleteParam;
import com.jaldefen.ruleengine.common.bean.ruleparam.live.internal.OrgUnitModifyParam;
import com.jaldefen.ruleengine.common.bean.ruleparam.live.internal.UserCreateParam;
import com.jaldefen.ruleengine.common.bean.ruleparam.live.internal.UserDeleteParam;
import com.jaldefen.ruleengine.common.bean.ruleparam.live.internal.UserModifyParam;
import com.jaldefen.toolkit.common.Log;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Runnable, so a scheduler thread can run it directly; it relies on SynchEvent for the logger,
 * dbUser, reConverter and isJavaRulesEnabled, all of which are used below.
 */
public final class SynchEventInternal extends SynchEvent implements java.lang.Runnable
{
    public static final String COPYRIGHT = "Licensed Materials - Property of Sample Vendor\n" + "5725-T18\n" + "(C)Copyright Sample Vendor Ltd. 2014-2016.\n" + "US Government Users Restricted Rights - Use, duplication or\n"
            + "disclosure restricted by GSA ADP Schedule Contract with Sample Vendor Ltd.\n" + "\n";

    /**
     * Process type passed to every executeDrools call; it is the same INTERNAL event type that
     * executeOperation gives Flow.getByOperation.
     */
    private static final String PROCESS_TYPE = FlowEventType.INTERNAL.getName();

    /**
     * Checked before each event; when a stop has been requested, the exception it throws ends the
     * whole run, not just the current event.
     */
    private StopProcess stopProcess;
    /**
     * Static, so every SynchEventInternal shares this one instance: each constructor call
     * overwrites its cache time and logger for all instances, and concurrent runs call
     * executeDrools on the same object.
     */
    private static AbstractSynchEvent aSE = new AbstractSynchEvent();
    /**
     * Events supplied through initEvent; while this is null, run falls back to polling the event
     * table in oldRun.
     */
    private List<EventInternal> eventsExt;
    
    /**
     * Sets up the base class with the event-out log and cache time, then pushes that cache time
     * and the logger built by the base class onto the shared rule executor.
     */
    public SynchEventInternal(String dbUser, Long cacheTime, StopProcess stopProcess)
    {
        super(dbUser, Log.LOG_EVENT_OUT, cacheTime);
        aSE.setCacheTime(cacheTime);
        aSE.setLogger(this.logger);
        this.stopProcess = stopProcess;
    }
    
    /**
     * Must be called before run to process a given list; the list is kept by reference, so run
     * works on whatever it holds at that moment.
     */
    public void initEvent(List<EventInternal> events) {
    	eventsExt = events;
    }
    
    /**
     * Thread entry point: uses the supplied list when initEvent was given a non-null list,
     * otherwise polls the table.
     */
    public void run()
    {
    	if (null == eventsExt)
    		this.oldRun();
    	else 
    		this.newRun();
    }
    
    /**
     * Handles each supplied event once, in list order, committing after each one so that a failure
     * rolls back only that event's work and marks it failed before the loop moves on.
     */
    public void newRun() {
    	EventDAO dao = new EventDAO(logger);
        try
        {
            // Opens the one connection shared by every event in this run; if it fails, the outer
            // catch logs the error and no event is handled.
            dao.setConnection(true, this.dbUser, "Rule Engine INTERNAL", null, "AccessGovernanceCore");
            List<EventInternal> events = eventsExt;
            
            EventInternal eventBackup = new EventInternal();
            Long id = null;

			for (EventInternal event : events) {
				// Throws when a stop has been requested; it sits outside the per-event try, so it
				// reaches the outer catch and the remaining events are left untouched.
				stopProcess.throwExceptionifStopped();
				// The instance returned by checkID replaces the list element for the rest of this
				// pass.
				event = (EventInternal) dao.getCntSQL().cmdHome.checkID(event, true);
				id = event.getId();
				// Operation code set on the DAO and written in the logs; for example, id 42 and
				// operation code CU give MR_INTERNAL_42_CU.
				String codiceOperazione = "MR_INTERNAL_" + id + "_" + event.getCodOperation();
				logger.info("*************************************************************\n*************************************************************");
				logger.info("START \n\t\t\t- Event propagation " + codiceOperazione);
				// Snapshot made by converting to a bean and back before doWork changes anything,
				// so that a failure can store the event's original content with an error state.
				eventBackup = (EventInternal) this.reConverter
						.convertEventBean2Event((EventInternalBean) this.reConverter.convertEvent2EventBean(event));
				// Attempt count: at 1 the loop runs once with i equal to 0, so the first failure
				// meets i == NUM_TRY - 1 and goes straight to the error branch; the
				// sleep-and-retry branch runs only if this value is raised.
				int NUM_TRY = 1;
				// Set after a successful commit so that any later pass of the loop skips the work.
				boolean tryEnded = false;
				for (int i = 0; i < NUM_TRY; i++) {
					try {
						if (!tryEnded) {
							dao.setCodOperation(codiceOperazione);
							// doWork gets a fresh bean conversion, so the rules work on a bean
							// rather than the session entity.
							doWork(dao, event, id, (EventInternalBean) this.reConverter.convertEvent2EventBean(event));
							// Commits the event's rule results together with its update or delete
							// as one unit.
							dao.commit();
							tryEnded = true;
						}

					} catch (Throwable e1) {
						// Throwable is caught so that errors as well as exceptions roll back only
						// this event, and the loop goes on to the next one.
						dao.rollback(false);
						if (i == NUM_TRY - 1) {
							logger.error("Error :" + codiceOperazione + " - " + e1.getMessage(), e1);
							// A null message, or one that is exactly " - ", gives no detail, so
							// the exception's toString is stored instead.
							String trace = e1.getMessage() != null && !" - ".equals(e1.getMessage()) ? e1.getMessage()
									: e1.toString();
							// Messages over 255 characters are cut to their first 250; for
							// example, a 300-character message keeps 250, and anything up to 255
							// is kept whole.
							trace = trace != null && trace.length() > 255 ? trace.substring(0, 250) : trace;
							// State 2 marks the event as failed; the snapshot is written, so the
							// stored row keeps its original data plus the trace rather than the
							// rules' partial changes.
							eventBackup.setState(2L);
							eventBackup.setTrace(trace);
							dao.update(eventBackup);
						} else {
							logger.debug("Error " + (i + 1) + "/" + NUM_TRY + ":" + codiceOperazione + " - " + e1.getMessage(), e1);
							try {
								// One-second pause between attempts when more than one is allowed.
								Thread.sleep(1000);
							} catch (InterruptedException ex) {
							}
						}
					}
				}
				// Commits the failure update from the catch branch; after a success the work was
				// already committed above.
				dao.commit();
				// Clears the session after each event so that entities loaded for one event are
				// not kept for the next, which keeps the session small over long lists.
				dao.getCntSQL().cmdHome.getSession().clear();
				logger.info(
						"STOP  **************************************************************\n**************************************************************");
			}
        }
        catch (Exception ex)
        {
            // Reached on connection errors or the stop exception; it logs and ends the run, and
            // the empty-string concatenation turns a null message into the text null.
            logger.error(""+ex.getMessage(),ex);
        }
        finally
        {
        	try
        	{
        		// Final rollback discards any work left uncommitted when the run ends early; any
        		// error it raises is ignored so that it cannot replace how the run ended.
        		dao.rollback(true);
        	} 
        	catch (Exception e)
        	{
        	}
        }  	
    }
    
    /**
     * Core of one event: -1 is the marker for nothing changed, so after the BEFORE flow and the
     * operation handler the event is deleted if the state is still -1 and updated otherwise; for
     * example, a rule that sets state 1 keeps the row with state 1.
     */
    private void doWork(EventDAO dao, EventInternal event, Long id, EventInternalBean bean) throws Exception{
		bean.setState(-1L);
		logger.info("\nEvent: " + bean);
		before(dao, bean);
		// The id is put back after each rule step so that the converted entity always refers to
		// the stored row, whatever the rules did to the bean's id.
		bean.setId(id);
		event = (EventInternal) this.reConverter.convertEventBean2Event(bean);
		executeOperation(dao, bean);
		// State after all rule steps; a rule or default flow that sets any value other than -1
		// keeps the event.
		Long state = bean.getState();
		bean.setId(id);
		logger.info("Status value = " + state);
		event = (EventInternal) this.reConverter.convertEventBean2Event(bean);
		if (state.longValue() != -1L)
			dao.update(event);
		else {
			// The converted entity is a new object outside the session, so it is merged first and
			// the managed copy returned by merge is the one deleted.
			event = (EventInternal) dao.getCntSQL().cmdHome.getSession().merge(event);
			dao.delete(event);
		}
    }
    
    /**
     * Polls pending internal events fifty at a time until a fetch returns none, handling each with
     * the same steps as doWork written inline and committing per event.
     */
    public void oldRun()
    {
        EventDAO dao = new EventDAO(logger);
        try
        {
            dao.setConnection(true, this.dbUser, "Rule Engine OUT", null, "AccessGovernanceCore");

            // Batch size for each findEventINTERNAL call.
            int eventiDaPropagare = 50;
            // First batch; if it is empty, no loop body runs and the finally block just rolls
            // back.
            List<EventInternal> events = dao.findEventINTERNAL(eventiDaPropagare);
            EventInternal eventBackup = null;
            Long id = null;
            // Stops only when findEventINTERNAL returns an empty list, so the loop depends on
            // handled events no longer being returned by the next fetch.
            while (!events.isEmpty())
            {
                Iterator<EventInternal> iter = events.iterator();
                while(iter.hasNext())
                {
                    EventInternal event = iter.next();
                    // As in newRun, the stop exception is outside the per-event try and ends the
                    // whole run through the outer catch.
                    stopProcess.throwExceptionifStopped();
                    try
                    {
                        event = (EventInternal) dao.getCntSQL().cmdHome.checkID(event, true);
                        id = event.getId();
                        String codiceOperazione = "MR_INTERNAL_" + id + "_" + event.getCodOperation();
                        dao.setCodOperation(codiceOperazione);
                        logger.info("*************************************************************\n*************************************************************");
                        logger.info("START \n\t\t\t- Event propagation " + codiceOperazione);
                        EventInternalBean bean = (EventInternalBean) this.reConverter.convertEvent2EventBean(event);
                        // Snapshot taken before the state is changed, for use in the catch branch.
                        eventBackup = (EventInternal) this.reConverter.convertEventBean2Event(bean);
                        // -1 is the marker read after the operation: unchanged means the event is
                        // deleted, anything else means it is updated.
                        bean.setState(-1L);
                        logger.info("\nEvent: " + bean);
                        before(dao,bean);
                        bean.setId(id);
                        event = (EventInternal) this.reConverter.convertEventBean2Event(bean);
                        executeOperation(dao,bean);
                        Long state = bean.getState();
                        bean.setId(id);
                        logger.info("Status value = " + state);
                        event = (EventInternal) this.reConverter.convertEventBean2Event(bean);
                        if (state.longValue() != -1L)
                            dao.update(event);
                        else
                        {
                            // Merged before the delete because the converted entity is not
                            // attached to the session.
                            event = (EventInternal) dao.getCntSQL().cmdHome.getSession().merge(event);
                            dao.delete(event);
                        }
                        dao.commit();
                    }
                    catch(Throwable ex)
                    {
                        logger.error(ex.getMessage(), ex);
                        // Rolls back this event's work before writing the failure, so the commit
                        // that follows saves only the state and trace change.
                        dao.rollback(false);
                        // Unlike newRun, a " - " message is stored as it is; only a null message
                        // falls back to toString.
                        String trace = ex.getMessage() != null ? ex.getMessage() : ex.toString();
						trace = trace != null && trace.length() > 255 ? trace.substring(0, 250) : trace;
						eventBackup.setState(2L);
						eventBackup.setTrace(trace);
						dao.update(eventBackup);
                    }
                    // Commits the failure update written in the catch; after a success the work is
                    // already committed.
                    dao.commit();
                    dao.getCntSQL().cmdHome.getSession().clear();
                    logger.info("STOP  "+"**************************************************************\n**************************************************************");
                }
                // The next batch is fetched only after the whole current batch has been handled.
                events = dao.findEventINTERNAL(eventiDaPropagare);
            }
        }
        catch (Exception ex)
        {
            logger.error(""+ex.getMessage(),ex);
        }
        finally
        {
        	try
        	{
        		dao.rollback(true);
        	} 
        	catch (Exception e)
        	{
        	}
        }
    }
    
    /**
     * Turns the event's numeric operation into an INTERNAL Flow and calls its handler; handlers
     * may change the bean's state, which the caller reads afterwards.
     */
    private void executeOperation(SQLH sql,EventInternalBean eventBean)throws Exception
    {
        // intValue unboxes the operation, so a null operation throws here and the caller marks the
        // event failed.
        int operation = eventBean.getOperation().intValue();
        switch (Flow.getByOperation(operation, FlowEventType.INTERNAL)) 
        {
        case LIVEEVENTS_INTERNAL_USERCREATE:
        	createUser(sql,eventBean);
        	break;
        case LIVEEVENTS_INTERNAL_USERDELETE:
        	deleteUser(sql,eventBean);
        	break;
        case LIVEEVENTS_INTERNAL_USERMODIFY:
        	modifyUser(sql,eventBean);
        	break;
        case LIVEEVENTS_INTERNAL_APPLICATIONCREATE:
        	createApplication(sql,eventBean);
        	break;
        case LIVEEVENTS_INTERNAL_APPLICATIONMODIFY:
        	modifyApplication(sql,eventBean);
        	break;
        case LIVEEVENTS_INTERNAL_APPLICATIONDELETE:
        	deleteApplication(sql,eventBean);
        	break;
        case LIVEEVENTS_INTERNAL_ENTITLEMENTCREATE:
        	createEntitlement(sql,eventBean);
        	break;
        case LIVEEVENTS_INTERNAL_ENTITLEMENTMODIFY:
        	modifyEntitlement(sql,eventBean);
        	break;
        case LIVEEVENTS_INTERNAL_ENTITLEMENTDELETE:
        	deleteEntitlement(sql,eventBean);
        	break;
        case LIVEEVENTS_INTERNAL_ORGUNITCREATE:
        	createOrgUnit(sql,eventBean);
        	break;
        case LIVEEVENTS_INTERNAL_ORGUNITMODIFY:
        	modifyOrgUnit(sql,eventBean);
        	break;
        case LIVEEVENTS_INTERNAL_ORGUNITDELETE:
        	deleteOrgUnit(sql,eventBean);
        	break;
        case LIVEEVENTS_INTERNAL_ADDUSERROLE:
        	addUserRole(sql,eventBean);
        	break;
        case LIVEEVENTS_INTERNAL_REMOVEUSERROLE:
        	removeUserRole(sql,eventBean);
        	break;
        // This case has no break, so after its handler control falls into default, which only
        // breaks; the result is the same as with a break.
        case LIVEEVENTS_INTERNAL_SODSTATUSCHANGED:
        	sodStatusChangedRole(sql,eventBean);
		// Operations with no case run no handler, so only what the BEFORE flow did to the state
		// decides whether the event is deleted or updated.
		default:
		{
			break;
		}
        }
    }
    
    /**
     * Builds the lookup key for default parameters from a Flow constant: its name, its flow
     * context value and its event type name.
     */
    private FlowBean getFlowBean(Flow flow)
    {
        FlowBean flowBean = new FlowBean();
        flowBean.setName(flow.getName());
        flowBean.setFlowContext_id(flow.getFlowContext().getValue());
        flowBean.setFlowEventType_name(flow.getFlowEventType().getName());
        return flowBean;
    } 
    
    /**
     * Loads the default parameter map for the flow through a new RuleDAONew that shares the given
     * connection, and returns the group named by type, or null when the map has no such group.
     * Each handler calls this twice, once per group, so the map is loaded twice per flow.
     */
    private DefaultParamsBean getParamBean(String type,SQLH sql,FlowBean flowBean)throws Exception 
    {
    	RuleDAONew dao = new RuleDAONew(logger);
    	dao.setDAO(sql);
		HashMap<String,DefaultParamsBean> cfgHM = dao.findDefaultParameters(flowBean);
        DefaultParamsBean paramBean = cfgHM.get(type);
        return paramBean;
    }
    
    /**
     * Looks up the user whose id is the event's entity1; callers treat a result with a null or
     * non-positive id as a user that no longer exists.
     */
    private UserBean checkUser(PersonDAO userDao,EventInternalBean eventBean) throws Exception
    {
        UserBean userBean = new UserBean();
        userBean.setId(eventBean.getEntity1());
        userBean = (UserBean) userDao.checkAB(userBean, false);
        return userBean;
    }
    
    /**
     * Same lookup as checkUser, for the application whose id is entity1.
     */
    private ApplicationBean checkApplication(ApplicationDAO applDAO, EventInternalBean eventBean) throws Exception
    {
    	ApplicationBean applBean = new ApplicationBean();
        applBean.setId(eventBean.getEntity1());
        applBean = (ApplicationBean) applDAO.checkAB(applBean, false);
        return applBean;
    }
    
    /**
     * Same lookup, for the entitlement whose id is entity1.
     */
    private EntitlementBean checkEntitlement(EntitlementDAO entitlementDAO, EventInternalBean eventBean) throws Exception
    {
        EntitlementBean entitlementBean = new EntitlementBean();
        entitlementBean.setId(eventBean.getEntity1());
        entitlementBean = (EntitlementBean) entitlementDAO.checkAB(entitlementBean, false);
        return entitlementBean;
    }
    
    /**
     * Same lookup, for the organisational unit whose id is entity1.
     */
    private OrgUnitBean checkOrgUnit(OrgUnitDAO orgUnitDao, EventInternalBean eventBean) throws Exception
    {
    	OrgUnitBean orgUnitBean = new OrgUnitBean();
    	orgUnitBean.setId(eventBean.getEntity1());
    	orgUnitBean = (OrgUnitBean) orgUnitDao.checkAB(orgUnitBean, false);
        return orgUnitBean;
    }
    
    /**
     * Runs for every event before its operation handler, with only the event and the two parameter
     * groups; it uses the executeDrools overload without a FlowType, so it has a single rule
     * phase.
     */
    @SuppressWarnings("unchecked")
	private void before(SQLH sql,EventInternalBean eventBean)throws Exception
    {
    	logger.info("START ");
    	FlowBean flowBean = this.getFlowBean(Flow.LIVEEVENTS_INTERNAL_BEFORE);
    	// Both groups are cast straight to BeforeParam; a missing group comes back as null and is
    	// passed on as null.
    	BeforeParam globalParams = (BeforeParam) this.getParamBean(DefaultParamsBean.GLOBAL_GROUP_NAME,sql,flowBean);
    	BeforeParam customParams = (BeforeParam) this.getParamBean(DefaultParamsBean.DEFAULT_GROUP_NAME,sql,flowBean);
    	if(customParams != null && customParams.getMultipleCfgEntity() != null)
    	{

    	}
		AbstractBean[] beans = {eventBean, globalParams, customParams};
		// The returned flag says whether a rule ran; when none did and Java rules are enabled, the
		// built-in before flow runs instead.
		boolean executed = this.aSE.executeDrools(SynchEvent.RULECLASS, SynchEventInternal.PROCESS_TYPE,Flow.LIVEEVENTS_INTERNAL_BEFORE.getName(), beans,sql);
		if (executed == false && this.isJavaRulesEnabled)
		{
			BeforeDefFlowNew beforeFlow = new BeforeDefFlowNew(logger);
			beforeFlow.execute(sql,eventBean,globalParams,customParams);
		}
		logger.info("STOP ");
    }
    
    /**
     * Handles a user create: it skips users that no longer exist, gathers the user's extended
     * info, and runs the BEFORE, RUN and AFTER rule phases on the same beans array.
     */
    @SuppressWarnings("unchecked")
    private void createUser(SQLH sql,EventInternalBean eventBean) throws Exception
	{
    	logger.info("START ");
    	FlowBean flowBean = this.getFlowBean(Flow.LIVEEVENTS_INTERNAL_USERCREATE);
    	DefaultParamsBean globalParams = this.getParamBean(DefaultParamsBean.GLOBAL_GROUP_NAME,sql,flowBean);
    	DefaultParamsBean customParams = this.getParamBean(DefaultParamsBean.DEFAULT_GROUP_NAME,sql,flowBean);
    	if(customParams != null && customParams.getMultipleCfgEntity() != null)
    	{
 
    	}
		PersonDAO userDao = new PersonDAO(logger);
		userDao.setDAO(sql);
		UserBean userBean = checkUser(userDao,eventBean);
		// A missing user ends the handler without an error, so doWork still sees the state left so
		// far and deletes or updates the event.
		if(userBean.getId() == null || userBean.getId() < 1)
		{
			logger.debug("User with code: "+userBean.getCode()+" no longer exists. Skip.");
			return;
		}
		
		// Extended info is wrapped in ExternalInfo so that the rules and the default flow receive
		// it as one bean.
		BeanList<UserExtInfoBean> bl = userDao.findExtInfo(userBean, false);
		ExternalInfo extInfo = new ExternalInfo();
		extInfo.setUserExtInfoList(bl);
		// Beans handed to every rule phase in this order; null parameter groups stay in the array
		// as null entries.
		AbstractBean[] beans = {eventBean, userBean, extInfo, globalParams, customParams};
		// The BEFORE phase runs inside the debug argument, so it executes at any log level; its
		// result is only logged.
		logger.debug("Before: "+this.aSE.executeDrools(SynchEvent.RULECLASS,SynchEventInternal.PROCESS_TYPE,Flow.LIVEEVENTS_INTERNAL_USERCREATE.getName(),FlowType.BEFORE,beans,sql));
		// Only the RUN phase result decides whether the built-in default flow is needed.
		boolean executed = this.aSE.executeDrools(SynchEvent.RULECLASS,SynchEventInternal.PROCESS_TYPE,Flow.LIVEEVENTS_INTERNAL_USERCREATE.getName(),FlowType.RUN,beans,sql);
		if (executed == false && this.isJavaRulesEnabled)
		{
			logger.debug("Eseguo regola di default...");
			CreateUserDefFlowNew createUserDefFlow = new CreateUserDefFlowNew(logger);
			// The parameters are cast to UserCreateParam, which needs the stored groups for this
			// flow to be of that type or null.
			createUserDefFlow.execute(sql, userBean, eventBean, extInfo, (UserCreateParam) globalParams, (UserCreateParam) customParams);
		}
		else
			logger.debug("Custom rule found....");
		// AFTER runs whether a rule or the default flow handled RUN.
		logger.debug("After: "+this.aSE.executeDrools(SynchEvent.RULECLASS,SynchEventInternal.PROCESS_TYPE,Flow.LIVEEVENTS_INTERNAL_USERCREATE.getName(),FlowType.AFTER,beans,sql));
		logger.info("STOP ");
	}
    
    /**
     * Same sequence as createUser for a modified user, ending in the built-in modify flow with
     * UserModifyParam groups.
     */
    @SuppressWarnings("unchecked")
	private void modifyUser(SQLH sql,EventInternalBean eventBean)throws Exception
	{
    	logger.info("START ");
    	FlowBean flowBean = this.getFlowBean(Flow.LIVEEVENTS_INTERNAL_USERMODIFY);
    	DefaultParamsBean globalParams = this.getParamBean(DefaultParamsBean.GLOBAL_GROUP_NAME,sql,flowBean);
    	DefaultParamsBean customParams = this.getParamBean(DefaultParamsBean.DEFAULT_GROUP_NAME,sql,flowBean);
    	if(customParams != null && customParams.getMultipleCfgEntity() != null)
    	{

    	}
		PersonDAO userDao = new PersonDAO(logger);
		userDao.setDAO(sql);
		UserBean userBean = checkUser(userDao,eventBean);
		if(userBean.getId() == null || userBean.getId() < 1)
		{
			logger.debug("User with code: "+userBean.getCode()+" no longer exists. Skip.");
			return;
		}
		BeanList<UserExtInfoBean> bl = userDao.findExtInfo(userBean, false);
		ExternalInfo extInfo = new ExternalInfo();
		extInfo.setUserExtInfoList(bl);
		AbstractBean[] beans = {eventBean,userBean,extInfo,globalParams,customParams};
		logger.debug("Before: "+this.aSE.executeDrools(SynchEvent.RULECLASS,SynchEventInternal.PROCESS_TYPE,Flow.LIVEEVENTS_INTERNAL_USERMODIFY.getName(),FlowType.BEFORE,beans,sql));
		boolean executed = this.aSE.executeDrools(SynchEvent.RULECLASS,SynchEventInternal.PROCESS_TYPE,Flow.LIVEEVENTS_INTERNAL_USERMODIFY.getName(),FlowType.RUN,beans,sql);
		if (executed == false && this.isJavaRulesEnabled)
		{
			logger.debug("Eseguo regola di default...");
			ModifyUserDefFlowNew modifyUserDefFlow = new ModifyUserDefFlowNew(logger);
			modifyUserDefFlow.execute(sql, userBean, eventBean, extInfo, (UserModifyParam) globalParams, (UserModifyParam) customParams);
		}
		else
			logger.debug("Custom rule found....");
		logger.debug("After: "+this.aSE.executeDrools(SynchEvent.RULECLASS,SynchEventInternal.PROCESS_TYPE,Flow.LIVEEVENTS_INTERNAL_USERMODIFY.getName(),FlowType.AFTER,beans,sql));
		logger.info("STOP ");
	}
    
    /**
     * A deleted user can no longer be loaded, so no existence check is made and only the event and
     * the parameters go to the rules and to the default delete flow.
     */
    @SuppressWarnings("unchecked")
	private void deleteUser(SQLH sql,EventInternalBean eventBean)throws Exception
	{
    	logger.info("START ");
    	FlowBean flowBean = this.getFlowBean(Flow.LIVEEVENTS_INTERNAL_USERDELETE);
    	DefaultParamsBean globalParams = this.getParamBean(DefaultParamsBean.GLOBAL_GROUP_NAME,sql,flowBean);
    	DefaultParamsBean customParams = this.getParamBean(DefaultParamsBean.DEFAULT_GROUP_NAME,sql,flowBean);
    	if(customParams != null && customParams.getMultipleCfgEntity() != null)
    	{

    	}
		PersonDAO userDao = new PersonDAO(logger);
		userDao.setDAO(sql);
		AbstractBean[] beans = {eventBean,globalParams,customParams};
		logger.debug("Before: "+this.aSE.executeDrools(SynchEvent.RULECLASS,SynchEventInternal.PROCESS_TYPE,Flow.LIVEEVENTS_INTERNAL_USERDELETE.getName(),FlowType.BEFORE,beans,sql));
		boolean executed = this.aSE.executeDrools(SynchEvent.RULECLASS,SynchEventInternal.PROCESS_TYPE,Flow.LIVEEVENTS_INTERNAL_USERDELETE.getName(),FlowType.RUN,beans,sql);
		if (executed == false && this.isJavaRulesEnabled)
		{
			logger.debug("Default rule execution...");
			DeleteUserDefFlowNew createUserDefFlow = new DeleteUserDefFlowNew(logger);
			createUserDefFlow.execute(sql, eventBean,(UserDeleteParam) globalParams, (UserDeleteParam) customParams);
		}
		else
			logger.debug("Custom rule found....");
		logger.debug("After: "+this.aSE.executeDrools(SynchEvent.RULECLASS,SynchEventInternal.PROCESS_TYPE,Flow.LIVEEVENTS_INTERNAL_USERDELETE.getName(),FlowType.AFTER,beans,sql));
		logger.info("STOP ");
	}
    
    /**
     * Application create: skips when the application in entity1 is gone, then runs the three rule
     * phases with the application bean and falls back to the built-in create flow.
     */
    @SuppressWarnings("unchecked")
	private void createApplication(SQLH sql,EventInternalBean eventBean) throws Exception
	{
    	logger.info("START ");
    	FlowBean flowBean = this.getFlowBean(Flow.LIVEEVENTS_INTERNAL_APPLICATIONCREATE);
    	DefaultParamsBean globalParams = this.getParamBean(DefaultParamsBean.GLOBAL_GROUP_NAME,sql,flowBean);
    	DefaultParamsBean customParams = this.getParamBean(DefaultParamsBean.DEFAULT_GROUP_NAME,sql,flowBean);
    	if(customParams != null && customParams.getMultipleCfgEntity() != null)
    	{

    	}
		ApplicationDAO userDao = new ApplicationDAO(logger);
		userDao.setDAO(sql);
		ApplicationBean applBean = checkApplication(userDao, eventBean);
		if(applBean.getId() == null || applBean.getId() < 1)
		{
			logger.debug("User with code: "+applBean.getName()+" no longer exists. Skip.");
			return;
		}
		AbstractBean[] beans = {eventBean, applBean, globalParams, customParams};
		logger.debug("Before: "+this.aSE.executeDrools(SynchEvent.RULECLASS,SynchEventInternal.PROCESS_TYPE,Flow.LIVEEVENTS_INTERNAL_APPLICATIONCREATE.getName(),FlowType.BEFORE,beans,sql));
		boolean executed = this.aSE.executeDrools(SynchEvent.RULECLASS,SynchEventInternal.PROCESS_TYPE,Flow.LIVEEVENTS_INTERNAL_APPLICATIONCREATE.getName(),FlowType.RUN,beans,sql);
		if (executed == false && this.isJavaRulesEnabled)
		{
			logger.debug("Eseguo regola di default...");
			CreateApplDefFlowNew createUserDefFlow = new CreateApplDefFlowNew(logger);
			createUserDefFlow.execute(sql, applBean, eventBean,(ApplicationCreateParam) globalParams, (ApplicationCreateParam) customParams);
		}
		else
			logger.debug("Trovata regola custom....");
		logger.debug("After: "+this.aSE.executeDrools(SynchEvent.RULECLASS,SynchEventInternal.PROCESS_TYPE,Flow.LIVEEVENTS_INTERNAL_APPLICATIONCREATE.getName(),FlowType.AFTER,beans,sql));
		logger.info("STOP ");
	}
    
    
    /**
     * Same as createApplication, with the modify flow and ApplicationModifyParam groups.
     */
    @SuppressWarnings("unchecked")
	private void modifyApplication(SQLH sql,EventInternalBean eventBean) throws Exception
	{
    	logger.info("START ");
    	FlowBean flowBean = this.getFlowBean(Flow.LIVEEVENTS_INTERNAL_APPLICATIONMODIFY);
    	DefaultParamsBean globalParams = this.getParamBean(DefaultParamsBean.GLOBAL_GROUP_NAME,sql,flowBean);
    	DefaultParamsBean customParams = this.getParamBean(DefaultParamsBean.DEFAULT_GROUP_NAME,sql,flowBean);
    	if(customParams != null && customParams.getMultipleCfgEntity() != null)
    	{

    	}
		ApplicationDAO userDao = new ApplicationDAO(logger);
		userDao.setDAO(sql);
		ApplicationBean applBean = checkApplication(userDao, eventBean);
		if(applBean.getId() == null || applBean.getId() < 1)
		{
			logger.debug("User with code: "+applBean.getName()+" no longer exists. Skip.");
			return;
		}
		
		AbstractBean[] beans = {eventBean, applBean, globalParams, customParams};
		logger.debug("Before: "+this.aSE.executeDrools(SynchEvent.RULECLASS,SynchEventInternal.PROCESS_TYPE,Flow.LIVEEVENTS_INTERNAL_APPLICATIONMODIFY.getName(),FlowType.BEFORE,beans,sql));
		boolean executed = this.aSE.executeDrools(SynchEvent.RULECLASS,SynchEventInternal.PROCESS_TYPE,Flow.LIVEEVENTS_INTERNAL_APPLICATIONMODIFY.getName(),FlowType.RUN,beans,sql);
		if (executed == false && this.isJavaRulesEnabled)
		{
			logger.debug("Eseguo regola di default...");
			ModifyApplDefFlowNew createUserDefFlow = new ModifyApplDefFlowNew(logger);
			createUserDefFlow.execute(sql, applBean, eventBean, (ApplicationModifyParam) globalParams, (ApplicationModifyParam) customParams);
		}
		else
			logger.debug("Trovata regola custom....");
		logger.debug("After: "+this.aSE.executeDrools(SynchEvent.RULECLASS,SynchEventInternal.PROCESS_TYPE,Flow.LIVEEVENTS_INTERNAL_APPLICATIONMODIFY.getName(),FlowType.AFTER,beans,sql));
		logger.info("STOP ");
	}
    
    /**
     * Like deleteUser: there is no entity lookup, so only the event and the parameters reach the
     * rules and the default delete flow.
     */
    @SuppressWarnings("unchecked")
	private void deleteApplication(SQLH sql,EventInternalBean eventBean) throws Exception
	{
    	logger.info("START ");
    	FlowBean flowBean = this.getFlowBean(Flow.LIVEEVENTS_INTERNAL_APPLICATIONDELETE);
    	DefaultParamsBean globalParams = this.getParamBean(DefaultParamsBean.GLOBAL_GROUP_NAME,sql,flowBean);
    	DefaultParamsBean customParams = this.getParamBean(DefaultParamsBean.DEFAULT_GROUP_NAME,sql,flowBean);
    	if(customParams != null && customParams.getMultipleCfgEntity() != null)
    	{

    	}
		PersonDAO userDao = new PersonDAO(logger);
		userDao.setDAO(sql);
		
		AbstractBean[] beans = {eventBean,globalParams,customParams};
		logger.debug("Before: "+this.aSE.executeDrools(SynchEvent.RULECLASS,SynchEventInternal.PROCESS_TYPE,Flow.LIVEEVENTS_INTERNAL_APPLICATIONDELETE.getName(),FlowType.BEFORE,beans,sql));
		boolean executed = this.aSE.executeDrools(SynchEvent.RULECLASS,SynchEventInternal.PROCESS_TYPE,Flow.LIVEEVENTS_INTERNAL_APPLICATIONDELETE.getName(),FlowType.RUN,beans,sql);
		if (executed == false && this.isJavaRulesEnabled)
		{
			logger.debug("Eseguo regola di default...");
			DeleteApplicationDefFlowNew createUserDefFlow = new DeleteApplicationDefFlowNew(logger);
			createUserDefFlow.execute(sql, eventBean,(ApplicationDeleteParam) globalParams, (ApplicationDeleteParam) customParams);
		}
		else
			logger.debug("Trovata regola custom....");
		logger.debug("After: "+this.aSE.executeDrools(SynchEvent.RULECLASS,SynchEventInternal.PROCESS_TYPE,Flow.LIVEEVENTS_INTERNAL_APPLICATIONDELETE.getName(),FlowType.AFTER,beans,sql));
		logger.info("STOP ");
	}
    
    /**
     * Entitlement create on entity1, with the same skip check and phase sequence as the other
     * create handlers.
     */
    @SuppressWarnings("unchecked")
	private void createEntitlement(SQLH sql,EventInternalBean eventBean) throws Exception
	{
    	logger.info("START ");
    	FlowBean flowBean = this.getFlowBean(Flow.LIVEEVENTS_INTERNAL_ENTITLEMENTCREATE);
    	DefaultParamsBean globalParams = this.getParamBean(DefaultParamsBean.GLOBAL_GROUP_NAME,sql,flowBean);
    	DefaultParamsBean customParams = this.getParamBean(DefaultParamsBean.DEFAULT_GROUP_NAME,sql,flowBean);
    	if(customParams != null && customParams.getMultipleCfgEntity() != null)
    	{

    	}
		EntitlementDAO entitlementDAO = new EntitlementDAO(logger);
		entitlementDAO.setDAO(sql);
		EntitlementBean entitlementBean = checkEntitlement(entitlementDAO, eventBean);
		if(entitlementBean.getId() == null || entitlementBean.getId() < 1)
		{
			logger.debug("Entitlement with code: "+entitlementBean.getCode()+" no longer exists. Skip.");
			return;
		}
		AbstractBean[] beans = {eventBean, entitlementBean, globalParams, customParams};
		logger.debug("Before: "+this.aSE.executeDrools(SynchEvent.RULECLASS,SynchEventInternal.PROCESS_TYPE,Flow.LIVEEVENTS_INTERNAL_ENTITLEMENTCREATE.getName(),FlowType.BEFORE,beans,sql));
		boolean executed = this.aSE.executeDrools(SynchEvent.RULECLASS,SynchEventInternal.PROCESS_TYPE,Flow.LIVEEVENTS_INTERNAL_ENTITLEMENTCREATE.getName(),FlowType.RUN,beans,sql);
		if (executed == false && this.isJavaRulesEnabled)
		{
			logger.debug("Eseguo regola di default...");
			CreateEntitlementlDefFlowNew createUserDefFlow = new CreateEntitlementlDefFlowNew(logger);
			createUserDefFlow.execute(sql, entitlementBean, eventBean, (EntitlementCreateParam) globalParams, (EntitlementCreateParam) customParams);
		}
		else
			logger.debug("Trovata regola custom....");
		logger.debug("After: "+this.aSE.executeDrools(SynchEvent.RULECLASS,SynchEventInternal.PROCESS_TYPE,Flow.LIVEEVENTS_INTERNAL_ENTITLEMENTCREATE.getName(),FlowType.AFTER,beans,sql));
		logger.info("STOP ");
	}
    
    /**
     * Entitlement modify, with the same shape as createEntitlement and EntitlementModifyParam
     * groups.
     */
    @SuppressWarnings("unchecked")
	private void modifyEntitlement(SQLH sql,EventInternalBean eventBean) throws Exception
	{
    	logger.info("START ");
    	FlowBean flowBean = this.getFlowBean(Flow.LIVEEVENTS_INTERNAL_ENTITLEMENTMODIFY);
    	DefaultParamsBean globalParams = this.getParamBean(DefaultParamsBean.GLOBAL_GROUP_NAME,sql,flowBean);
    	DefaultParamsBean customParams = this.getParamBean(DefaultParamsBean.DEFAULT_GROUP_NAME,sql,flowBean);
    	if(customParams != null && customParams.getMultipleCfgEntity() != null)
    	{

    	}
		EntitlementDAO entitlementDAO = new EntitlementDAO(logger);
		entitlementDAO.setDAO(sql);
		EntitlementBean entitlementBean = checkEntitlement(entitlementDAO, eventBean);
		
		if(entitlementBean.getId() == null || entitlementBean.getId() < 1)
		{
			logger.debug("Entitlement with code: "+entitlementBean.getCode()+" no longer exists. Skip.");
			return;
		}
		
		AbstractBean[] beans = {eventBean, entitlementBean, globalParams, customParams};
		logger.debug("Before: "+this.aSE.executeDrools(SynchEvent.RULECLASS,SynchEventInternal.PROCESS_TYPE,Flow.LIVEEVENTS_INTERNAL_ENTITLEMENTMODIFY.getName(),FlowType.BEFORE,beans,sql));
		boolean executed = this.aSE.executeDrools(SynchEvent.RULECLASS,SynchEventInternal.PROCESS_TYPE,Flow.LIVEEVENTS_INTERNAL_ENTITLEMENTMODIFY.getName(),FlowType.RUN,beans,sql);
		if (executed == false && this.isJavaRulesEnabled)
		{
			logger.debug("Eseguo regola di default...");
			ModifyEntitlementlDefFlowNew createUserDefFlow = new ModifyEntitlementlDefFlowNew(logger);
			createUserDefFlow.execute(sql, entitlementBean, eventBean, (EntitlementModifyParam) globalParams, (EntitlementModifyParam) customParams);
		}
		else
			logger.debug("Trovata regola custom....");
		logger.debug("After: "+this.aSE.executeDrools(SynchEvent.RULECLASS,SynchEventInternal.PROCESS_TYPE,Flow.LIVEEVENTS_INTERNAL_ENTITLEMENTMODIFY.getName(),FlowType.AFTER,beans,sql));
		logger.info("STOP ");
	}
    
    /**
     * Entitlement delete without a lookup, like the other delete handlers.
     */
    @SuppressWarnings("unchecked")
	private void deleteEntitlement(SQLH sql,EventInternalBean eventBean) throws Exception
	{
    	logger.info("START ");
    	FlowBean flowBean = this.getFlowBean(Flow.LIVEEVENTS_INTERNAL_ENTITLEMENTDELETE);
    	DefaultParamsBean globalParams = this.getParamBean(DefaultParamsBean.GLOBAL_GROUP_NAME,sql,flowBean);
    	DefaultParamsBean customParams = this.getParamBean(DefaultParamsBean.DEFAULT_GROUP_NAME,sql,flowBean);
    	if(customParams != null && customParams.getMultipleCfgEntity() != null)
    	{

    	}
		EntitlementDAO entitlementDAO = new EntitlementDAO(logger);
		entitlementDAO.setDAO(sql);
		
		AbstractBean[] beans = {eventBean,globalParams,customParams};
		logger.debug("Before: "+this.aSE.executeDrools(SynchEvent.RULECLASS,SynchEventInternal.PROCESS_TYPE,Flow.LIVEEVENTS_INTERNAL_ENTITLEMENTDELETE.getName(),FlowType.BEFORE,beans,sql));
		boolean executed = this.aSE.executeDrools(SynchEvent.RULECLASS,SynchEventInternal.PROCESS_TYPE,Flow.LIVEEVENTS_INTERNAL_ENTITLEMENTDELETE.getName(),FlowType.RUN,beans,sql);
		if (executed == false && this.isJavaRulesEnabled)
		{
			logger.debug("Eseguo regola di default...");
			DeleteEntitlementlDefFlowNew createUserDefFlow = new DeleteEntitlementlDefFlowNew(logger);
			createUserDefFlow.execute(sql, eventBean,(EntitlementDeleteParam) globalParams, (EntitlementDeleteParam) customParams);
		}
		else
			logger.debug("Trovata regola custom....");
		logger.debug("After: "+this.aSE.executeDrools(SynchEvent.RULECLASS,SynchEventInternal.PROCESS_TYPE,Flow.LIVEEVENTS_INTERNAL_ENTITLEMENTDELETE.getName(),FlowType.AFTER,beans,sql));
		logger.info("STOP ");
	}
    
    /**
     * Organisational unit create on entity1: skips a unit that no longer exists, then runs the
     * three phases with the built-in create flow as fallback.
     */
    @SuppressWarnings("unchecked")
	private void createOrgUnit(SQLH sql,EventInternalBean eventBean) throws Exception
	{
    	logger.info("START ");
    	FlowBean flowBean = this.getFlowBean(Flow.LIVEEVENTS_INTERNAL_ORGUNITCREATE);
    	DefaultParamsBean globalParams = this.getParamBean(DefaultParamsBean.GLOBAL_GROUP_NAME,sql,flowBean);
    	DefaultParamsBean customParams = this.getParamBean(DefaultParamsBean.DEFAULT_GROUP_NAME,sql,flowBean);
    	if(customParams != null && customParams.getMultipleCfgEntity() != null)
    	{

    	}
		OrgUnitDAO entitlementDAO = new OrgUnitDAO(logger);
		entitlementDAO.setDAO(sql);
		OrgUnitBean orgUnitBean = checkOrgUnit(entitlementDAO, eventBean);
		if(orgUnitBean.getId() == null || orgUnitBean.getId() < 1)
		{
			logger.debug("OrgUnitBean with code: "+orgUnitBean.getCode()+" no longer exists. Skip.");
			return;
		}
		AbstractBean[] beans = {eventBean, orgUnitBean, globalParams, customParams};
		logger.debug("Before: "+this.aSE.executeDrools(SynchEvent.RULECLASS,SynchEventInternal.PROCESS_TYPE,Flow.LIVEEVENTS_INTERNAL_ORGUNITCREATE.getName(),FlowType.BEFORE,beans,sql));
		boolean executed = this.aSE.executeDrools(SynchEvent.RULECLASS,SynchEventInternal.PROCESS_TYPE,Flow.LIVEEVENTS_INTERNAL_ORGUNITCREATE.getName(),FlowType.RUN,beans,sql);
		if (executed == false && this.isJavaRulesEnabled)
		{
			logger.debug("Eseguo regola di default...");
			CreateOrgUnitDefFlowNew createUserDefFlow = new CreateOrgUnitDefFlowNew(logger);
			createUserDefFlow.execute(sql, orgUnitBean, eventBean, (OrgUnitCreateParam) globalParams, (OrgUnitCreateParam) customParams);
		}
		else
			logger.debug("Trovata regola custom....");
		logger.debug("After: "+this.aSE.executeDrools(SynchEvent.RULECLASS,SynchEventInternal.PROCESS_TYPE,Flow.LIVEEVENTS_INTERNAL_ORGUNITCREATE.getName(),FlowType.AFTER,beans,sql));
		logger.info("STOP ");
	}
    
    /**
     * Organisational unit modify, with the same shape as createOrgUnit and OrgUnitModifyParam
     * groups.
     */
    @SuppressWarnings("unchecked")
	private void modifyOrgUnit(SQLH sql,EventInternalBean eventBean) throws Exception
	{
    	logger.info("START ");
    	FlowBean flowBean = this.getFlowBean(Flow.LIVEEVENTS_INTERNAL_ORGUNITMODIFY);
    	DefaultParamsBean globalParams = this.getParamBean(DefaultParamsBean.GLOBAL_GROUP_NAME,sql,flowBean);
    	DefaultParamsBean customParams = this.getParamBean(DefaultParamsBean.DEFAULT_GROUP_NAME,sql,flowBean);
    	if(customParams != null && customParams.getMultipleCfgEntity() != null)
    	{

    	}
		OrgUnitDAO entitlementDAO = new OrgUnitDAO(logger);
		entitlementDAO.setDAO(sql);
		OrgUnitBean orgUnitBean = checkOrgUnit(entitlementDAO, eventBean);
		
		if(orgUnitBean.getId() == null || orgUnitBean.getId() < 1)
		{
			logger.debug("OrgUnitBean with code: "+orgUnitBean.getCode()+" no longer exists. Skip.");
			return;
		}
		
		AbstractBean[] beans = {eventBean, orgUnitBean, globalParams, customParams};
		logger.debug("Before: "+this.aSE.executeDrools(SynchEvent.RULECLASS,SynchEventInternal.PROCESS_TYPE,Flow.LIVEEVENTS_INTERNAL_ORGUNITMODIFY.getName(),FlowType.BEFORE,beans,sql));
		boolean executed = this.aSE.executeDrools(SynchEvent.RULECLASS,SynchEventInternal.PROCESS_TYPE,Flow.LIVEEVENTS_INTERNAL_ORGUNITMODIFY.getName(),FlowType.RUN,beans,sql);
		if (executed == false && this.isJavaRulesEnabled)
		{
			logger.debug("Eseguo regola di default...");
			ModifyOrgUnitDefFlowNew createUserDefFlow = new ModifyOrgUnitDefFlowNew(logger);
			createUserDefFlow.execute(sql, orgUnitBean, eventBean, (OrgUnitModifyParam) globalParams, (OrgUnitModifyParam) customParams);
		}
		else
			logger.debug("Trovata regola custom....");
		logger.debug("After: "+this.aSE.executeDrools(SynchEvent.RULECLASS,SynchEventInternal.PROCESS_TYPE,Flow.LIVEEVENTS_INTERNAL_ORGUNITMODIFY.getName(),FlowType.AFTER,beans,sql));
		logger.info("STOP ");
	}
    
    /**
     * Organisational unit delete without a lookup; only the event and the parameters reach the
     * rules and the default flow.
     */
    @SuppressWarnings("unchecked")
	private void deleteOrgUnit(SQLH sql,EventInternalBean eventBean) throws Exception
	{
    	logger.info("START ");
    	FlowBean flowBean = this.getFlowBean(Flow.LIVEEVENTS_INTERNAL_ORGUNITDELETE);
    	DefaultParamsBean globalParams = this.getParamBean(DefaultParamsBean.GLOBAL_GROUP_NAME,sql,flowBean);
    	DefaultParamsBean customParams = this.getParamBean(DefaultParamsBean.DEFAULT_GROUP_NAME,sql,flowBean);
    	if(customParams != null && customParams.getMultipleCfgEntity() != null)
    	{

    	}
		OrgUnitDAO orgUnitDAO = new OrgUnitDAO(logger);
		orgUnitDAO.setDAO(sql);
		
		AbstractBean[] beans = {eventBean,globalParams,customParams};
		logger.debug("Before: "+this.aSE.executeDrools(SynchEvent.RULECLASS,SynchEventInternal.PROCESS_TYPE,Flow.LIVEEVENTS_INTERNAL_ORGUNITDELETE.getName(),FlowType.BEFORE,beans,sql));
		boolean executed = this.aSE.executeDrools(SynchEvent.RULECLASS,SynchEventInternal.PROCESS_TYPE,Flow.LIVEEVENTS_INTERNAL_ORGUNITDELETE.getName(),FlowType.RUN,beans,sql);
		if (executed == false && this.isJavaRulesEnabled)
		{
			logger.debug("Eseguo regola di default...");
			DeleteOrgUnitDefFlowNew createUserDefFlow = new DeleteOrgUnitDefFlowNew(logger);
			createUserDefFlow.execute(sql, eventBean,(OrgUnitDeleteParam) globalParams, (OrgUnitDeleteParam) customParams);
		}
		else
			logger.debug("Trovata regola custom....");
		logger.debug("After: "+this.aSE.executeDrools(SynchEvent.RULECLASS,SynchEventInternal.PROCESS_TYPE,Flow.LIVEEVENTS_INTERNAL_ORGUNITDELETE.getName(),FlowType.AFTER,beans,sql));
		logger.info("STOP ");
	}
    
    /**
     * Role assignment: both the user in entity1 and the entitlement in entity2 must still exist,
     * or the handler returns early. Only the rules act here; no built-in flow runs when RUN
     * reports nothing executed.
     */
    @SuppressWarnings("unchecked")
	private void addUserRole(SQLH sql,EventInternalBean eventBean) throws Exception
	{
    	logger.info("START ");
    	FlowBean flowBean = this.getFlowBean(Flow.LIVEEVENTS_INTERNAL_ADDUSERROLE);
    	DefaultParamsBean globalParams = this.getParamBean(DefaultParamsBean.GLOBAL_GROUP_NAME,sql,flowBean);
    	DefaultParamsBean customParams = this.getParamBean(DefaultParamsBean.DEFAULT_GROUP_NAME,sql,flowBean);
    	if(customParams != null && customParams.getMultipleCfgEntity() != null)
    	{

    	}
		PersonDAO userDao = new PersonDAO(logger);
		userDao.setDAO(sql);
		UserBean userBean = checkUser(userDao,eventBean);
		if(userBean.getId() == null || userBean.getId() < 1)
		{
			logger.debug("User with code: "+userBean.getCode()+" no longer exists. Skip.");
			return;
		}
		EntitlementDAO entitlementDAO = new EntitlementDAO(logger);
		entitlementDAO.setDAO(sql);
		EntitlementBean entitlementBean = new EntitlementBean();
		// The entitlement id comes from entity2, not entity1, so checkEntitlement cannot be reused
		// here.
		entitlementBean.setId(eventBean.getEntity2());
		entitlementBean = (EntitlementBean) entitlementDAO.checkAB(entitlementBean, false);
		if(entitlementBean.getId() == null || entitlementBean.getId() < 1)
		{
			logger.debug("Entitlement with code: "+entitlementBean.getCode()+" no longer exists. Skip.");
			return; 
		}
		
		// Neither the user bean nor the entitlement bean is passed on; the rules see only the
		// event and the two parameter groups.
		AbstractBean[] beans = {eventBean, globalParams, customParams};
		logger.debug("Before: "+this.aSE.executeDrools(SynchEvent.RULECLASS,SynchEventInternal.PROCESS_TYPE,Flow.LIVEEVENTS_INTERNAL_ADDUSERROLE.getName(),FlowType.BEFORE,beans,sql));
		boolean executed = this.aSE.executeDrools(SynchEvent.RULECLASS,SynchEventInternal.PROCESS_TYPE,Flow.LIVEEVENTS_INTERNAL_ADDUSERROLE.getName(),FlowType.RUN,beans,sql);
		logger.debug("After: "+this.aSE.executeDrools(SynchEvent.RULECLASS,SynchEventInternal.PROCESS_TYPE,Flow.LIVEEVENTS_INTERNAL_ADDUSERROLE.getName(),FlowType.AFTER,beans,sql));
		logger.info("STOP ");
	}
    
    /**
     * Same checks and phases as addUserRole, for a removed role.
     */
    @SuppressWarnings("unchecked")
	private void removeUserRole(SQLH sql,EventInternalBean eventBean) throws Exception
	{
    	logger.info("START ");
    	FlowBean flowBean = this.getFlowBean(Flow.LIVEEVENTS_INTERNAL_REMOVEUSERROLE);
    	DefaultParamsBean globalParams = this.getParamBean(DefaultParamsBean.GLOBAL_GROUP_NAME,sql,flowBean);
    	DefaultParamsBean customParams = this.getParamBean(DefaultParamsBean.DEFAULT_GROUP_NAME,sql,flowBean);
    	if(customParams != null && customParams.getMultipleCfgEntity() != null)
    	{

    	}
		PersonDAO userDao = new PersonDAO(logger);
		userDao.setDAO(sql);
		UserBean userBean = checkUser(userDao,eventBean);
		if(userBean.getId() == null || userBean.getId() < 1)
		{
			logger.debug("User with code: "+userBean.getCode()+" no longer exists. Skip.");
			return;
		}
		EntitlementDAO entitlementDAO = new EntitlementDAO(logger);
		entitlementDAO.setDAO(sql);
		EntitlementBean entitlementBean = new EntitlementBean();
		entitlementBean.setId(eventBean.getEntity2());
		entitlementBean = (EntitlementBean) entitlementDAO.checkAB(entitlementBean, false);
		if(entitlementBean.getId() == null || entitlementBean.getId() < 1)
		{
			logger.debug("Entitlement with code: "+entitlementBean.getCode()+" no longer exists. Skip.");
			return; 
		}
		
		AbstractBean[] beans = {eventBean, globalParams, customParams};
		logger.debug("Before: "+this.aSE.executeDrools(SynchEvent.RULECLASS,SynchEventInternal.PROCESS_TYPE,Flow.LIVEEVENTS_INTERNAL_REMOVEUSERROLE.getName(),FlowType.BEFORE,beans,sql));
		boolean executed = this.aSE.executeDrools(SynchEvent.RULECLASS,SynchEventInternal.PROCESS_TYPE,Flow.LIVEEVENTS_INTERNAL_REMOVEUSERROLE.getName(),FlowType.RUN,beans,sql);
		logger.debug("After: "+this.aSE.executeDrools(SynchEvent.RULECLASS,SynchEventInternal.PROCESS_TYPE,Flow.LIVEEVENTS_INTERNAL_REMOVEUSERROLE.getName(),FlowType.AFTER,beans,sql));
		logger.info("STOP ");
	}
    
    /**
     * Checks only the user in entity1 and skips if that user no longer exists; like the role
     * handlers, it has no built-in fallback.
     */
    @SuppressWarnings("unchecked")
	private void sodStatusChangedRole(SQLH sql,EventInternalBean eventBean) throws Exception
	{
    	logger.info("START ");
    	FlowBean flowBean = this.getFlowBean(Flow.LIVEEVENTS_INTERNAL_SODSTATUSCHANGED);
    	DefaultParamsBean globalParams = this.getParamBean(DefaultParamsBean.GLOBAL_GROUP_NAME,sql,flowBean);
    	DefaultParamsBean customParams = this.getParamBean(DefaultParamsBean.DEFAULT_GROUP_NAME,sql,flowBean);
    	if(customParams != null && customParams.getMultipleCfgEntity() != null)
    	{

    	}
		PersonDAO userDao = new PersonDAO(logger);
		userDao.setDAO(sql);
		UserBean userBean = checkUser(userDao,eventBean);
		if(userBean.getId() == null || userBean.getId() < 1)
		{
			logger.debug("User with code: "+userBean.getCode()+" no longer exists. Skip.");
			return;
		}
		
		AbstractBean[] beans = {eventBean, globalParams, customParams};
		logger.debug("Before: "+this.aSE.executeDrools(SynchEvent.RULECLASS,SynchEventInternal.PROCESS_TYPE,Flow.LIVEEVENTS_INTERNAL_SODSTATUSCHANGED.getName(),FlowType.BEFORE,beans,sql));
		boolean executed = this.aSE.executeDrools(SynchEvent.RULECLASS,SynchEventInternal.PROCESS_TYPE,Flow.LIVEEVENTS_INTERNAL_SODSTATUSCHANGED.getName(),FlowType.RUN,beans,sql);
		logger.debug("After: "+this.aSE.executeDrools(SynchEvent.RULECLASS,SynchEventInternal.PROCESS_TYPE,Flow.LIVEEVENTS_INTERNAL_SODSTATUSCHANGED.getName(),FlowType.AFTER,beans,sql));
		logger.info("STOP ");
	}
}
