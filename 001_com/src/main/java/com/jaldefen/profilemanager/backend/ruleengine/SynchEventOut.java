/*
 * Processes outbound account, permission, delegation, right and resource events one at a time
 * through a rule engine. It works either on a list handed in through initEvent or, when no list
 * was given, on batches of 50 pending events fetched from the database. For each event, the before
 * flow runs first, then the related user, org unit, account and external data are loaded into a
 * UserErcDao, and the numeric operation code picks a handler. The event is then recorded as a
 * UserEventErc row and either updated or deleted. Every handler runs its flow's BEFORE, RUN and
 * AFTER rule phases; fourteen of the sixteen fall back to a Java default flow when RUN reports
 * nothing executed and Java rules are enabled. Each event is committed on its own, and a failure
 * rolls back that event's work and marks a snapshot of it with state 2 and a trace.
 */
package com.jaldefen.profilemanager.backend.ruleengine;

import com.jaldefen.job.backend.scheduler.StopProcess;
import com.jaldefen.pm.web.bean.AbstractBean;
import com.jaldefen.profilemanager.backend.dao.EventDAO;
import com.jaldefen.profilemanager.backend.dao.db.SQLH;
import com.jaldefen.profilemanager.backend.hbean.UserEventErc;
import com.jaldefen.profilemanager.backend.hbean.event.EventOut;
import com.jaldefen.profilemanager.backend.ruleengine.dao.UserErcDao;
import com.jaldefen.profilemanager.common.bean.AccountBean;
import com.jaldefen.profilemanager.common.bean.ExternalInfo;
import com.jaldefen.profilemanager.common.bean.OrgUnitBean;
import com.jaldefen.profilemanager.common.bean.UserBean;
import com.jaldefen.profilemanager.common.bean.UserErcBean;
import com.jaldefen.profilemanager.common.bean.event.EventOutBean;
import com.jaldefen.profilemanager.common.ruleengine.action.defaultact.live.out.AccountCreateDefFlowNew;
import com.jaldefen.profilemanager.common.ruleengine.action.defaultact.live.out.AccountDisableDefFlowNew;
import com.jaldefen.profilemanager.common.ruleengine.action.defaultact.live.out.AccountEnableDefFlowNew;
import com.jaldefen.profilemanager.common.ruleengine.action.defaultact.live.out.AccountModifyDefFlowNew;
import com.jaldefen.profilemanager.common.ruleengine.action.defaultact.live.out.AccountPwdChangeDefFlowNew;
import com.jaldefen.profilemanager.common.ruleengine.action.defaultact.live.out.AccountRemoveDefFlowNew;
import com.jaldefen.profilemanager.common.ruleengine.action.defaultact.live.out.BeforeDefFlowNew;
import com.jaldefen.profilemanager.common.ruleengine.action.defaultact.live.out.DelegationAddDefFlowNew;
import com.jaldefen.profilemanager.common.ruleengine.action.defaultact.live.out.DelegationRemoveDefFlowNew;
import com.jaldefen.profilemanager.common.ruleengine.action.defaultact.live.out.PermissionAddDefFlowNew;
import com.jaldefen.profilemanager.common.ruleengine.action.defaultact.live.out.PermissionRemoveDefFlowNew;
import com.jaldefen.profilemanager.common.ruleengine.action.defaultact.live.out.ResourceAddDefFlowNew;
import com.jaldefen.profilemanager.common.ruleengine.action.defaultact.live.out.ResourceRemoveDefFlowNew;
import com.jaldefen.profilemanager.common.ruleengine.action.defaultact.live.out.RightAddDefFlowNew;
import com.jaldefen.profilemanager.common.ruleengine.action.defaultact.live.out.RightRemoveDefFlowNew;
import com.jaldefen.ruleengine.backend.dao.RuleDAONew;
import com.jaldefen.ruleengine.backend.enumerations.Flow;
import com.jaldefen.ruleengine.backend.enumerations.FlowEventType;
import com.jaldefen.ruleengine.backend.enumerations.FlowType;
import com.jaldefen.ruleengine.backend.event.AbstractSynchEvent;
import com.jaldefen.ruleengine.common.bean.DefaultParamsBean;
import com.jaldefen.ruleengine.common.bean.FlowBean;
import com.jaldefen.ruleengine.common.bean.ruleparam.live.out.AccountCreateParam;
import com.jaldefen.ruleengine.common.bean.ruleparam.live.out.AccountDisableParam;
import com.jaldefen.ruleengine.common.bean.ruleparam.live.out.AccountEnableParam;
import com.jaldefen.ruleengine.common.bean.ruleparam.live.out.AccountModifyParam;
import com.jaldefen.ruleengine.common.bean.ruleparam.live.out.AccountPwdChangeParam;
import com.jaldefen.ruleengine.common.bean.ruleparam.live.out.AccountRemoveParam;
import com.jaldefen.ruleengine.common.bean.ruleparam.live.out.BeforeParam;
import com.jaldefen.ruleengine.common.bean.ruleparam.live.out.DelegationAddParam;
import com.jaldefen.ruleengine.common.bean.ruleparam.live.out.DelegationRemoveParam;
import com.jaldefen.ruleengine.common.bean.ruleparam.live.out.PermissionAddParam;
import com.jaldefen.ruleengine.common.bean.ruleparam.live.out.PermissionRemoveParam;
import com.jaldefen.ruleengine.common.bean.ruleparam.live.out.ResourceAddParam;
import com.jaldefen.ruleengine.common.bean.ruleparam.live.out.ResourceRemoveParam;
import com.jaldefen.ruleengine.common.bean.ruleparam.live.out.RightAddParam;
import com.jaldefen.ruleengine.common.bean.ruleparam.live.out.RightRemoveParam;
import com.jaldefen.toolkit.common.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class SynchEventOut extends SynchEvent implements Runnable {
    public static final String COPYRIGHT = "Licensed Materials - Property of IBM\n" + "5725-T18\n" + "(C)Copyright IBM Corp. 2014-2016.\n" + "US Government Users Restricted Rights - Use, duplication or\n" + "disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";

    // numeric id of the events managed by this class
    private static final int PERMISSION_ADD = 1;
    private static final int PERMISSION_REMOVE = 2;
    private static final int DELEGATION_ADD = 4;
    private static final int DELEGATION_REMOVE = 5;
    private static final int ACCOUNT_DISABLE = 6;
    private static final int ACCOUNT_ENABLE = 7;
    private static final int ACCOUNT_CREATE = 8;
    private static final int ACCOUNT_REMOVE = 9;
    private static final int ACCOUNT_MODIFY = 10;
    private static final int ACCOUNT_PWDCHANGE = 11;
    private static final int RIGHT_ADD = 12;
    private static final int RIGHT_REMOVE = 13;
    private static final int RESOURCE_ADD = 14;
    private static final int RESOURCE_REMOVE = 15;
    
    /**
     * Codes 16 and 17 are public, unlike the other operation codes. executeOperation compares all
     * sixteen codes against EventOutBean.getOperation(), and no constant here uses the value 3.
     */
    public static final int ADD_USERROLE = 16;
    public static final int REMOVE_USERROLE = 17;

    // flow names of each event
    private static final String PROCESS_TYPE = FlowEventType.OUT.getName();
    /**
     * Flow names are read once from the Flow enum. Each handler passes its name to
     * findDefaultParameters through a FlowBean and also to executeDrools. PROCESS_TYPE, the OUT
     * event type name, goes to every executeDrools call.
     */
    private static final String ID_FLOW_BEFORE = Flow.LIVEEVENTS_OUT_BEFORE.getName();
    private static final String ID_FLOW_PERMISSION_ADD = Flow.LIVEEVENTS_OUT_PERMISSIONADD.getName();
    private static final String ID_FLOW_PERMISSION_REMOVE = Flow.LIVEEVENTS_OUT_PERMISSIONREMOVE.getName();
    private static final String ID_FLOW_ADD_USER_ROLE = Flow.LIVEEVENTS_OUT_USERROLEADD.getName();
    private static final String ID_FLOW_REMOVE_USER_ROLE = Flow.LIVEEVENTS_OUT_USERROLEREMOVE.getName();
    private static final String ID_FLOW_DELEGATION_ADD = Flow.LIVEEVENTS_OUT_DELEGATIONADD.getName();
    private static final String ID_FLOW_DELEGATION_REMOVE = Flow.LIVEEVENTS_OUT_DELEGATIONREMOVE.getName();
    private static final String ID_FLOW_ACCOUNT_DISABLE = Flow.LIVEEVENTS_OUT_ACCOUNTDISABLE.getName();
    private static final String ID_FLOW_ACCOUNT_ENABLE = Flow.LIVEEVENTS_OUT_ACCOUNTENABLE.getName();
    private static final String ID_FLOW_ACCOUNT_CREATE = Flow.LIVEEVENTS_OUT_ACCOUNTCREATE.getName();
    private static final String ID_FLOW_ACCOUNT_REMOVE = Flow.LIVEEVENTS_OUT_ACCOUNTREMOVE.getName();
    private static final String ID_FLOW_ACCOUNT_MODIFY = Flow.LIVEEVENTS_OUT_ACCOUNTMODIFY.getName();
    private static final String ID_FLOW_ACCOUNT_PWDCHANGE = Flow.LIVEEVENTS_OUT_ACCOUNTPWDCHANGE.getName();
    private static final String ID_FLOW_RIGHT_ADD = Flow.LIVEEVENTS_OUT_RIGHTADD.getName();
    private static final String ID_FLOW_RIGHT_REMOVE = Flow.LIVEEVENTS_OUT_RIGHTREMOVE.getName();
    private static final String ID_FLOW_RESOURCE_ADD = Flow.LIVEEVENTS_OUT_RESOURCEADD.getName();
    private static final String ID_FLOW_RESOURCE_REMOVE = Flow.LIVEEVENTS_OUT_RESOURCEREMOVE.getName();
    /**
     * Checked at the start of each event, outside the per-event try. If throwExceptionifStopped
     * throws, the exception skips the per-event failure handling and lands in the run's outer
     * catch, so the rest of the list or batch is not processed.
     */
    private StopProcess stopProcess;

    /**
     * Static, so one instance is shared by every SynchEventOut. Each constructor call resets its
     * cache time and logger, and the settings of the most recently built instance apply to all of
     * them.
     */
    private static AbstractSynchEvent aSE = new AbstractSynchEvent();

    /**
     * Events supplied through initEvent. run picks newRun when this is non-null, and oldRun, which
     * fetches events itself, when it is null.
     */
    private List<EventOut> eventsExt;

    /**
     * Costruttore
     * 
     * @param dbUser
     * @param cacheTime
     * @param stopProcess
     */
    public SynchEventOut(String dbUser, Long cacheTime, StopProcess stopProcess) {

	// The log category Log.LOG_EVENT_OUT and the cache time go to the superclass. The same cache
	// time and the inherited logger are then copied into the shared static aSE.
	super(dbUser, Log.LOG_EVENT_OUT, cacheTime);
	aSE.setCacheTime(cacheTime);
	aSE.setLogger(logger);
	this.stopProcess = stopProcess;
    }

    /**
     * Target of the first event passed to initEvent. It is only assigned when the list has an
     * element, so a null or empty list leaves the previous value in place.
     */
    private String target = null;

    /**
     * Must be called before run to select newRun; passing null makes run fall back to polling. A
     * non-null empty list makes newRun open a connection, process nothing, log a count of 0 and
     * close the connection.
     */
    public void initEvent(List<EventOut> events) {

	if (events != null && !events.isEmpty()) {
	    target = events.get(0).getTarget();
	}
	eventsExt = events;
    }
    
    /**
     * Returns the value captured by initEvent, or null if no non-empty list has been set on this
     * instance yet.
     */
    public String getTarget(){
	return target;
    }

    /**
     * Runnable entry point. The mode is fixed by what initEvent last stored, and an instance on
     * which initEvent was never called runs oldRun.
     */
    @Override
    public void run() {
	if (eventsExt == null) {
	    oldRun();
	} else {
	    newRun();
	}
    }
    
    /**
     * Ids of the UserEventErc rows that doWork inserts during the current newRun. newRun replaces
     * the list at its start and logs its size at the end. oldRun inserts its rows without
     * recording their ids here.
     */
    List<Long> userEventIDs = new ArrayList<>();
    
    /**
     * Processes exactly the list given to initEvent, in order, on one connection. The UserErcDao
     * is attached to the same EventDAO through setDAO, so its reads go through that connection
     * too.
     */
    public void newRun() {
	EventDAO dao = new EventDAO(logger);
        String marker = null;
	try {
	    dao.setConnection(true, dbUser, "Rule Engine OUT", null, "AccessGovernanceCore");
	    List<EventOut> events =eventsExt;
	    UserErcDao userErcReader = new UserErcDao(false, logger);
	    userErcReader.setDAO(dao);
	    userErcReader.initProperties();
	    // Replaced for each event below. A failure can only be recorded after the snapshot step,
	    // so this initial empty EventOut is never written.
	    EventOut eventBackup = new EventOut();
	    Long id = null;
	    // Reset here so that the count logged at the end covers only this run.
	    userEventIDs = new ArrayList<>();
	    for (EventOut event : events) {
		stopProcess.throwExceptionifStopped();
		// The event is replaced by what checkID returns, and that instance is used from here on.
		// This call sits outside the per-event try, so if it throws, no failure state is recorded
		// and the rest of the list is abandoned through the outer catch.
		event = (EventOut) dao.getCntSQL().cmdHome.checkID(event, true);
		marker = event.getTarget();
		id = event.getId();
		// Operation code used in the log lines and set on the DAO. For an event with id 42 and
		// person "u7", it is "MR_OUT_42_u7".
		String codiceOperazione = "MR_OUT_" + id + "_" + event.getPerson();
		logger.info("*************************************************************\n" + "*************************************************************");
		logger.info("START \n" + "\t\t\t- Event propagation " + codiceOperazione);
		// Snapshot of the event taken before any rule runs, built by converting the event to a
		// bean and back. If processing fails, this snapshot receives state 2 and the trace, not
		// the event the rules may have changed.
		eventBackup = (EventOut) reConverter.convertEventBean2Event(reConverter.convertEvent2EventBean(event));
		// stop is the number of attempts. With stop at 1 the loop body runs once, so a failure
		// goes straight to the i == stop - 1 branch that records it. The sleep-and-retry branch is
		// reached only when stop is larger than 1.
		int stop = 1;
		boolean success = false;
		for (int i = 0; i < stop; i++) {
		    try {
			// success keeps an event that has already been committed from being processed again on
			// a later pass of the attempt loop.
			if (!success) {
			    dao.setCodOperation(codiceOperazione);
			    // The bean is rebuilt from the event on every attempt rather than reused between
			    // attempts. doWork runs the rules and the writes, and the commit right after it
			    // makes this event's changes durable.
			    doWork(dao, userErcReader, event, id, (EventOutBean) reConverter.convertEvent2EventBean(event));
			    dao.commit();
			    success = true;
			}
		    } catch (Throwable e) {
			// Undoes everything this attempt wrote before deciding whether to record the failure
			// or try again. The false argument differs from the true used in the finally block at
			// the end of the run.
			dao.rollback(false);
			if (i == stop - 1) {
			    logger.error("Error :" + codiceOperazione + " - " + e.getMessage(), e);
			    // The exception message is used unless it is null or exactly " - "; in those cases
			    // the exception's toString is stored instead.
			    String trace = e.getMessage() != null && !" - ".equals(e.getMessage()) ? e.getMessage() : e.toString();
			    // Traces longer than 255 characters are cut to their first 250. A 300-character
			    // message is stored as 250 characters, while one of exactly 255 is stored whole.
			    trace = trace != null && trace.length() > 255 ? trace.substring(0, 250) : trace;
			    // State 2 marks the event as failed. The update is written after the rollback, and
			    // the commit that follows the attempt loop makes it durable.
			    eventBackup.setState(2L);
			    eventBackup.setTrace(trace);
			    dao.update(eventBackup);
			} else {
			    // Reached only when more than one attempt is configured; intermediate failures are
			    // logged at debug level with an attempt counter such as "1/3".
			    logger.debug("Error " + (i + 1) + "/" + stop + ":" + codiceOperazione + " - " + e.getMessage(), e);
			    try {
				// Waits one second before the next attempt. An interruption just ends the wait
				// early and the next attempt proceeds.
				Thread.sleep(1000L);
			    } catch (InterruptedException e1) {
			    }
			}
		    }
		}
		// Commits whatever outcome the attempts left. A successful event is already committed, so
		// this mainly persists the state-2 update from the failure branch.
		dao.commit();
		// Clearing the session after each event keeps entities loaded for one event out of the
		// next event's processing. It also stops the session from growing over a long list.
		dao.getCntSQL().cmdHome.getSession().clear();
		logger.info("STOP  **************************************************************\n" + "**************************************************************");
	    }
	    // Reached only when the whole list finished. An exception that escapes to the outer catch
	    // skips this call, leaving the finally block's rollback as the only cleanup.
	    dao.closeConnection();
	    // Logged at warn level so the number of UserEventErc rows inserted in this run is visible
	    // even when info logging is off.
	    logger.warn("call triggerEC with "+userEventIDs.size()+" events");
	} catch (Exception ex) {
	    logger.error("" + ex.getMessage(), ex);
	} finally {
	    // Runs on every path: after a normal close, and also after an exception caught above.
	    dao.rollback(true);
	}
    }

    /**
     * Runs the full rule pipeline for one event: the before flow, loading of related data, the
     * operation handler, then writing a UserEventErc record and updating or deleting the event. It
     * does not commit itself; newRun commits or rolls back around it. Any exception propagates to
     * the caller's per-attempt catch.
     */
    private void doWork(EventDAO dao, UserErcDao userErcReader, EventOut event, Long id, EventOutBean bean) throws Exception {
        
        // Defaults that rules may change. write true means a UserEventErc row will be written.
        // state -1 means the event row will be deleted at the end unless a rule sets another
        // state.
        bean.setWrite(true);
        bean.setState(-1L);

        logger.info("\nEvent: " + bean);

        // The before flow runs first for every event, whatever its operation code, and can change
        // the bean, including its id.
        before(dao, bean);
        // NB: dato che una regola può modificare l'identificativo di un evento devo riassegnarlo al bean
        bean.setId(id);
        // The bean, possibly changed by the before rules, is turned back into an event, so
        // buildNext loads the user, org unit, account and external data for the updated values.
        // The handlers then read those beans from userErcReader.
        event = (EventOut) reConverter.convertEventBean2Event(bean);
        userErcReader.buildNext(event);

        // Dispatches on the operation code. An unrecognised code runs no handler, but the
        // record-and-finish steps below still run.
        executeOperation(dao, bean, userErcReader);

        // Read after every rule phase has run. The keep-or-delete decision at the end of this
        // method is based on this value.
        Long state = bean.getState();
        
        // Restored again because the operation's rules may also have changed the id. The row
        // updated or deleted below must carry the id the event was loaded with.
        bean.setId(id);

        logger.info("Event status = " + state);
        logger.info("write field value = " + bean.getWrite());

        // Rebuilt from the bean so that the row updated or deleted below carries every change the
        // rules made.
        event = (EventOut) reConverter.convertEventBean2Event(bean);

        // se il flag write non è stato impostato a false allora scrivo il contenuto dell'evento
        // in UserEventErc
        if (bean.getWrite()) {

            // Data loaded by buildNext for this event. When no such data was found, the propagated
            // flag stays "0".
            UserErcBean userErc = userErcReader.getUserErcBean();
            String propagato = "0";

            // se non c'è stato un arricchimento della segnalazione utente si
            // suppone che non è ancora stato propagato
            if (userErc != null) {
                // The PROCESSED attribute is cast to String, so a value of any other type makes
                // this step throw and the event fails. A missing attribute falls back to "0".
                propagato = (String) userErc.getAttribute("PROCESSED");
                if (propagato == null) {
                    propagato = "0";
                }
            }        
            logger.debug("propagato: = " + propagato);

            // The record copies the event's target, application, operation code, operation and
            // values. Valore5 is stored in the Attr5 field, and the event id goes into Eventmd,
            // which links the record back to its event.
            UserEventErc userEventErc = new UserEventErc();
            userEventErc.setUserErc(event.getUserErc());
            userEventErc.setTarget(event.getTarget());
            userEventErc.setApplicazione(event.getApplication());
            userEventErc.setCodiceOperazione(event.getCodiceOperazione());
            userEventErc.setOperazione(event.getOperation());
            userEventErc.setValore1(event.getValore1());
            userEventErc.setValore2(event.getValore2());
            userEventErc.setValore3(event.getValore3());
            userEventErc.setValore4(event.getValore4());
            userEventErc.setAttr5(event.getValore5());
            userEventErc.setPropagato(propagato);
            userEventErc.setEventmd(event.getId());
            userEventErc.setUserID(event.getUserID());
             
            // The instance returned by insert replaces the local record, and its id is the one
            // collected in userEventIDs for this run.
            userEventErc = dao.insert(userEventErc);
            
            userEventIDs.add(userEventErc.getId());
        }

        // Any state other than -1 means a rule chose to keep the event, so it is updated with that
        // state. With the default -1 the event is deleted. For example, a rule that sets state 1
        // keeps the row with state 1, while an event whose state no rule changed is removed. A
        // null state makes longValue throw, which fails the event.
        if (state.longValue() != -1) {
            dao.update(event);
        } else {
            // The event here is a new object built from the bean, so it is first merged into the
            // session and the instance merge returns is the one deleted.
            event = (EventOut) dao.getCntSQL().cmdHome.getSession().merge(event);
            dao.delete(event);
        }
    }

    /**
     * Polling mode, used when initEvent supplied no list. It reads up to 50 pending events at a
     * time with findEventOUT and keeps fetching until a call returns an empty list. The per-event
     * steps match doWork, but they are written inline, catch failures inside the loop, have a
     * single attempt and do not collect UserEventErc ids.
     */
    public void oldRun() {

        EventDAO dao = new EventDAO(logger);
        try {

            dao.setConnection(true, dbUser, "Rule Engine OUT", null, "AccessGovernanceCore");
            // Batch size passed to findEventOUT on every fetch, including the fetches after each
            // batch is done.
            int eventiDaPropagare = 50;
            List<EventOut> events = dao.findEventOUT(eventiDaPropagare);
            UserErcDao userErcReader = new UserErcDao(false, logger);
            userErcReader.setDAO(dao);
            userErcReader.initProperties();
            EventOut eventBackup = null;
            Long id = null;
            // The loop ends only when findEventOUT returns an empty list. Each handled event is
            // deleted, updated with a rule-set state, or marked with state 2 on failure, so the
            // loop depends on those changes keeping events out of the next fetch.
            while (!events.isEmpty()) {

                for (EventOut event : events) {

                    stopProcess.throwExceptionifStopped();
                    // Set to the event first, so that if checkID or the first conversion throws,
                    // the failure is recorded on the original event. Once the conversion succeeds,
                    // it is replaced by a snapshot taken before any rule runs.
                    eventBackup = event;
                    try {                        
                        // Unlike newRun, checkID sits inside the per-event try here, so its
                        // failure marks only this event and the batch continues.
                        event = (EventOut) dao.getCntSQL().cmdHome.checkID(event, true);
                        id = event.getId();
                        // Same operation-code format as newRun, set on the DAO before any rule
                        // runs for this event.
                        String codiceOperazione = "MR_OUT_" + id + "_" + event.getPerson();
                        dao.setCodOperation(codiceOperazione);
                        logger.info("*************************************************************\n" + "*************************************************************");
                        logger.info("START \n" + "\t\t\t- Event propagation " + codiceOperazione);
                        EventOutBean bean = (EventOutBean) reConverter.convertEvent2EventBean(event);
                        eventBackup = (EventOut) reConverter.convertEventBean2Event(bean);
                        bean.setWrite(true);

                        bean.setState(-1L);

                        logger.info("\nEvent: " + bean);

                        // The before flow, id restore, data loading and dispatch follow the same
                        // order as in doWork, and the reasons given there apply here too.
                        before(dao, bean);
                        // NB: dato che una regola può modificare l'identificativo di un evento
                        // devo riassegnarlo al bean
                        bean.setId(id);
                        event = (EventOut) reConverter.convertEventBean2Event(bean);
                        userErcReader.buildNext(event);

                        executeOperation(dao, bean, userErcReader);

                        // Read after all rule phases. Only this value decides below whether the
                        // event row is kept or deleted.
                        Long state = bean.getState();
                        bean.setId(id);

                        logger.info("valore dello state = " + state);
                        logger.info("valore dell campo write = " + bean.getWrite());

                        // Rebuilt from the bean so that the row written below carries the rules'
                        // changes, with the id restored just above.
                        event = (EventOut) reConverter.convertEventBean2Event(bean);

                        // se il flag write non è stato impostato a false allora scrivo il contenuto
                        // dell'evento in UserEventErc
                        if (bean.getWrite()) {

                            UserErcBean userErc = userErcReader.getUserErcBean();
                            String propagato = "0";

                            // se non c'è stato un arricchimento della segnalazione utente
                            // si suppone che non è ancora stato propagato
                            if (userErc != null) {
                                propagato = (String) userErc.getAttribute("PROCESSED");
                                if (propagato == null) {
                                    propagato = "0";
                                }
                            }
                            logger.debug("propagato: = " + propagato);

                            UserEventErc userEventErc = new UserEventErc();
                            userEventErc.setUserErc(event.getUserErc());
                            userEventErc.setTarget(event.getTarget());
                            userEventErc.setApplicazione(event.getApplication());
                            userEventErc.setCodiceOperazione(event.getCodiceOperazione());
                            userEventErc.setOperazione(event.getOperation());
                            userEventErc.setValore1(event.getValore1());
                            userEventErc.setValore2(event.getValore2());
                            userEventErc.setValore3(event.getValore3());
                            userEventErc.setValore4(event.getValore4());
                            userEventErc.setAttr5(event.getValore5());
                            userEventErc.setPropagato(propagato);
                            userEventErc.setEventmd(event.getId());
                            userEventErc.setUserID(event.getUserID());

                            // The returned instance is not kept, so no id is collected in polling
                            // mode.
                            dao.insert(userEventErc);

                        }

                        // Any state other than -1 updates the row. The default -1 deletes it after
                        // merging the rebuilt event into the session.
                        if (state.longValue() != -1) {
                            dao.update(event);
                        } else {
                            event = (EventOut) dao.getCntSQL().cmdHome.getSession().merge(event);
                            dao.delete(event);
                        }
                        // Commits this event on its own, so a later failure in the batch cannot
                        // undo it.
                        dao.commit();
                    } catch (Throwable e) {
                        logger.error(e.getMessage(), e);
                        dao.rollback(false);
                        // Unlike newRun, a message of exactly " - " is stored as is; only a null
                        // message falls back to toString. The same truncation applies: over 255
                        // characters, the first 250 are kept.
                        String trace = e.getMessage() != null ? e.getMessage() : e.toString();
                        trace = trace != null && trace.length() > 255 ? trace.substring(0, 250) : trace;
                        eventBackup.setState(2L);
                        eventBackup.setTrace(trace);
                        // Written after the rollback. The commit just below makes the state-2
                        // update durable.
                        dao.update(eventBackup);
                    }
                    // Second commit for each event. After a success there is nothing new to
                    // commit; after a failure it saves the state-2 update.
                    dao.commit();
                    // Clears the session between events, as in newRun, so entities loaded for one
                    // event do not carry into the next.
                    dao.getCntSQL().cmdHome.getSession().clear();
                    logger.info("STOP  **************************************************************\n" + "**************************************************************");
                }
                // The next batch is fetched only after every event of the current batch has been
                // handled.
                events = dao.findEventOUT(eventiDaPropagare);
            }
        } catch (Exception ex) {
            logger.error("" + ex.getMessage(), ex);
        } finally {
            try {
                // The final rollback runs on every path, and any exception it throws is ignored so
                // it cannot replace the outcome already logged.
                dao.rollback(true);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Maps the event's numeric operation to one handler; each handler reads the beans that
     * buildNext loaded into ueReader. A null operation makes intValue throw, which fails the
     * event. Codes with no case, such as 3, match the default and run no handler, and the event is
     * then recorded and finished without any operation rules.
     */
    private void executeOperation(SQLH sql, EventOutBean eventBean, UserErcDao ueReader) throws Exception {

        int operation = eventBean.getOperation().intValue();

        switch (operation) {

            case PERMISSION_ADD:
                addFunctionality(sql, eventBean, ueReader);
                break;
            case PERMISSION_REMOVE:
                removeFunctionality(sql, eventBean, ueReader);
                break;
            case DELEGATION_ADD:
                addDelegation(sql, eventBean, ueReader);
                break;
            case DELEGATION_REMOVE:
                removeDelegation(sql, eventBean, ueReader);
                break;
            case ACCOUNT_DISABLE:
                disableAccount(sql, eventBean, ueReader);
                break;
            case ACCOUNT_ENABLE:
                enableAccount(sql, eventBean, ueReader);
                break;
            case ACCOUNT_CREATE:
                createAccount(sql, eventBean, ueReader);
                break;
            case ACCOUNT_REMOVE:
                removeAccount(sql, eventBean, ueReader);
                break;
            case ACCOUNT_MODIFY:
                modifyAccount(sql, eventBean, ueReader);
                break;
            case ACCOUNT_PWDCHANGE:
                changePwd(sql, eventBean, ueReader);
                break;
            case RIGHT_ADD:
                addService(sql, eventBean, ueReader);
                break;
            case RIGHT_REMOVE:
                removeService(sql, eventBean, ueReader);
                break;
            case RESOURCE_ADD:
                addResource(sql, eventBean, ueReader);
                break;
            case RESOURCE_REMOVE:
                removeResource(sql, eventBean, ueReader);
                break;
                
            // The two user-role codes go to handlers that, unlike the other fourteen, look up no
            // default parameters.
            case ADD_USERROLE:
                addUserRole(sql, eventBean, ueReader);
                break;
            case REMOVE_USERROLE:
                removeUserRole(sql, eventBean, ueReader);
                break;
                
            default:
                break;
        }
    }

    /**
     * Metodo che gestisce la regola descritta da Before
     * 
     * @param sql
     * @param eventBean
     * @throws Exception
     */
    private void before(SQLH sql, EventOutBean eventBean) throws Exception {

        // Runs for every event before dispatch and uses no data from UserErcDao, since buildNext
        // has not been called yet for this event.
        logger.info("START ");

        // Identifies the before flow by name, context id and event type, so that
        // findDefaultParameters can look up its configured parameters.
        FlowBean flowBean = new FlowBean();
        flowBean.setName(ID_FLOW_BEFORE);
        flowBean.setFlowContext_id(Flow.LIVEEVENTS_OUT_BEFORE.getFlowContext().getValue());
        flowBean.setFlowEventType_name(Flow.LIVEEVENTS_OUT_BEFORE.getFlowEventType().getName());

        RuleDAONew dao = new RuleDAONew(logger);
        dao.setDAO(sql);

        // Parameters come back keyed by group: the global group and the default group. Each is
        // cast to BeforeParam, so a value of another type throws. A missing group yields null,
        // which is passed on as is.
        HashMap<String, DefaultParamsBean> cfgHM = dao.findDefaultParameters(flowBean);
        BeforeParam globalParams = (BeforeParam) cfgHM.get(DefaultParamsBean.GLOBAL_GROUP_NAME);
        BeforeParam customParams = (BeforeParam) cfgHM.get(DefaultParamsBean.DEFAULT_GROUP_NAME);

        if (customParams != null && customParams.getMultipleCfgEntity() != null) {
        }

        // Changes the rules make to eventBean are what doWork reads afterwards, including a
        // changed id that doWork then restores.
        AbstractBean[] beans = { eventBean, globalParams, customParams };

        // The before flow uses the executeDrools overload with no FlowType, so it runs a single
        // phase rather than BEFORE, RUN and AFTER.
        boolean executed = aSE.executeDrools(RULECLASS, PROCESS_TYPE, ID_FLOW_BEFORE, beans, sql);

        // The Java default flow runs only when no rule executed and Java rules are enabled. If any
        // rule executed, the default is skipped even when Java rules are enabled.
        if (!executed && isJavaRulesEnabled) {

            BeforeDefFlowNew beforeFlow = new BeforeDefFlowNew(logger);
            beforeFlow.execute(sql, eventBean, globalParams, customParams);

        }

        logger.info("STOP ");
    }

    /**
     * Method for managing the event PERMISSION_ADD
     * 
     * @param sql
     * @param eventBean
     * @param ueReader
     */
    private void addFunctionality(SQLH sql, EventOutBean eventBean, UserErcDao ueReader) throws Exception {

        logger.info("START ");

        // recupero i bean che mantengono gli attributi letti in O/Erc
        UserBean userBean = ueReader.getUserBean();
        // These beans come from the buildNext call that doWork made for this event, so this
        // handler has to run after buildNext.
        OrgUnitBean orgUnitBean = ueReader.getOrgUnitBean();
        AccountBean accountBean = ueReader.getAccountBean();
        ExternalInfo extInfoBean = ueReader.getExtInfo();

        // The FlowBean identifies the permission-add flow so that its configured parameter groups
        // can be read.
        FlowBean flowBean = new FlowBean();
        flowBean.setName(ID_FLOW_PERMISSION_ADD);
        flowBean.setFlowContext_id(Flow.LIVEEVENTS_OUT_PERMISSIONADD.getFlowContext().getValue());
        flowBean.setFlowEventType_name(Flow.LIVEEVENTS_OUT_PERMISSIONADD.getFlowEventType().getName());

        RuleDAONew dao = new RuleDAONew(logger);
        dao.setDAO(sql);
        HashMap<String, DefaultParamsBean> cfgHM = dao.findDefaultParameters(flowBean);

        // The global and default parameter groups are cast to PermissionAddParam. Either may be
        // null if that group is not configured for the flow.
        PermissionAddParam globalParams = (PermissionAddParam) cfgHM.get(DefaultParamsBean.GLOBAL_GROUP_NAME);
        PermissionAddParam customParams = (PermissionAddParam) cfgHM.get(DefaultParamsBean.DEFAULT_GROUP_NAME);

        if (customParams != null && customParams.getMultipleCfgEntity() != null) {
        }

        // Bean order passed to every phase: event, user, external info, org unit, account, then
        // the global and custom parameters.
        AbstractBean[] beans = { eventBean, userBean, extInfoBean, orgUnitBean, accountBean, globalParams, customParams };

        // The BEFORE phase runs for its effects on the beans; its result is only written to the
        // debug log.
        logger.debug("Before: " + aSE.executeDrools(RULECLASS, PROCESS_TYPE, ID_FLOW_PERMISSION_ADD, FlowType.BEFORE, beans, sql));

        // Only the RUN phase's result decides whether the Java default flow is needed.
        boolean executed = aSE.executeDrools(RULECLASS, PROCESS_TYPE, ID_FLOW_PERMISSION_ADD, FlowType.RUN, beans, sql);

        if (!executed && isJavaRulesEnabled) {
            logger.debug("Eseguo regola di default...");
            PermissionAddDefFlowNew permissionAddFlow = new PermissionAddDefFlowNew(logger);
            // Unlike most default flows, this one also receives the account and user beans loaded
            // for the event, in the order account then user.
            permissionAddFlow.execute(sql, accountBean, userBean, eventBean, globalParams, customParams);

        } else {
            logger.debug("Trovata regola custom....");
        }

        // AFTER runs whether custom rules or the default flow did the work, and also when nothing
        // executed and Java rules are disabled.
        logger.debug("After: " + aSE.executeDrools(RULECLASS, PROCESS_TYPE, ID_FLOW_PERMISSION_ADD, FlowType.AFTER, beans, sql));

        logger.info("STOP ");

    }

    /**
     * Method for managing the event PERMISSION_REMOVE
     * 
     * @param sql
     * @param eventBean
     * @param ueReader
     */
    private void removeFunctionality(SQLH sql, EventOutBean eventBean, UserErcDao ueReader) throws Exception {

        logger.info("START ");

        // recupero i bean che mantengono gli attributi letti in O/Erc
        UserBean userBean = ueReader.getUserBean();
        // Loaded by buildNext for this event; the same four beans go to every phase below.
        OrgUnitBean orgUnitBean = ueReader.getOrgUnitBean();
        AccountBean accountBean = ueReader.getAccountBean();
        ExternalInfo extInfoBean = ueReader.getExtInfo();

        FlowBean flowBean = new FlowBean();
        flowBean.setName(ID_FLOW_PERMISSION_REMOVE);
        flowBean.setFlowContext_id(Flow.LIVEEVENTS_OUT_PERMISSIONREMOVE.getFlowContext().getValue());
        flowBean.setFlowEventType_name(Flow.LIVEEVENTS_OUT_PERMISSIONREMOVE.getFlowEventType().getName());

        RuleDAONew dao = new RuleDAONew(logger);
        dao.setDAO(sql);
        HashMap<String, DefaultParamsBean> cfgHM = dao.findDefaultParameters(flowBean);

        // Cast to PermissionRemoveParam; a group that is not configured gives null, which still
        // goes into the bean array and the default flow.
        PermissionRemoveParam globalParams = (PermissionRemoveParam) cfgHM.get(DefaultParamsBean.GLOBAL_GROUP_NAME);
        PermissionRemoveParam customParams = (PermissionRemoveParam) cfgHM.get(DefaultParamsBean.DEFAULT_GROUP_NAME);

        if (customParams != null && customParams.getMultipleCfgEntity() != null) {
        }

        AbstractBean[] beans = { eventBean, userBean, extInfoBean, orgUnitBean, accountBean, globalParams, customParams };

        logger.debug("Before: " + aSE.executeDrools(RULECLASS, PROCESS_TYPE, ID_FLOW_PERMISSION_REMOVE, FlowType.BEFORE, beans, sql));

        // Only RUN's result controls the fallback; the BEFORE and AFTER results are only logged.
        boolean executed = aSE.executeDrools(RULECLASS, PROCESS_TYPE, ID_FLOW_PERMISSION_REMOVE, FlowType.RUN, beans, sql);

        if (!executed && isJavaRulesEnabled) {
            logger.debug("Eseguo regola di default...");
            // eseguo la regola di default
            PermissionRemoveDefFlowNew permissionRemoveFlow = new PermissionRemoveDefFlowNew(logger);
            // This default flow receives only the event and the two parameter groups, not the user
            // or account beans.
            permissionRemoveFlow.execute(sql, eventBean, globalParams, customParams);

        } else {
            logger.debug("Trovata regola custom....");
        }

        // AFTER runs last, whichever path RUN took.
        logger.debug("After: " + aSE.executeDrools(RULECLASS, PROCESS_TYPE, ID_FLOW_PERMISSION_REMOVE, FlowType.AFTER, beans, sql));

        logger.info("STOP ");

    }
    
 /**
  * Handles code 16. No default parameters are looked up, so only the event and the four beans
  * loaded by buildNext reach the rules.
  */
 private void addUserRole(SQLH sql, EventOutBean eventBean, UserErcDao ueReader) throws Exception {

        logger.info("START ");

        // recupero i bean che mantengono gli attributi letti in O/Erc
        UserBean userBean = ueReader.getUserBean();
        OrgUnitBean orgUnitBean = ueReader.getOrgUnitBean();
        AccountBean accountBean = ueReader.getAccountBean();
        ExternalInfo extInfoBean = ueReader.getExtInfo();

                
        // Five beans instead of seven, because this flow has no parameter groups.
        AbstractBean[] beans = { eventBean, userBean, extInfoBean, orgUnitBean, accountBean };

        logger.debug("Before: " + aSE.executeDrools(RULECLASS, PROCESS_TYPE, ID_FLOW_ADD_USER_ROLE, FlowType.BEFORE, beans, sql));

        boolean executed = aSE.executeDrools(RULECLASS, PROCESS_TYPE, ID_FLOW_ADD_USER_ROLE, FlowType.RUN, beans, sql);

        // When RUN executes nothing, only a debug line is written; no Java default flow runs for
        // this code.
        if (!executed && isJavaRulesEnabled) {
            logger.debug("Eseguo regola di default...");

        } else {
            logger.debug("Trovata regola custom....");
        }

        // The AFTER result is only logged, as in the permission handlers.
        logger.debug("After: " + aSE.executeDrools(RULECLASS, PROCESS_TYPE, ID_FLOW_ADD_USER_ROLE, FlowType.AFTER, beans, sql));

        logger.info("STOP ");

    }
 
 /**
  * Handles code 17 like addUserRole, except that the BEFORE and AFTER results are not logged. When
  * RUN executes nothing, no further step runs.
  */
 private void removeUserRole(SQLH sql, EventOutBean eventBean, UserErcDao ueReader) throws Exception {

        logger.info("START ");

        // recupero i bean che mantengono gli attributi letti in O/Erc
        UserBean userBean = ueReader.getUserBean();
        OrgUnitBean orgUnitBean = ueReader.getOrgUnitBean();
        AccountBean accountBean = ueReader.getAccountBean();
        ExternalInfo extInfoBean = ueReader.getExtInfo();

        
        AbstractBean[] beans = { eventBean, userBean, extInfoBean, orgUnitBean, accountBean };

        
        aSE.executeDrools(RULECLASS, PROCESS_TYPE, ID_FLOW_REMOVE_USER_ROLE, FlowType.BEFORE, beans, sql);

        // Only RUN's result is kept; no default flow runs after it for this code.
        boolean executed = aSE.executeDrools(RULECLASS, PROCESS_TYPE, ID_FLOW_REMOVE_USER_ROLE, FlowType.RUN, beans, sql);

        if (!executed && isJavaRulesEnabled) {
             //TODO: da eseguire la regola di default
        }

        aSE.executeDrools(RULECLASS, PROCESS_TYPE, ID_FLOW_REMOVE_USER_ROLE, FlowType.AFTER, beans, sql);

        logger.info("STOP ");

    }
    
    
    /**
     * Method for managing the event DELEGATION_ADD
     * 
     * @param sql
     * @param eventBean
     * @param ueReader
     */
    private void addDelegation(SQLH sql, EventOutBean eventBean, UserErcDao ueReader) throws Exception {

        logger.info("START ");

        // recupero i bean che mantengono gli attributi letti in O/Erc
        UserBean userBean = ueReader.getUserBean();
        // Loaded by buildNext for this event; the handler runs only after doWork has called it.
        OrgUnitBean orgUnitBean = ueReader.getOrgUnitBean();
        AccountBean accountBean = ueReader.getAccountBean();
        ExternalInfo extInfoBean = ueReader.getExtInfo();

        FlowBean flowBean = new FlowBean();
        flowBean.setName(ID_FLOW_DELEGATION_ADD);
        flowBean.setFlowContext_id(Flow.LIVEEVENTS_OUT_DELEGATIONADD.getFlowContext().getValue());
        flowBean.setFlowEventType_name(Flow.LIVEEVENTS_OUT_DELEGATIONADD.getFlowEventType().getName());

        RuleDAONew dao = new RuleDAONew(logger);
        dao.setDAO(sql);
        HashMap<String, DefaultParamsBean> cfgHM = dao.findDefaultParameters(flowBean);

        // Cast to DelegationAddParam; either group may be null when not configured.
        DelegationAddParam globalParams = (DelegationAddParam) cfgHM.get(DefaultParamsBean.GLOBAL_GROUP_NAME);
        DelegationAddParam customParams = (DelegationAddParam) cfgHM.get(DefaultParamsBean.DEFAULT_GROUP_NAME);

        if (customParams != null && customParams.getMultipleCfgEntity() != null) {
        }

        AbstractBean[] beans = { eventBean, userBean, extInfoBean, orgUnitBean, accountBean,
                globalParams, customParams };

        // Here the BEFORE and AFTER results are discarded; only RUN's result is used.
        aSE.executeDrools(RULECLASS, PROCESS_TYPE, ID_FLOW_DELEGATION_ADD, FlowType.BEFORE, beans, sql);

        boolean executed = aSE.executeDrools(RULECLASS, PROCESS_TYPE, ID_FLOW_DELEGATION_ADD, FlowType.RUN, beans, sql);

        if (!executed && isJavaRulesEnabled) {
            // eseguo la regola di default
            DelegationAddDefFlowNew delegationAddFlow = new DelegationAddDefFlowNew(logger);
            // This default flow receives the event and both parameter groups.
            delegationAddFlow.execute(sql, eventBean, globalParams, customParams);
        }

        aSE.executeDrools(RULECLASS, PROCESS_TYPE, ID_FLOW_DELEGATION_ADD, FlowType.AFTER, beans, sql);

        logger.info("STOP ");

    }

    /**
     * Method for managing the event DELEGATION_REMOVE
     * 
     * @param sql
     * @param eventBean
     * @param ueReader
     */
    private void removeDelegation(SQLH sql, EventOutBean eventBean, UserErcDao ueReader) throws Exception {

        logger.info("START ");

        // recupero i bean che mantengono gli attributi letti in O/Erc
        UserBean userBean = ueReader.getUserBean();
        OrgUnitBean orgUnitBean = ueReader.getOrgUnitBean();
        AccountBean accountBean = ueReader.getAccountBean();
        ExternalInfo extInfoBean = ueReader.getExtInfo();

        FlowBean flowBean = new FlowBean();
        flowBean.setName(ID_FLOW_DELEGATION_REMOVE);
        flowBean.setFlowContext_id(Flow.LIVEEVENTS_OUT_DELEGATIONREMOVE.getFlowContext().getValue());
        flowBean.setFlowEventType_name(Flow.LIVEEVENTS_OUT_DELEGATIONREMOVE.getFlowEventType().getName());

        RuleDAONew dao = new RuleDAONew(logger);
        dao.setDAO(sql);
        HashMap<String, DefaultParamsBean> cfgHM = dao.findDefaultParameters(flowBean);

        // Cast to DelegationRemoveParam; a missing group gives null.
        DelegationRemoveParam globalParams = (DelegationRemoveParam) cfgHM.get(DefaultParamsBean.GLOBAL_GROUP_NAME);
        DelegationRemoveParam customParams = (DelegationRemoveParam) cfgHM.get(DefaultParamsBean.DEFAULT_GROUP_NAME);

        if (customParams != null && customParams.getMultipleCfgEntity() != null) {
        }

        AbstractBean[] beans = { eventBean, userBean, extInfoBean, orgUnitBean, accountBean,
                globalParams, customParams };

        aSE.executeDrools(RULECLASS, PROCESS_TYPE, ID_FLOW_DELEGATION_REMOVE, FlowType.BEFORE, beans, sql);

        // RUN's result alone decides whether the default flow below runs.
        boolean executed = aSE.executeDrools(RULECLASS, PROCESS_TYPE, ID_FLOW_DELEGATION_REMOVE, FlowType.RUN, beans, sql);

        if (!executed && isJavaRulesEnabled) {
            // eseguo la regola di default
            DelegationRemoveDefFlowNew delegationRemoveFlow = new DelegationRemoveDefFlowNew(logger);
            // This default flow receives the event and both parameter groups, not the user or
            // account beans.
            delegationRemoveFlow.execute(sql, eventBean, globalParams, customParams);
        }

        aSE.executeDrools(RULECLASS, PROCESS_TYPE, ID_FLOW_DELEGATION_REMOVE, FlowType.AFTER, beans, sql);

        logger.info("STOP ");

    }

    /**
     * Method for managing the event ACCOUNT_DISABLE
     * 
     * @param sql
     * @param eventBean
     * @param ueReader
     */
    private void disableAccount(SQLH sql, EventOutBean eventBean, UserErcDao ueReader) throws Exception {

        logger.info("START ");

        // recupero i bean che mantengono gli attributi letti in O/Erc
        UserBean userBean = ueReader.getUserBean();
        OrgUnitBean orgUnitBean = ueReader.getOrgUnitBean();
        AccountBean accountBean = ueReader.getAccountBean();
        ExternalInfo extInfoBean = ueReader.getExtInfo();

        FlowBean flowBean = new FlowBean();
        flowBean.setName(ID_FLOW_ACCOUNT_DISABLE);
        flowBean.setFlowContext_id(Flow.LIVEEVENTS_OUT_ACCOUNTDISABLE.getFlowContext().getValue());
        flowBean.setFlowEventType_name(Flow.LIVEEVENTS_OUT_ACCOUNTDISABLE.getFlowEventType().getName());

        RuleDAONew dao = new RuleDAONew(logger);
        dao.setDAO(sql);
        HashMap<String, DefaultParamsBean> cfgHM = dao.findDefaultParameters(flowBean);

        // Cast to AccountDisableParam; a missing group gives null, which the default flow receives
        // as is.
        AccountDisableParam globalParams = (AccountDisableParam) cfgHM.get(DefaultParamsBean.GLOBAL_GROUP_NAME);
        AccountDisableParam customParams = (AccountDisableParam) cfgHM.get(DefaultParamsBean.DEFAULT_GROUP_NAME);

        if (customParams != null && customParams.getMultipleCfgEntity() != null) {
        }

        AbstractBean[] beans = { eventBean, userBean, extInfoBean, orgUnitBean, accountBean,
                globalParams, customParams };

        aSE.executeDrools(RULECLASS, PROCESS_TYPE, ID_FLOW_ACCOUNT_DISABLE, FlowType.BEFORE, beans, sql);

        // RUN's result alone decides the fallback; BEFORE and AFTER are run for their effects
        // only.
        boolean executed = aSE.executeDrools(RULECLASS, PROCESS_TYPE, ID_FLOW_ACCOUNT_DISABLE, FlowType.RUN, beans, sql);

        if (!executed && isJavaRulesEnabled) {
            // eseguo la regola di default
            AccountDisableDefFlowNew accountDisableFlow = new AccountDisableDefFlowNew(logger);
            // This default flow receives the event and both parameter groups.
            accountDisableFlow.execute(sql, eventBean, globalParams, customParams);
        }

        aSE.executeDrools(RULECLASS, PROCESS_TYPE, ID_FLOW_ACCOUNT_DISABLE, FlowType.AFTER, beans, sql);

        logger.info("STOP ");

    }

    /**
     * Method for managing the event ACCOUNT_ENABLE
     * 
     * @param sql
     * @param eventBean
     * @param ueReader
     */
    private void enableAccount(SQLH sql, EventOutBean eventBean, UserErcDao ueReader) throws Exception {

        logger.info("START ");

        // recupero i bean che mantengono gli attributi letti in O/Erc
        UserBean userBean = ueReader.getUserBean();
        OrgUnitBean orgUnitBean = ueReader.getOrgUnitBean();
        AccountBean accountBean = ueReader.getAccountBean();
        ExternalInfo extInfoBean = ueReader.getExtInfo();

        FlowBean flowBean = new FlowBean();
        flowBean.setName(ID_FLOW_ACCOUNT_ENABLE);
        flowBean.setFlowContext_id(Flow.LIVEEVENTS_OUT_ACCOUNTENABLE.getFlowContext().getValue());
        flowBean.setFlowEventType_name(Flow.LIVEEVENTS_OUT_ACCOUNTENABLE.getFlowEventType().getName());

        RuleDAONew dao = new RuleDAONew(logger);
        dao.setDAO(sql);
        HashMap<String, DefaultParamsBean> cfgHM = dao.findDefaultParameters(flowBean);

        // Cast to AccountEnableParam; a missing group gives null.
        AccountEnableParam globalParams = (AccountEnableParam) cfgHM.get(DefaultParamsBean.GLOBAL_GROUP_NAME);
        AccountEnableParam customParams = (AccountEnableParam) cfgHM.get(DefaultParamsBean.DEFAULT_GROUP_NAME);

        if (customParams != null && customParams.getMultipleCfgEntity() != null) {
        }

        AbstractBean[] beans = { eventBean, userBean, extInfoBean, orgUnitBean, accountBean,
                globalParams, customParams };

        aSE.executeDrools(RULECLASS, PROCESS_TYPE, ID_FLOW_ACCOUNT_ENABLE, FlowType.BEFORE, beans, sql);

        // RUN's result alone decides whether the default flow below runs.
        boolean executed = aSE.executeDrools(RULECLASS, PROCESS_TYPE, ID_FLOW_ACCOUNT_ENABLE, FlowType.RUN, beans, sql);

        if (!executed && isJavaRulesEnabled) {
            // eseguo la regola di default
            AccountEnableDefFlowNew accountEnableFlow = new AccountEnableDefFlowNew(logger);
            // This default flow receives the event and both parameter groups.
            accountEnableFlow.execute(sql, eventBean, globalParams, customParams);
        }

        aSE.executeDrools(RULECLASS, PROCESS_TYPE, ID_FLOW_ACCOUNT_ENABLE, FlowType.AFTER, beans, sql);

        logger.info("STOP ");

    }

    /**
     * Method for managing the event ACCOUNT_CREATE
     * 
     * @param sql
     * @param eventBean
     * @param ueReader
     */
    private void createAccount(SQLH sql, EventOutBean eventBean, UserErcDao ueReader) throws Exception {

        logger.info("START ");

        // recupero i bean che mantengono gli attributi letti in O/Erc
        UserBean userBean = ueReader.getUserBean();
        OrgUnitBean orgUnitBean = ueReader.getOrgUnitBean();
        AccountBean accountBean = ueReader.getAccountBean();
        ExternalInfo extInfoBean = ueReader.getExtInfo();

        FlowBean flowBean = new FlowBean();
        flowBean.setName(ID_FLOW_ACCOUNT_CREATE);
        flowBean.setFlowContext_id(Flow.LIVEEVENTS_OUT_ACCOUNTCREATE.getFlowContext().getValue());
        flowBean.setFlowEventType_name(Flow.LIVEEVENTS_OUT_ACCOUNTCREATE.getFlowEventType().getName());

        RuleDAONew dao = new RuleDAONew(logger);
        dao.setDAO(sql);
        HashMap<String, DefaultParamsBean> cfgHM = dao.findDefaultParameters(flowBean);

        // Cast to AccountCreateParam; either group may be null when not configured.
        AccountCreateParam globalParams = (AccountCreateParam) cfgHM.get(DefaultParamsBean.GLOBAL_GROUP_NAME);
        AccountCreateParam customParams = (AccountCreateParam) cfgHM.get(DefaultParamsBean.DEFAULT_GROUP_NAME);

        if (customParams != null && customParams.getMultipleCfgEntity() != null) {
        }

        AbstractBean[] beans = { eventBean, userBean, extInfoBean, orgUnitBean, accountBean,
                globalParams, customParams };

        aSE.executeDrools(RULECLASS, PROCESS_TYPE, ID_FLOW_ACCOUNT_CREATE, FlowType.BEFORE, beans, sql);

        // RUN's result alone decides the fallback for account creation.
        boolean executed = aSE.executeDrools(RULECLASS, PROCESS_TYPE, ID_FLOW_ACCOUNT_CREATE, FlowType.RUN, beans, sql);

        if (!executed && isJavaRulesEnabled) {
            // eseguo la regola di default
            AccountCreateDefFlowNew accountCreateFlow = new AccountCreateDefFlowNew(logger);
            // This default flow also receives the user and account beans, in the order user then
            // account, the reverse of the order PermissionAddDefFlowNew takes.
            accountCreateFlow.execute(sql, userBean, accountBean, eventBean, globalParams, customParams);
        }

        aSE.executeDrools(RULECLASS, PROCESS_TYPE, ID_FLOW_ACCOUNT_CREATE, FlowType.AFTER, beans, sql);

        logger.info("STOP ");

    }

    /**
     * Method for managing the event ACCOUNT_REMOVE
     * 
     * @param sql
     * @param eventBean
     * @param ueReader
     */
    private void removeAccount(SQLH sql, EventOutBean eventBean, UserErcDao ueReader) throws Exception {

        logger.info("START ");

        // recupero i bean che mantengono gli attributi letti in O/Erc
        UserBean userBean = ueReader.getUserBean();
        OrgUnitBean orgUnitBean = ueReader.getOrgUnitBean();
        AccountBean accountBean = ueReader.getAccountBean();
        ExternalInfo extInfoBean = ueReader.getExtInfo();

        FlowBean flowBean = new FlowBean();
        flowBean.setName(ID_FLOW_ACCOUNT_REMOVE);
        flowBean.setFlowContext_id(Flow.LIVEEVENTS_OUT_ACCOUNTREMOVE.getFlowContext().getValue());
        flowBean.setFlowEventType_name(Flow.LIVEEVENTS_OUT_ACCOUNTREMOVE.getFlowEventType().getName());

        RuleDAONew dao = new RuleDAONew(logger);
        dao.setDAO(sql);
        HashMap<String, DefaultParamsBean> cfgHM = dao.findDefaultParameters(flowBean);

        // Cast to AccountRemoveParam; a missing group gives null.
        AccountRemoveParam globalParams = (AccountRemoveParam) cfgHM.get(DefaultParamsBean.GLOBAL_GROUP_NAME);
        AccountRemoveParam customParams = (AccountRemoveParam) cfgHM.get(DefaultParamsBean.DEFAULT_GROUP_NAME);

        if (customParams != null && customParams.getMultipleCfgEntity() != null) {
        }

        AbstractBean[] beans = { eventBean, userBean, extInfoBean, orgUnitBean, accountBean,
                globalParams, customParams };

        aSE.executeDrools(RULECLASS, PROCESS_TYPE, ID_FLOW_ACCOUNT_REMOVE, FlowType.BEFORE, beans, sql);

        // RUN's result alone decides whether the default flow below runs.
        boolean executed = aSE.executeDrools(RULECLASS, PROCESS_TYPE, ID_FLOW_ACCOUNT_REMOVE, FlowType.RUN, beans, sql);

        if (!executed && isJavaRulesEnabled) {
            // eseguo la regola di default
            AccountRemoveDefFlowNew accountRemoveFlow = new AccountRemoveDefFlowNew(logger);
            // This default flow receives the event and both parameter groups.
            accountRemoveFlow.execute(sql, eventBean, globalParams, customParams);
        }

        aSE.executeDrools(RULECLASS, PROCESS_TYPE, ID_FLOW_ACCOUNT_REMOVE, FlowType.AFTER, beans, sql);

        logger.info("STOP ");

    }

    /**
     * Method for managing the event ACCOUNT_MODIFY
     * 
     * @param sql
     * @param eventBean
     * @param ueReader
     */
    private void modifyAccount(SQLH sql, EventOutBean eventBean, UserErcDao ueReader) throws Exception {

        logger.info("START ");

        // recupero i bean che mantengono gli attributi letti in O/Erc
        UserBean userBean = ueReader.getUserBean();
        OrgUnitBean orgUnitBean = ueReader.getOrgUnitBean();
        AccountBean accountBean = ueReader.getAccountBean();
        ExternalInfo extInfoBean = ueReader.getExtInfo();

        FlowBean flowBean = new FlowBean();
        flowBean.setName(ID_FLOW_ACCOUNT_MODIFY);
        flowBean.setFlowContext_id(Flow.LIVEEVENTS_OUT_ACCOUNTMODIFY.getFlowContext().getValue());
        flowBean.setFlowEventType_name(Flow.LIVEEVENTS_OUT_ACCOUNTMODIFY.getFlowEventType().getName());

        RuleDAONew dao = new RuleDAONew(logger);
        dao.setDAO(sql);
        HashMap<String, DefaultParamsBean> cfgHM = dao.findDefaultParameters(flowBean);

        // Cast to AccountModifyParam; a missing group gives null.
        AccountModifyParam globalParams = (AccountModifyParam) cfgHM.get(DefaultParamsBean.GLOBAL_GROUP_NAME);
        AccountModifyParam customParams = (AccountModifyParam) cfgHM.get(DefaultParamsBean.DEFAULT_GROUP_NAME);

        if (customParams != null && customParams.getMultipleCfgEntity() != null) {
        }

        AbstractBean[] beans = { eventBean, userBean, extInfoBean, orgUnitBean, accountBean,
                globalParams, customParams };

        aSE.executeDrools(RULECLASS, PROCESS_TYPE, ID_FLOW_ACCOUNT_MODIFY, FlowType.BEFORE, beans, sql);

        // RUN's result alone decides the fallback; BEFORE and AFTER results are discarded.
        boolean executed = aSE.executeDrools(RULECLASS, PROCESS_TYPE, ID_FLOW_ACCOUNT_MODIFY, FlowType.RUN, beans, sql);

        if (!executed && isJavaRulesEnabled) {
            // eseguo la regola di default
            AccountModifyDefFlowNew accountModifyFlow = new AccountModifyDefFlowNew(logger);
            // This default flow receives the event and both parameter groups, not the loaded user
            // or account data.
            accountModifyFlow.execute(sql, eventBean, globalParams, customParams);
        }

        aSE.executeDrools(RULECLASS, PROCESS_TYPE, ID_FLOW_ACCOUNT_MODIFY, FlowType.AFTER, beans, sql);

        logger.info("STOP ");

    }

    /**
     * Method for managing the event ACCOUNT_PWDCHANGE
     * 
     * @param sql
     * @param eventBean
     * @param ueReader
     */
    private void changePwd(SQLH sql, EventOutBean eventBean, UserErcDao ueReader) throws Exception {

        logger.info("START ");

        // recupero i bean che mantengono gli attributi letti in O/Erc
        UserBean userBean = ueReader.getUserBean();
        OrgUnitBean orgUnitBean = ueReader.getOrgUnitBean();
        AccountBean accountBean = ueReader.getAccountBean();
        ExternalInfo extInfoBean = ueReader.getExtInfo();

        FlowBean flowBean = new FlowBean();
        flowBean.setName(ID_FLOW_ACCOUNT_PWDCHANGE);
        flowBean.setFlowContext_id(Flow.LIVEEVENTS_OUT_ACCOUNTPWDCHANGE.getFlowContext().getValue());
        flowBean.setFlowEventType_name(Flow.LIVEEVENTS_OUT_ACCOUNTPWDCHANGE.getFlowEventType().getName());

        RuleDAONew dao = new RuleDAONew(logger);
        dao.setDAO(sql);
        HashMap<String, DefaultParamsBean> cfgHM = dao.findDefaultParameters(flowBean);

        // Cast to AccountPwdChangeParam; a missing group gives null.
        AccountPwdChangeParam globalParams = (AccountPwdChangeParam) cfgHM.get(DefaultParamsBean.GLOBAL_GROUP_NAME);
        AccountPwdChangeParam customParams = (AccountPwdChangeParam) cfgHM.get(DefaultParamsBean.DEFAULT_GROUP_NAME);

        if (customParams != null && customParams.getMultipleCfgEntity() != null) {
        }

        AbstractBean[] beans = { eventBean, userBean, extInfoBean, orgUnitBean, accountBean,
                globalParams, customParams };

        aSE.executeDrools(RULECLASS, PROCESS_TYPE, ID_FLOW_ACCOUNT_PWDCHANGE, FlowType.BEFORE, beans, sql);

        // RUN's result alone decides whether the default flow below runs.
        boolean executed = aSE.executeDrools(RULECLASS, PROCESS_TYPE, ID_FLOW_ACCOUNT_PWDCHANGE, FlowType.RUN, beans, sql);

        if (!executed && isJavaRulesEnabled) {
            // eseguo la regola di default
            AccountPwdChangeDefFlowNew accountPwdChangeFlow = new AccountPwdChangeDefFlowNew(logger);
            // This default flow receives the event, then the user bean loaded by buildNext, then
            // both parameter groups.
            accountPwdChangeFlow.execute(sql, eventBean, userBean, globalParams, customParams);
        }

        aSE.executeDrools(RULECLASS, PROCESS_TYPE, ID_FLOW_ACCOUNT_PWDCHANGE, FlowType.AFTER, beans, sql);

        logger.info("STOP ");

    }

    /**
     * Method for managing the event RIGHT_ADD
     * 
     * @param sql
     * @param eventBean
     * @param ueReader
     */
    private void addService(SQLH sql, EventOutBean eventBean, UserErcDao ueReader) throws Exception {

        logger.info("START ");
        // recupero i bean che mantengono gli attributi letti in O/Erc
        UserBean userBean = ueReader.getUserBean();
        OrgUnitBean orgUnitBean = ueReader.getOrgUnitBean();
        AccountBean accountBean = ueReader.getAccountBean();
        ExternalInfo extInfoBean = ueReader.getExtInfo();

        FlowBean flowBean = new FlowBean();
        flowBean.setName(ID_FLOW_RIGHT_ADD);
        flowBean.setFlowContext_id(Flow.LIVEEVENTS_OUT_RIGHTADD.getFlowContext().getValue());
        flowBean.setFlowEventType_name(Flow.LIVEEVENTS_OUT_RIGHTADD.getFlowEventType().getName());

        RuleDAONew dao = new RuleDAONew(logger);
        dao.setDAO(sql);
        HashMap<String, DefaultParamsBean> cfgHM = dao.findDefaultParameters(flowBean);

        // Cast to RightAddParam; a missing group gives null.
        RightAddParam globalParams = (RightAddParam) cfgHM.get(DefaultParamsBean.GLOBAL_GROUP_NAME);
        RightAddParam customParams = (RightAddParam) cfgHM.get(DefaultParamsBean.DEFAULT_GROUP_NAME);

        if (customParams != null && customParams.getMultipleCfgEntity() != null) {
        }

        AbstractBean[] beans = { eventBean, userBean, extInfoBean, orgUnitBean, accountBean,
                globalParams, customParams };

        aSE.executeDrools(RULECLASS, PROCESS_TYPE, ID_FLOW_RIGHT_ADD, FlowType.BEFORE, beans, sql);

        // RUN's result alone decides the fallback for adding a right.
        boolean executed = aSE.executeDrools(RULECLASS, PROCESS_TYPE, ID_FLOW_RIGHT_ADD, FlowType.RUN, beans, sql);

        if (!executed && isJavaRulesEnabled) {
            // eseguo la regola di default
            RightAddDefFlowNew rightAddFlow = new RightAddDefFlowNew(logger);
            // This default flow receives the event and both parameter groups.
            rightAddFlow.execute(sql, eventBean, globalParams, customParams);
        }

        aSE.executeDrools(RULECLASS, PROCESS_TYPE, ID_FLOW_RIGHT_ADD, FlowType.AFTER, beans, sql);

        logger.info("STOP ");

    }

    /**
     * Method for managing the event RIGHT_REMOVE
     * 
     * @param sql
     * @param eventBean
     * @param ueReader
     */
    private void removeService(SQLH sql, EventOutBean eventBean, UserErcDao ueReader) throws Exception {

        logger.info("START ");

        // recupero i bean che mantengono gli attributi letti in O/Erc
        UserBean userBean = ueReader.getUserBean();
        OrgUnitBean orgUnitBean = ueReader.getOrgUnitBean();
        AccountBean accountBean = ueReader.getAccountBean();
        ExternalInfo extInfoBean = ueReader.getExtInfo();

        FlowBean flowBean = new FlowBean();
        flowBean.setName(ID_FLOW_RIGHT_REMOVE);
        flowBean.setFlowContext_id(Flow.LIVEEVENTS_OUT_RIGHTREMOVE.getFlowContext().getValue());
        flowBean.setFlowEventType_name(Flow.LIVEEVENTS_OUT_RIGHTREMOVE.getFlowEventType().getName());

        RuleDAONew dao = new RuleDAONew(logger);
        dao.setDAO(sql);
        HashMap<String, DefaultParamsBean> cfgHM = dao.findDefaultParameters(flowBean);

        // Cast to RightRemoveParam; a missing group gives null.
        RightRemoveParam globalParams = (RightRemoveParam) cfgHM.get(DefaultParamsBean.GLOBAL_GROUP_NAME);
        RightRemoveParam customParams = (RightRemoveParam) cfgHM.get(DefaultParamsBean.DEFAULT_GROUP_NAME);

        if (customParams != null && customParams.getMultipleCfgEntity() != null) {
        }

        AbstractBean[] beans = { eventBean, userBean, extInfoBean, orgUnitBean, accountBean,
                globalParams, customParams };

        aSE.executeDrools(RULECLASS, PROCESS_TYPE, ID_FLOW_RIGHT_REMOVE, FlowType.BEFORE, beans, sql);

        // RUN's result alone decides whether the default flow below runs.
        boolean executed = aSE.executeDrools(RULECLASS, PROCESS_TYPE, ID_FLOW_RIGHT_REMOVE, FlowType.RUN, beans, sql);

        if (!executed && isJavaRulesEnabled) {
            // eseguo la regola di default
            RightRemoveDefFlowNew rightRemoveFlow = new RightRemoveDefFlowNew(logger);
            // This default flow receives the event and both parameter groups.
            rightRemoveFlow.execute(sql, eventBean, globalParams, customParams);
        }

        aSE.executeDrools(RULECLASS, PROCESS_TYPE, ID_FLOW_RIGHT_REMOVE, FlowType.AFTER, beans, sql);

        logger.info("STOP ");

    }

    /**
     * Method for managing the event RESOURCE_ADD
     * 
     * @param sql
     * @param eventBean
     * @param ueReader
     */
    private void addResource(SQLH sql, EventOutBean eventBean, UserErcDao ueReader) throws Exception {

        logger.info("START ");

        // recupero i bean che mantengono gli attributi letti in O/Erc
        UserBean userBean = ueReader.getUserBean();
        OrgUnitBean orgUnitBean = ueReader.getOrgUnitBean();
        AccountBean accountBean = ueReader.getAccountBean();
        ExternalInfo extInfoBean = ueReader.getExtInfo();

        FlowBean flowBean = new FlowBean();
        flowBean.setName(ID_FLOW_RESOURCE_ADD);
        flowBean.setFlowContext_id(Flow.LIVEEVENTS_OUT_RESOURCEADD.getFlowContext().getValue());
        flowBean.setFlowEventType_name(Flow.LIVEEVENTS_OUT_RESOURCEADD.getFlowEventType().getName());

        RuleDAONew dao = new RuleDAONew(logger);
        dao.setDAO(sql);
        HashMap<String, DefaultParamsBean> cfgHM = dao.findDefaultParameters(flowBean);

        // Cast to ResourceAddParam; a missing group gives null.
        ResourceAddParam globalParams = (ResourceAddParam) cfgHM.get(DefaultParamsBean.GLOBAL_GROUP_NAME);
        ResourceAddParam customParams = (ResourceAddParam) cfgHM.get(DefaultParamsBean.DEFAULT_GROUP_NAME);

        if (customParams != null && customParams.getMultipleCfgEntity() != null) {
        }

        AbstractBean[] beans = { eventBean, userBean, extInfoBean, orgUnitBean, accountBean,
                globalParams, customParams };

        aSE.executeDrools(RULECLASS, PROCESS_TYPE, ID_FLOW_RESOURCE_ADD, FlowType.BEFORE, beans, sql);

        // RUN's result alone decides the fallback for adding a resource.
        boolean executed = aSE.executeDrools(RULECLASS, PROCESS_TYPE, ID_FLOW_RESOURCE_ADD, FlowType.RUN, beans, sql);

        if (!executed && isJavaRulesEnabled) {
            // eseguo la regola di default
            ResourceAddDefFlowNew resourceAddFlow = new ResourceAddDefFlowNew(logger);
            // This default flow receives the event and both parameter groups.
            resourceAddFlow.execute(sql, eventBean, globalParams, customParams);
        }

        aSE.executeDrools(RULECLASS, PROCESS_TYPE, ID_FLOW_RESOURCE_ADD, FlowType.AFTER, beans, sql);

        logger.info("STOP ");

    }

    /**
     * Method for managing the event RESOURCE_REMOVE
     * 
     * @param sql
     * @param eventBean
     * @param ueReader
     */
    private void removeResource(SQLH sql, EventOutBean eventBean, UserErcDao ueReader) throws Exception {

        logger.info("START ");

        // recupero i bean che mantengono gli attributi letti in O/Erc
        UserBean userBean = ueReader.getUserBean();
        OrgUnitBean orgUnitBean = ueReader.getOrgUnitBean();
        AccountBean accountBean = ueReader.getAccountBean();
        ExternalInfo extInfoBean = ueReader.getExtInfo();

        FlowBean flowBean = new FlowBean();
        flowBean.setName(ID_FLOW_RESOURCE_REMOVE);
        flowBean.setFlowContext_id(Flow.LIVEEVENTS_OUT_RESOURCEREMOVE.getFlowContext().getValue());
        flowBean.setFlowEventType_name(Flow.LIVEEVENTS_OUT_RESOURCEREMOVE.getFlowEventType().getName());

        RuleDAONew dao = new RuleDAONew(logger);
        dao.setDAO(sql);
        HashMap<String, DefaultParamsBean> cfgHM = dao.findDefaultParameters(flowBean);

        // Cast to ResourceRemoveParam; a missing group gives null.
        ResourceRemoveParam globalParams = (ResourceRemoveParam) cfgHM.get(DefaultParamsBean.GLOBAL_GROUP_NAME);
        ResourceRemoveParam customParams = (ResourceRemoveParam) cfgHM.get(DefaultParamsBean.DEFAULT_GROUP_NAME);

        if (customParams != null && customParams.getMultipleCfgEntity() != null) {
        }

        AbstractBean[] beans = { eventBean, userBean, extInfoBean, orgUnitBean, accountBean,
                globalParams, customParams };

        aSE.executeDrools(RULECLASS, PROCESS_TYPE, ID_FLOW_RESOURCE_REMOVE, FlowType.BEFORE, beans, sql);

        // RUN's result alone decides whether the default flow below runs.
        boolean executed = aSE.executeDrools(RULECLASS, PROCESS_TYPE, ID_FLOW_RESOURCE_REMOVE, FlowType.RUN, beans, sql);

        if (!executed && isJavaRulesEnabled) {
            // eseguo la regola di default
            ResourceRemoveDefFlowNew resourceRemoveFlow = new ResourceRemoveDefFlowNew(logger);
            // This default flow receives the event and both parameter groups.
            resourceRemoveFlow.execute(sql, eventBean, globalParams, customParams);

        }

        // AFTER is the last rule phase for this event. doWork then reads the bean's state to
        // decide whether the event row is kept or deleted.
        aSE.executeDrools(RULECLASS, PROCESS_TYPE, ID_FLOW_RESOURCE_REMOVE, FlowType.AFTER, beans, sql);

        logger.info("STOP ");

    }
}
