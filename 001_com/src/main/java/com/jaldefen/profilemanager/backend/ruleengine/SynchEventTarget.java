/*
 * Propagates target events through the rule engine, one database transaction per event. run picks
 * the source: a list given to initEvent goes through newRun, which makes up to three attempts per
 * event; with no list, oldRun pulls pending events from the database in batches of 50 until a
 * fetch comes back empty. For each event the before flow runs first. The operation number then
 * picks a reader (user, entitlement or ext role), whose buildNext loads the affected objects, and
 * a flow method that runs the rule phases with a Java default flow as fallback. An event left in
 * state -1 is deleted, any other state is written back, and a failure stores a backup copy with
 * state 2 and a shortened trace.
 */
package com.jaldefen.profilemanager.backend.ruleengine;

import com.jaldefen.job.backend.scheduler.StopProcess;
import com.jaldefen.pm.dao.db.DAO;
import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.pm.web.bean.AbstractBean;
import com.jaldefen.profilemanager.backend.dao.AccountDAO;
import com.jaldefen.profilemanager.backend.dao.EventDAO;
import com.jaldefen.profilemanager.backend.dao.db.SQLH;
import com.jaldefen.profilemanager.backend.hbean.Person;
import com.jaldefen.profilemanager.backend.hbean.Pwdcfg;
import com.jaldefen.profilemanager.backend.hbean.Pwdmanagement;
import com.jaldefen.profilemanager.backend.hbean.event.EventTarget;
import com.jaldefen.profilemanager.backend.hbean.targetattr.PwdCfgAttrKey;
import com.jaldefen.profilemanager.backend.ruleengine.dao.EntitlementSyncDao;
import com.jaldefen.profilemanager.backend.ruleengine.dao.ExtRoleSyncDao;
import com.jaldefen.profilemanager.backend.ruleengine.dao.UserSyncDao;
import com.jaldefen.profilemanager.common.bean.AccountAttrValueList;
import com.jaldefen.profilemanager.common.bean.AccountBean;
import com.jaldefen.profilemanager.common.bean.ApplicationBean;
import com.jaldefen.profilemanager.common.bean.OrgUnitBean;
import com.jaldefen.profilemanager.common.bean.UserBean;
import com.jaldefen.profilemanager.common.bean.entitlement.EntitlementBean;
import com.jaldefen.profilemanager.common.bean.event.EntStateBean;
import com.jaldefen.profilemanager.common.bean.event.EventTargetBean;
import com.jaldefen.profilemanager.common.bean.rule.SyncStateBean;
import com.jaldefen.profilemanager.common.bean.targetattr.PwdCfgAttrKeyBean;
import com.jaldefen.profilemanager.common.bean.targetattr.PwdManagementAttrValBean;
import com.jaldefen.profilemanager.common.ruleengine.action.defaultact.live.target.AccountCreateDefFlowNew;
import com.jaldefen.profilemanager.common.ruleengine.action.defaultact.live.target.AccountDisableDefFlowNew;
import com.jaldefen.profilemanager.common.ruleengine.action.defaultact.live.target.AccountEnableDefFlowNew;
import com.jaldefen.profilemanager.common.ruleengine.action.defaultact.live.target.AccountPwdChangeDefFlowNew;
import com.jaldefen.profilemanager.common.ruleengine.action.defaultact.live.target.AccountRemoveDefFlowNew;
import com.jaldefen.profilemanager.common.ruleengine.action.defaultact.live.target.BeforeDefFlowNew;
import com.jaldefen.profilemanager.common.ruleengine.action.defaultact.live.target.PermissionAddDefFlowNew;
import com.jaldefen.profilemanager.common.ruleengine.action.defaultact.live.target.PermissionRemoveDefFlowNew;
import com.jaldefen.profilemanager.common.ruleengine.action.defaultact.live.target.RightAddDefFlowNew;
import com.jaldefen.profilemanager.common.ruleengine.action.defaultact.live.target.RightRemoveDefFlowNew;
import com.jaldefen.profilemanager.common.ruleengine.action.defaultact.live.target.RoleAddChildDefFlowNew;
import com.jaldefen.profilemanager.common.ruleengine.action.defaultact.live.target.RoleCreateDefFlowNew;
import com.jaldefen.profilemanager.common.ruleengine.action.defaultact.live.target.RoleRemoveChildDefFlowNew;
import com.jaldefen.profilemanager.common.ruleengine.action.defaultact.live.target.RoleRemoveDefFlowNew;
import com.jaldefen.ruleengine.backend.dao.RuleDAONew;
import com.jaldefen.ruleengine.backend.enumerations.Flow;
import com.jaldefen.ruleengine.backend.enumerations.FlowEventType;
import com.jaldefen.ruleengine.backend.enumerations.FlowType;
import com.jaldefen.ruleengine.backend.event.AbstractSynchEvent;
import com.jaldefen.ruleengine.common.bean.DefaultParamsBean;
import com.jaldefen.ruleengine.common.bean.FlowBean;
import com.jaldefen.ruleengine.common.bean.ruleparam.live.target.AccountCreateParam;
import com.jaldefen.ruleengine.common.bean.ruleparam.live.target.AccountDisableParam;
import com.jaldefen.ruleengine.common.bean.ruleparam.live.target.AccountEnableParam;
import com.jaldefen.ruleengine.common.bean.ruleparam.live.target.AccountPwdChangeParam;
import com.jaldefen.ruleengine.common.bean.ruleparam.live.target.AccountRemoveParam;
import com.jaldefen.ruleengine.common.bean.ruleparam.live.target.BeforeParam;
import com.jaldefen.ruleengine.common.bean.ruleparam.live.target.PermissionAddParam;
import com.jaldefen.ruleengine.common.bean.ruleparam.live.target.PermissionRemoveParam;
import com.jaldefen.ruleengine.common.bean.ruleparam.live.target.RightAddParam;
import com.jaldefen.ruleengine.common.bean.ruleparam.live.target.RightRemoveParam;
import com.jaldefen.ruleengine.common.bean.ruleparam.live.target.RoleAddChildParam;
import com.jaldefen.ruleengine.common.bean.ruleparam.live.target.RoleCreateParam;
import com.jaldefen.ruleengine.common.bean.ruleparam.live.target.RoleRemoveChildParam;
import com.jaldefen.ruleengine.common.bean.ruleparam.live.target.RoleRemoveParam;
import com.jaldefen.toolkit.common.AccountException;
import com.jaldefen.toolkit.common.BackendException;
import com.jaldefen.toolkit.common.Log;
import com.jaldefen.toolkit.common.enums.IdeasEnvironments;
import com.ibm.igi.ib.wrapper.RightsCnt;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 
 * Gestione della coda degli eventi Target e propagazione nel sistema.
 * 
 */
public final class SynchEventTarget extends SynchEvent implements Runnable {

    public final static String COPYRIGHT = "Licensed Materials - Property of Example Corp\n5725-T18\n(C)Copyright Example Corp. 2014-2016.\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Example Corp.\n\n";

    /**
     * Checked once before each event in both run modes, so the shown loops react to a stop request
     * only between events, never in the middle of one.
     */
    private StopProcess stopProcess;

    /**
     * Static, so one rule executor serves every instance and thread. Each constructor call
     * overwrites its cache time and logger, so the most recently built instance's values apply to
     * all of them.
     */
    private static AbstractSynchEvent aSE = new AbstractSynchEvent();

    /**
     * Events handed over by initEvent. While this is null, run uses oldRun, which reads its own
     * batches from the database instead.
     */
    private List<EventTarget> eventsExt;

    /**
     * dbUser is later used by both run modes to open the EventDAO connection; cacheTime goes both
     * to the superclass and to the shared static executor.
     */
    public SynchEventTarget(String dbUser, Long cacheTime, StopProcess stopProcess) {
        super(dbUser, Log.LOG_EVENT_TARGET, cacheTime);
        aSE.setCacheTime(cacheTime);
        aSE.setLogger(this.logger);
        this.stopProcess = stopProcess;
    }

    /**
     * Target of the first event given to initEvent. It stays null until a non-empty list arrives,
     * and it keeps its previous value when a later call passes null or an empty list.
     */
    private String target = null;

    /**
     * Keeps the list reference as given, so the caller's later changes to it are seen by newRun. A
     * null list switches run to oldRun; an empty list makes newRun finish without processing
     * anything.
     */
    public void initEvent(List<EventTarget> events) {
        if (events != null && !events.isEmpty()) {
            target = events.get(0).getTarget();
        }
        this.eventsExt = events;
    }

    /**
     * Returns the value captured by initEvent; null when no non-empty list was ever given.
     */
    public String getTarget() {
        return target;
    }

    /**
     * The choice depends only on whether a non-null list was stored. A second call to run
     * processes the same stored list again rather than fetching new events.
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
     * Processes the handed-over list, in list order, on one connection. Each event gets up to
     * three attempts. A failure that isRetry accepts waits one second and tries again; any other
     * failure stores the backup copy with state 2 and moves on. After each event the session is
     * cleared, so entities loaded for one event do not stay attached while the next is processed.
     */
    public void newRun() {
        
        // One DAO and one connection serve the whole list; the three readers are bound to it
        // below, so their reads and writes share its transaction and its commits and rollbacks.
        EventDAO dao = new EventDAO(this.logger);
        List<EventTarget> events = null;

        boolean success;
        int stop;
        Long id = null;
        try {

            dao.setConnection(true, this.dbUser, "Rule Engine TARGET", null, "AccessGovernanceCore");

            events = this.eventsExt;

            // Readers are built once and reused for every event; buildNext reloads their state per
            // event, so getters such as getAccount return what the most recent buildNext loaded.
            UserSyncDao userSyncReader = new UserSyncDao(this.logger);
            userSyncReader.setDAO(dao);

            EntitlementSyncDao entSyncReader = new EntitlementSyncDao(this.logger);
            entSyncReader.setDAO(dao);

            ExtRoleSyncDao extRoleSyncReader = new ExtRoleSyncDao(this.logger);
            extRoleSyncReader.setDAO(dao);

            EventTarget event = null;
            EventTarget eventBackup = new EventTarget();
            String trace;

            // An exception raised here but outside the attempt loop, such as from the stop check
            // or from checkID, ends the whole list and reaches the outer catch, which only logs
            // it.
            for (EventTarget elem : events) {
                stopProcess.throwExceptionifStopped();
                event = elem;
                // checkID returns the instance used from here on; its id builds the operation code
                // and is written back onto the bean after each step in doWork.
                event = (EventTarget) dao.getCntSQL().cmdHome.checkID(event, true);

                id = event.getId();
                // Operation code built from id and ownership, e.g. id 42 with ownership OWN gives
                // MR_TARGET_42_OWN; it is set on the DAO again at each attempt.
                String codiceOperazione = "MR_TARGET_" + id + "_" + event.getOwnership();
                
                logger.info("*************************************************************\n*************************************************************");
                logger.info("START \n\t\t\t- propagazione evento " + codiceOperazione);
                // A round trip through the converter yields a separate EventTarget with the values
                // from before any processing. On a non-retryable failure this copy, not the partly
                // modified event, is saved with state 2. The dispatcher id is set on the copy
                // explicitly after the conversion.
                eventBackup = (EventTarget) this.reConverter.convertEventBean2Event(this.reConverter.convertEvent2EventBean(event));
                eventBackup.setDispatcherId(event.getDispatcherId());
                // At most three attempts, with i running 0, 1 and 2. If all three fail with errors
                // isRetry accepts, the loop ends with success still false: the failure branch is
                // never reached, and this method neither updates nor deletes the event row.
                stop = 3;
                success = false;

                // ciclo per il retry dell'evento
                for (int i = 0; !success && i < stop; i++) {
                    try {
                        // Set at every attempt, not once per event, so the code is on the DAO even
                        // after a rollback.
                        dao.setCodOperation(codiceOperazione);

                        // copia locale
                        EventTargetBean eventBean = (EventTargetBean) this.reConverter.convertEvent2EventBean(event);
                        // Each attempt starts from a new bean converted from the event, so changes
                        // a failed attempt made to its own bean are not carried into the next one.
                        doWork(dao, userSyncReader, entSyncReader, extRoleSyncReader, event, id, eventBean);

                        //commit ad ogni propagazione
                        dao.commit();
                        success = true;
                        
                        //Gestione account DEFAULT
                        int operation = eventBean.getOperation().intValue();
                        // The operation is mapped to a Flow here only to test for account
                        // creation.
                        Flow tO = Flow.getByOperation(operation, FlowEventType.TARGET);
                        logger.debug("newRun. OPERATION: " + operation + " EVENT TARGET ID: " + eventBean.getId());
                        
                        if(tO.equals(Flow.LIVEEVENTS_TARGET_ACCOUNTCREATE)){
                            // Runs only for account creation, and only when the user reader loaded
                            // an account with both a password configuration id and a person id.
                            // The synchronized block locks this instance, so it keeps apart only
                            // threads that share this same object.
                            if(userSyncReader.getAccount() != null 
                                    && userSyncReader.getAccount().getPwdcfg_id() != null
                                    && userSyncReader.getAccount().getPerson_id() != null){
                                
                                // gestione dell'account di default sincronizzata tra i thread
                                synchronized(this){
                                    
                                    //gestione default account
                                    AccountBean accountBean = userSyncReader.getAccount();
                                    // Criteria: same password configuration and person as the new
                                    // account, flag 1 (default), ordered by id. findByCriteria
                                    // then returns every default row that person has for that
                                    // configuration.
                                    Pwdmanagement pwdManagement = new Pwdmanagement();
                                    pwdManagement.setPwdcfg(new Pwdcfg(accountBean.getPwdcfg_id().longValue()));
                                    pwdManagement.setPerson(new Person(accountBean.getPerson_id().longValue()));
                                    pwdManagement.setIsDefault(1L);
                                    pwdManagement.addOrder("id", 0);
                                    try{
                                        List<Pwdmanagement> listPwdDefault = dao.getCntSQL().cmdHome.findByCriteria(pwdManagement);
                                        // Case one: defaults exist and the new account itself is
                                        // flagged default. A row whose id equals the account id
                                        // keeps 1 and every other row gets 0. Example: rows 5 and
                                        // 7 are default and the account id is 7, so 5 is cleared
                                        // and 7 stays. If no listed row matches the account id,
                                        // every listed row ends at 0.
                                        if(listPwdDefault.size() > 0 && accountBean.getIsDefault()!= null && accountBean.getIsDefault().equals(1L)){
                                            // caso con account default e in più:
                                            // resta default solo l'account corrente
                                            for (Pwdmanagement pwdMan : listPwdDefault) {
                                                if(accountBean.getId().equals(pwdMan.getId())){
                                                    pwdMan.setIsDefault(1L); //default = 1 true
                                                    dao.getCntSQL().cmdHome.saveORupdate(pwdMan);
                                                }else{
                                                    // di tutti gli altri lo tolgo a non default
                                                    pwdMan.setIsDefault(0L);
                                                    dao.getCntSQL().cmdHome.saveORupdate(pwdMan);
                                                }
                                            }
                                        }else if(listPwdDefault.size() > 1 && (accountBean.getIsDefault()==null ||accountBean.getIsDefault().equals(0L)) ){
                                            // account non di default e più di un account di default:
                                            // li azzero tutti e lascio di default solo il primo
                                            for (Pwdmanagement pwdMan : listPwdDefault) {
                                                pwdMan.setIsDefault(0L);
                                                dao.getCntSQL().cmdHome.saveORupdate(pwdMan);
                                            }
                                            listPwdDefault.get(0).setIsDefault(1L);
                                            dao.getCntSQL().cmdHome.saveORupdate(listPwdDefault.get(0));
                                        }
                                        // Commits only the flag changes. Any exception rolls them
                                        // back and is logged here; the propagation already
                                        // committed and success stay as they are, so no retry
                                        // follows.
                                        dao.commit();
                                    }catch(Exception  e1){
                                        dao.rollback(false);
                                        logger.error("Error management account default - " + e1.getMessage(), e1);
                                    }
                                }
                            }
                        }
                        
                    } catch (Throwable exc) {

                        // Rolls back first, so neither the next attempt nor the state-2 update
                        // below carries the failed attempt's uncommitted changes.
                        dao.rollback(false);

                        // isRetry receives the exception and the attempt index, which starts at 0;
                        // the log shows i+1 of stop, e.g. the first failure prints 1/3.
                        if (isRetry(exc, i)) {
                            logger.debug("%%%%%%Retry Error " + (i + 1) + "/" + stop + ":" + codiceOperazione + " - " + exc.getMessage(), exc);
                            // A one-second pause between attempts; an interrupt only cuts the
                            // pause short, and the loop carries on with the next attempt.
                            try {
                                // aspetto 1 sec prima di ritentare
                                Thread.sleep(1000L);
                            } catch (InterruptedException stopExc) {
                            }
                        } else {
                            // in questo caso si suppone che sia sbagliato l'evento:
                            // per lo stop dell'evento serve il backup.
                            logger.error("Error :" + codiceOperazione + " - " + exc.getMessage(), exc);
                            // Trace text is the exception message, or exc.toString() when the
                            // message is null or exactly " - ".
                            trace = (exc.getMessage() == null || " - ".equals(exc.getMessage())) ? exc.toString() : exc.getMessage();
                            // Texts longer than 255 characters are cut to their first 250: a
                            // 300-character message is stored as 250 characters, while one of
                            // exactly 255 is kept whole.
                            trace = (trace != null && trace.length() > 255) ? trace.substring(0, 250) : trace;
                            // The backup gets state 2 and the attempt loop breaks, so a
                            // non-retryable error never gets a second attempt; the commit after
                            // the loop persists this update.
                            eventBackup.setState(2L);
                            eventBackup.setTrace(trace);
                            dao.update(eventBackup);
                            break;
                        }
                    }
                }

                // Commits whatever the attempt loop left pending, such as the state-2 update.
                // Clearing the session then detaches every entity loaded for this event before the
                // next one starts.
                dao.commit();
                dao.getCntSQL().cmdHome.getSession().clear();
                logger.info("STOP  **************************************************************\n**************************************************************");
            }
        } catch (Exception e) {
            // Reached by failures outside the per-attempt catch, e.g. connection setup, the stop
            // check or checkID; the remaining events of the list are skipped.
            logger.error("E' il mio try/catch \n" + e.getMessage(), e);
        } finally {
            try {
                // rollback(true), unlike the per-event rollback(false), runs once on every exit
                // path; its own exceptions are swallowed, so cleanup never makes run fail.
                dao.rollback(true);
            } catch (Exception e) {
                // niente
            }
        }
    }


    /** Propaga un singolo evento target: esegue i flussi e aggiorna o cancella l'evento. */
    private void doWork(EventDAO dao, UserSyncDao userSyncReader, EntitlementSyncDao entSyncReader, ExtRoleSyncDao extRoleSyncReader, EventTarget event, Long id, EventTargetBean eventBean)
            throws Exception {

        // lo stato dell'evento lo setto di default a -1 (da cancellare) prima di eseguirlo,
        // non viene salvato subito perchè prima l'evento puo' modificare i valori
        // degli attributi
        eventBean.setState(-1L);

        // segnalo che mi trovo dentro una propagazione di evento
        eventBean.setWrite(false);

        // At this point state is already -1 and write is false, so the logged bean shows the
        // values the before flow starts from.
        logger.info("\nEvent: " + eventBean);

        // before may change the bean, so the event is rebuilt from the bean only after it; the id
        // is put back first, in case the flow changed it.
        before(dao, eventBean);
        eventBean.setId(id);

        event = (EventTarget) this.reConverter.convertEventBean2Event(eventBean);

        logger.debug("doWork. OPERATION: " + event.getOperation() + " EVENT TARGET ID: " + eventBean.getId());
        // Operation ranges pick the reader: above 24 the ext role reader, 20 to 24 the entitlement
        // reader, 19 and below the user reader. Example: 27 goes to extRoleSyncReader, 22 to
        // entSyncReader, 9 to userSyncReader. Numbers with no case in the following switch, such
        // as 24 or anything above 28, still build the reader but run no flow.
        if (event.getOperation().longValue() > 24L) {
            // sono o Ent Profile o le gerarchie
            // setto il reader
            // il reader se è un evento di gerarchia
            // cerca la gerarchi padre se esiste, se non esiste lo crea.
            extRoleSyncReader.buildNext(event);
            // The level logged here comes from the user reader, which this branch does not
            // rebuild, so it shows whatever an earlier user event left there.
            logger.debug("doWork. LEVEL: " + userSyncReader.getLevel()+ " EVENT TARGET ID: " + eventBean.getId());
            executeOperationEnt(dao, eventBean, extRoleSyncReader);
        } else if (event.getOperation().longValue() > 19L) {
            // sono o Ent Profile o le gerarchie
            // setto il reader
            // il reader se è un evento di gerarchia
            // cerca la gerarchi padre se esiste, se non esiste lo crea.
            entSyncReader.buildNext(event);
            // As in the branch above, the logged level belongs to the user reader, not to the
            // entitlement reader built here.
            logger.debug("doWork. LEVEL: " + userSyncReader.getLevel()+ " EVENT TARGET ID: " + eventBean.getId());
            executeOperationEnt(dao, eventBean, entSyncReader);
        } else {
            // reader di default
            userSyncReader.buildNext(event);
            // Operation 9 whose attr3 matches the INTERNAL_BC_DATE environment value, ignoring
            // case, clears the expiry of the account the reader loaded; attr3 is then not copied
            // to the bean.
            if (event.getOperation().longValue() == 9L && IdeasEnvironments.INTERNAL_BC_DATE.getValue().equalsIgnoreCase(event.getAttr3())) {
                userSyncReader.getAccount().setExpire(null);
            } else {
                // buildNext can set attr3 on the event; it is copied onto the bean only when the
                // bean has none, so a value already present on the bean, for example from before,
                // is kept.
                if (eventBean.getAttr3() == null && event.getAttr3() != null) {
                    // riporto sul bean l'attribute3 presente solo sull'evento
                    eventBean.setAttr3(event.getAttr3());
                }

            }
            // imposto il livello di lavorazione del user che dice se l'account
            // ad esempio è stato aggiornato.
            eventBean.setLevel(userSyncReader.getLevel());
            logger.debug("doWork. LEVEL: " + userSyncReader.getLevel()+ " EVENT TARGET ID: " + eventBean.getId());
            // executeOperationUser reads the level from the reader itself; the level set on the
            // bean is what the flows see through eventBean.
            executeOperationUser(dao, eventBean, userSyncReader);
        }

        // The flows work on the bean and may change its id, so it is reset to make the update or
        // delete below hit the original row.
        eventBean.setId(id);

        logger.debug("doWork. STATE: " + eventBean.getState()+ " EVENT TARGET ID: " + eventBean.getId());
        // The -1 set at the start means the event is finished and deleted. Any other state set by
        // a flow keeps the row, and the bean is converted back and saved with all its changes.
        if (eventBean.getState().longValue() != -1L) {

            event = (EventTarget) this.reConverter.convertEventBean2Event(eventBean);
            dao.update(event);

        } else {
            // merge returns the session-managed instance, and that is what gets deleted; the event
            // rebuilt from the bean need not be attached to the session.
            event = (EventTarget) dao.getCntSQL().cmdHome.getSession().merge(event);
            dao.delete(event);
        }

    }

    /**
     * Reads pending events itself, 50 at a time, and keeps fetching until a batch comes back
     * empty. Each event gets one attempt with the steps of doWork written inline: before, reader
     * chosen by operation, flow, then update or delete. There is no retry, no default-account
     * handling and no attr3 handling here.
     */
    public void oldRun() {
        Long id = null;
        EventDAO dao = new EventDAO(this.logger);
        List<EventTarget> events = null;
        try {
            dao.setConnection(true, this.dbUser, "Rule Engine TARGET", null, "AccessGovernanceCore");
            // Batch size passed to findEventTARGET; the outer loop queries again after every
            // batch, so it ends only when a query returns an empty list.
            int eventiDaPropagare = 50;
            events = dao.findEventTARGET(eventiDaPropagare);
            UserSyncDao userSyncReader = new UserSyncDao(this.logger);
            userSyncReader.setDAO(dao);

            EntitlementSyncDao entSyncReader = new EntitlementSyncDao(this.logger);
            entSyncReader.setDAO(dao);

            ExtRoleSyncDao extRoleSyncReader = new ExtRoleSyncDao(this.logger);
            extRoleSyncReader.setDAO(dao);

            EventTarget event = null;
            EventTargetBean eventBean = null;
            EventTarget eventBackup = null;
            String trace;

            while (!events.isEmpty()) {
                for (EventTarget elem : events) {
                    // A stop request raises out of both loops to the outer catch, leaving the rest
                    // of the batch and any later batches untouched.
                    stopProcess.throwExceptionifStopped();
                    event = elem;
                    // The backup starts as the raw element, so a failure in checkID or in the
                    // first conversion marks that element itself with state 2; after the
                    // conversion it becomes a separate copy.
                    eventBackup = elem;
                    try {
                        event = (EventTarget) dao.getCntSQL().cmdHome.checkID(event, true);
                        id = event.getId();
                        String codiceOperazione = "MR_TARGET_" + id + "_" + event.getOwnership();
                        dao.setCodOperation(codiceOperazione);
                        logger.info("*************************************************************\n*************************************************************");
                        logger.info("START \n\t\t\t- Event propagation " + codiceOperazione);

                        eventBean = (EventTargetBean) this.reConverter.convertEvent2EventBean(event);
                        eventBackup = (EventTarget) this.reConverter.convertEventBean2Event(eventBean);

                        // Same default as in doWork: -1 means delete once the flows are done,
                        // unless a flow sets another state.
                        eventBean.setState(-1L);

                        // segnalo che mi trovo dentro una propagazione di evento
                        eventBean.setWrite(false);

                        logger.info("\nEvent: " + eventBean);
                        // before may change the bean, which is why the id is restored and the
                        // event rebuilt from the bean right after it.
                        before(dao, eventBean);
                        eventBean.setId(id);

                        event = (EventTarget) this.reConverter.convertEventBean2Event(eventBean);

                        // Same ranges as in doWork: above 24 ext role, 20 to 24 entitlement,
                        // otherwise user.
                        if (event.getOperation().longValue() > 24L) {
                            // setto il reader
                            // il reader se è un evento di gerarchia
                            // cerca la gerarchi padre se esiste, se non esiste lo crea.
                            extRoleSyncReader.buildNext(event);
                            executeOperationEnt(dao, eventBean, extRoleSyncReader);
                        } else if (event.getOperation().longValue() > 19L) {
                            // setto il reader
                            // il reader se è un evento di gerarchia
                            // cerca la gerarchi padre se esiste, se non esiste lo crea.
                            entSyncReader.buildNext(event);
                            executeOperationEnt(dao, eventBean, entSyncReader);
                        } else {
                            // reader di default
                            userSyncReader.buildNext(event);
                            // in questo caso nel buildNext l'event
                            // potrebbe cambiare, cmq il reader avrà i puntatori
                            // dell'utente impattato da cui imposto il livello
                            eventBean.setLevel(userSyncReader.getLevel());

                            // Unlike doWork, attr3 is not copied from the event to the bean, and
                            // operation 9 gets no expiry handling.
                            executeOperationUser(dao, eventBean, userSyncReader);
                        }

                        eventBean.setId(id);

                        // -1 deletes the row through the merged instance; any other state saves
                        // the bean's values.
                        if (eventBean.getState().longValue() != -1L) {

                            event = (EventTarget) this.reConverter.convertEventBean2Event(eventBean);
                            dao.update(event);

                        } else {
                            event = (EventTarget) dao.getCntSQL().cmdHome.getSession().merge(event);
                            dao.delete(event);
                        }

                        // The commit is inside the try, so a failing commit also takes the failure
                        // branch and marks the event.
                        dao.commit();
                    } catch (Throwable exc) {
                        // in questo caso si suppone che sia sbagliato l'evento:
                        // per lo stop dell'evento serve il backup.
                        logger.error(exc.getMessage(), exc);
                        // Rolls back before the state-2 update so it is not mixed with the failed
                        // changes. The trace falls back to toString only for a null message; the
                        // 255/250 cut is the same as in newRun, e.g. 300 characters stored as 250.
                        dao.rollback(false);
                        trace = exc.getMessage() != null ? exc.getMessage() : exc.toString();
                        trace = (trace != null && trace.length() > 255) ? trace.substring(0, 250) : trace;
                        eventBackup.setState(2L);
                        eventBackup.setTrace(trace);
                        dao.update(eventBackup);
                    }

                    // Persists the failure-branch update; after a successful event the commit
                    // inside the try has already run.
                    dao.commit();

                    // Detaches all entities of this event before the next one is loaded.
                    dao.getCntSQL().cmdHome.getSession().clear();

                    logger.info("STOP  **************************************************************\n**************************************************************");
                }

                // Next batch; events handled above are found again only if they still match the
                // query.
                events = dao.findEventTARGET(eventiDaPropagare);
            }
        } catch (Exception ex) {
            // Any exception outside the per-event catch ends the whole run after logging; the
            // finally then rolls back.
            logger.error(ex.getMessage() + "", ex);
        } finally {
            try {
                dao.rollback(true);
            } catch (Exception e) {
                // niente
            }
        }
    }

    /** Esegue il flusso utente corrispondente all'operazione dell'evento. */
    private void executeOperationUser(SQLH sql, EventTargetBean eventBean, UserSyncDao reader) throws Exception {
        // in base all'operazione e allo stato del reader
        // richiama il metodo privato corrispondente

        int operation = eventBean.getOperation().intValue();
        // Dispatch here is by Flow constant, mapped from the operation with the TARGET event type,
        // whereas executeOperationEnt switches on the raw numbers 20 to 28.
        Flow tO = Flow.getByOperation(operation, FlowEventType.TARGET);
        
        switch (tO) {
        case LIVEEVENTS_TARGET_PERMISSIONADD: // add funzionalità partendo da livello utenza
            // Permission add is skipped when the reader already found the user profile; permission
            // remove is skipped when it did not. Every other case runs without a level check.
            if (reader.getLevel() != EventTargetBean.USER_PROFILE_FOUND) {
                addFunctionality(sql, eventBean, reader);
            }
            break;
        case LIVEEVENTS_TARGET_PERMISSIONREMOVE: // remove funzionalità partendo da livello utenza
            if (reader.getLevel() != EventTargetBean.USER_PROFILE_NOT_FOUND) {
                removeFunctionality(sql, eventBean, reader);
            }
            break;
        case LIVEEVENTS_TARGET_ACCOUNTPWDCHANGE: // cambio password
            changePwd(sql, eventBean, reader);
            break;
        case LIVEEVENTS_TARGET_ACCOUNTDISABLE: // disabilita account
            disableAccount(sql, eventBean, reader);
            break;
        case LIVEEVENTS_TARGET_ACCOUNTENABLE: // abilita account
            enableAccount(sql, eventBean, reader);
            break;
        case LIVEEVENTS_TARGET_ACCOUNTCREATE: // crea account
            createAccount(sql, eventBean, reader);
            break;

        case LIVEEVENTS_TARGET_ACCOUNTUNMATCHED: // creazione account disconnesso
            unmatchedAccount(sql, eventBean, reader);
            break;

        case LIVEEVENTS_TARGET_ACCOUNTMODIFY: // modifica account
            modifyAccount(sql, eventBean, reader);
            break;
        case LIVEEVENTS_TARGET_ACCOUNTREMOVE: // remove account
            removeAccount(sql, eventBean, reader);
            break;
        case LIVEEVENTS_TARGET_RIGHTADD: // add entitlements
            addUserRight(sql, eventBean, reader);
            break;
        case LIVEEVENTS_TARGET_RIGHTREMOVE: // remove entitlements
            removeUserRight(sql, eventBean, reader);
            break;
        // Flows with no case do nothing, so the state stays as left by before, normally -1, and
        // doWork deletes the event.
        default:
            break;
        }
    }

    /** Esegue il flusso di entitlement o ext role corrispondente all'operazione dell'evento. */
    private void executeOperationEnt(SQLH sql, EventTargetBean eventBean, DAO reader) throws Exception {

        // Raw operation numbers; each cast matches the reader doWork picked for that range: 20 to
        // 23 come with the entitlement reader, 25 to 28 with the ext role reader. 24 has no case.
        int operation = eventBean.getOperation().intValue();

        switch (operation) {
        case 20: // crea entitlement
            createEntitlement(sql, eventBean, (EntitlementSyncDao) reader);
            break;
        case 21: // remove entitlement
            deleteEntitlement(sql, eventBean, (EntitlementSyncDao) reader);
            break;
        case 22: // add a gerarchia di partenza da entitlement
            addEntitlementInHier(sql, eventBean, (EntitlementSyncDao) reader);
            break;
        case 23: // remove da gerarchia di partenza da entitlement
            removeEntitlementInHier(sql, eventBean, (EntitlementSyncDao) reader);
            break;
        case 25: // crea entitlement profile
            createExtRole(sql, eventBean, (ExtRoleSyncDao) reader);
            break;
        case 26: // remove entitlement profile
            deleteExtRole(sql, eventBean, (ExtRoleSyncDao) reader);
            break;
        case 27: // add a gerarchia di partenza da entitlement profile
            addExtRoleInHier(sql, eventBean, (ExtRoleSyncDao) reader);
            break;
        case 28: // remove da gerarchia di partenza da entitlement profile
            removeExtRoleInHier(sql, eventBean, (ExtRoleSyncDao) reader);
            break;
        default:
            break;
        }

    }

    /**
     * Runs the TARGET BEFORE flow for each event ahead of the reader step. Only the RUN rule phase
     * is executed here, with BeforeDefFlowNew as fallback when the rules did not run and
     * isJavaRulesEnabled is set. The rules get the event bean and the global and default parameter
     * groups, either of which may be null.
     */
    private void before(SQLH sql, EventTargetBean eventBean) throws Exception {

        logger.info("START ");

        // The FlowBean carries the flow's name, context id and event type name;
        // findDefaultParameters uses these to look up the configured parameter groups.
        FlowBean flowBean = new FlowBean();
        flowBean.setName(Flow.LIVEEVENTS_TARGET_BEFORE.getName());
        flowBean.setFlowContext_id(Flow.LIVEEVENTS_TARGET_BEFORE.getFlowContext().getValue());
        flowBean.setFlowEventType_name(Flow.LIVEEVENTS_TARGET_BEFORE.getFlowEventType().getName());

        RuleDAONew dao = new RuleDAONew(logger);
        dao.setDAO(sql);

        // Map keyed by group name. The global and default entries are cast to the flow's parameter
        // class, and a group missing from the map comes back as null.
        HashMap<String, DefaultParamsBean> cfgHM = dao.findDefaultParameters(flowBean);
        BeforeParam globalParams = (BeforeParam) cfgHM.get(DefaultParamsBean.GLOBAL_GROUP_NAME);
        BeforeParam customParams = (BeforeParam) cfgHM.get(DefaultParamsBean.DEFAULT_GROUP_NAME);

        if (customParams != null) {
            if (customParams.getMultipleCfgEntity() != null) {

            }
        }

        // The same instances are passed, so any change made to them during rule execution is seen
        // here and by doWork afterwards.
        AbstractBean[] beans = new AbstractBean[] {eventBean,globalParams,customParams};

        // executeDrools reports whether rules ran; only a false result together with
        // isJavaRulesEnabled runs the Java fallback.
        boolean executed = aSE.executeDrools(RULECLASS, FlowEventType.TARGET.getName(), Flow.LIVEEVENTS_TARGET_BEFORE.getName(), FlowType.RUN, beans, sql);
        if (!executed && isJavaRulesEnabled) {
            BeforeDefFlowNew beforeFlow = new BeforeDefFlowNew(logger);
            beforeFlow.execute(sql, eventBean, globalParams, customParams);
        }

        logger.info("STOP ");

    }

    /**
     * Permission add, run only when the user reader did not find the profile. Uses the three-phase
     * pattern: BEFORE, then RUN with PermissionAddDefFlowNew as fallback, then AFTER, all on the
     * same bean array. The account bean reaches the rules but not the fallback.
     */
    private void addFunctionality(SQLH sql, EventTargetBean eventBean, UserSyncDao ercReader) throws Exception {

        logger.info("START ");

        UserBean userBean = ercReader.getUserBean();
        AccountBean accountBean = ercReader.getAccount();
        OrgUnitBean orgUnitBean = ercReader.getOrgUnit();
        SyncStateBean syncBean = ercReader.getSyncStateBean();

        FlowBean flowBean = new FlowBean();
        flowBean.setName(Flow.LIVEEVENTS_TARGET_PERMISSIONADD.getName());
        flowBean.setFlowContext_id(Flow.LIVEEVENTS_TARGET_PERMISSIONADD.getFlowContext().getValue());
        flowBean.setFlowEventType_name(Flow.LIVEEVENTS_TARGET_PERMISSIONADD.getFlowEventType().getName());

        RuleDAONew dao = new RuleDAONew(logger);
        dao.setDAO(sql);

        HashMap<String, DefaultParamsBean> cfgHM = dao.findDefaultParameters(flowBean);
        PermissionAddParam globalParams = (PermissionAddParam) cfgHM.get(DefaultParamsBean.GLOBAL_GROUP_NAME);
        PermissionAddParam customParams = (PermissionAddParam) cfgHM.get(DefaultParamsBean.DEFAULT_GROUP_NAME);

        if (customParams != null) {
            if (customParams.getMultipleCfgEntity() != null) {

            }
        }

        AbstractBean[] beans = new AbstractBean[] {eventBean,userBean,accountBean,orgUnitBean,syncBean,globalParams,customParams};

        // The BEFORE result is ignored; only RUN decides the fallback, and AFTER runs in every
        // case, even when neither the rules nor the fallback did anything.
        aSE.executeDrools(RULECLASS, FlowEventType.TARGET.getName(), Flow.LIVEEVENTS_TARGET_PERMISSIONADD.getName(), FlowType.BEFORE, beans, sql);
        boolean executed = aSE.executeDrools(RULECLASS, FlowEventType.TARGET.getName(), Flow.LIVEEVENTS_TARGET_PERMISSIONADD.getName(), FlowType.RUN, beans, sql);
        if (!executed && isJavaRulesEnabled) {
            PermissionAddDefFlowNew permissionAddFlow = new PermissionAddDefFlowNew(logger);
            permissionAddFlow.execute(sql, userBean, orgUnitBean, eventBean, syncBean, globalParams, customParams);
        }
        aSE.executeDrools(RULECLASS, FlowEventType.TARGET.getName(), Flow.LIVEEVENTS_TARGET_PERMISSIONADD.getName(), FlowType.AFTER, beans, sql);

        logger.info("STOP ");
    }

    /**
     * Permission removal, run only when the profile was found. Same phase order as
     * addFunctionality; the fallback gets event, user, sync state and parameters, without the
     * account or org unit.
     */
    private void removeFunctionality(SQLH sql, EventTargetBean eventBean, UserSyncDao ercReader) throws Exception {

        logger.info("START ");

        UserBean userBean = ercReader.getUserBean();
        AccountBean accountBean = ercReader.getAccount();
        OrgUnitBean orgUnitBean = ercReader.getOrgUnit();
        SyncStateBean syncBean = ercReader.getSyncStateBean();

        FlowBean flowBean = new FlowBean();
        flowBean.setName(Flow.LIVEEVENTS_TARGET_PERMISSIONREMOVE.getName());
        flowBean.setFlowContext_id(Flow.LIVEEVENTS_TARGET_PERMISSIONREMOVE.getFlowContext().getValue());
        flowBean.setFlowEventType_name(Flow.LIVEEVENTS_TARGET_PERMISSIONREMOVE.getFlowEventType().getName());

        RuleDAONew dao = new RuleDAONew(logger);
        dao.setDAO(sql);

        HashMap<String, DefaultParamsBean> cfgHM = dao.findDefaultParameters(flowBean);
        PermissionRemoveParam globalParams = (PermissionRemoveParam) cfgHM.get(DefaultParamsBean.GLOBAL_GROUP_NAME);
        PermissionRemoveParam customParams = (PermissionRemoveParam) cfgHM.get(DefaultParamsBean.DEFAULT_GROUP_NAME);

        if (customParams != null) {
            if (customParams.getMultipleCfgEntity() != null) {

            }
        }

        AbstractBean[] beans = new AbstractBean[] {eventBean,userBean,accountBean,orgUnitBean,syncBean,globalParams,customParams};

        // BEFORE and AFTER results are not checked; an exception from any phase leaves the method
        // and fails the event's attempt.
        aSE.executeDrools(RULECLASS, FlowEventType.TARGET.getName(), Flow.LIVEEVENTS_TARGET_PERMISSIONREMOVE.getName(), FlowType.BEFORE, beans, sql);
        boolean executed = aSE.executeDrools(RULECLASS, FlowEventType.TARGET.getName(), Flow.LIVEEVENTS_TARGET_PERMISSIONREMOVE.getName(), FlowType.RUN, beans, sql);
        if (!executed && isJavaRulesEnabled) {
            PermissionRemoveDefFlowNew permissionRemoveFlow = new PermissionRemoveDefFlowNew(logger);
            permissionRemoveFlow.execute(sql, eventBean, userBean, syncBean, globalParams, customParams);
        }
        aSE.executeDrools(RULECLASS, FlowEventType.TARGET.getName(), Flow.LIVEEVENTS_TARGET_PERMISSIONREMOVE.getName(), FlowType.AFTER, beans, sql);

        logger.info("STOP ");
    }

    /**
     * Account creation. Besides the usual beans it passes an empty AccountAttrValueList that the
     * rule phases can fill; after AFTER, whatever the list holds is handed to
     * saveCustomAttributes.
     */
    private void createAccount(SQLH sql, EventTargetBean eventBean, UserSyncDao ercReader) throws Exception {

        logger.info("START ");

        UserBean userBean = ercReader.getUserBean();
        AccountBean accountBean = ercReader.getAccount();
        OrgUnitBean orgUnitBean = ercReader.getOrgUnit();

        FlowBean flowBean = new FlowBean();
        flowBean.setName(Flow.LIVEEVENTS_TARGET_ACCOUNTCREATE.getName());
        flowBean.setFlowContext_id(Flow.LIVEEVENTS_TARGET_ACCOUNTCREATE.getFlowContext().getValue());
        flowBean.setFlowEventType_name(Flow.LIVEEVENTS_TARGET_ACCOUNTCREATE.getFlowEventType().getName());

        RuleDAONew dao = new RuleDAONew(logger);
        dao.setDAO(sql);

        HashMap<String, DefaultParamsBean> cfgHM = dao.findDefaultParameters(flowBean);
        AccountCreateParam globalParams = (AccountCreateParam) cfgHM.get(DefaultParamsBean.GLOBAL_GROUP_NAME);
        AccountCreateParam customParams = (AccountCreateParam) cfgHM.get(DefaultParamsBean.DEFAULT_GROUP_NAME);

        if (customParams != null) {
            if (customParams.getMultipleCfgEntity() != null) {

            }
        }
        // Starts empty; if no phase adds to it, saveCustomAttributes writes nothing, since it
        // requires at least one value.
        AccountAttrValueList accountAttrValue = new AccountAttrValueList();
        AbstractBean[] beans = new AbstractBean[] {eventBean,userBean,accountBean,orgUnitBean,globalParams,customParams,accountAttrValue};

        aSE.executeDrools(RULECLASS, FlowEventType.TARGET.getName(), Flow.LIVEEVENTS_TARGET_ACCOUNTCREATE.getName(), FlowType.BEFORE, beans, sql);
        boolean executed = aSE.executeDrools(RULECLASS, FlowEventType.TARGET.getName(), Flow.LIVEEVENTS_TARGET_ACCOUNTCREATE.getName(), FlowType.RUN, beans, sql);
        if (!executed && isJavaRulesEnabled) {
            AccountCreateDefFlowNew accountCreateFlow = new AccountCreateDefFlowNew(logger);
            accountCreateFlow.execute(sql, eventBean, accountBean, globalParams, customParams);
        }
        // AFTER runs before the custom attributes are saved, so values added in that phase are
        // saved as well.
        aSE.executeDrools(RULECLASS, FlowEventType.TARGET.getName(), Flow.LIVEEVENTS_TARGET_ACCOUNTCREATE.getName(), FlowType.AFTER, beans, sql);
        
        // salvo i custom field se il target != da Ideas
        // cioè se l'evento non arriva direttamente da Ideas
        this.saveCustomAttributes(accountBean, accountAttrValue,eventBean, sql);
        logger.info("STOP ");
    }

    /**
     * Flow for an unmatched account. It reads AccountCreateParam and reuses
     * AccountCreateDefFlowNew as fallback, but unlike createAccount it passes no attribute list
     * and saves no custom attributes.
     */
    private void unmatchedAccount(SQLH sql, EventTargetBean eventBean, UserSyncDao ercReader) throws Exception {

        logger.info("START ");

        UserBean userBean = ercReader.getUserBean();
        AccountBean accountBean = ercReader.getAccount();
        OrgUnitBean orgUnitBean = ercReader.getOrgUnit();

        FlowBean flowBean = new FlowBean();
        flowBean.setName(Flow.LIVEEVENTS_TARGET_ACCOUNTUNMATCHED.getName());
        flowBean.setFlowContext_id(Flow.LIVEEVENTS_TARGET_ACCOUNTUNMATCHED.getFlowContext().getValue());
        flowBean.setFlowEventType_name(Flow.LIVEEVENTS_TARGET_ACCOUNTUNMATCHED.getFlowEventType().getName());

        RuleDAONew dao = new RuleDAONew(logger);
        dao.setDAO(sql);

        HashMap<String, DefaultParamsBean> cfgHM = dao.findDefaultParameters(flowBean);
        AccountCreateParam globalParams = (AccountCreateParam) cfgHM.get(DefaultParamsBean.GLOBAL_GROUP_NAME);
        AccountCreateParam customParams = (AccountCreateParam) cfgHM.get(DefaultParamsBean.DEFAULT_GROUP_NAME);

        if (customParams != null) {
            if (customParams.getMultipleCfgEntity() != null) {

            }
        }

        AbstractBean[] beans = new AbstractBean[] {eventBean,userBean,accountBean,orgUnitBean,globalParams,customParams};

        aSE.executeDrools(RULECLASS, FlowEventType.TARGET.getName(), Flow.LIVEEVENTS_TARGET_ACCOUNTUNMATCHED.getName(), FlowType.BEFORE, beans, sql);
        // The RUN result alone decides whether the account-creation fallback runs for this flow.
        boolean executed = aSE.executeDrools(RULECLASS, FlowEventType.TARGET.getName(), Flow.LIVEEVENTS_TARGET_ACCOUNTUNMATCHED.getName(), FlowType.RUN, beans, sql);
        if (!executed && isJavaRulesEnabled) {
            // riuso il flusso della creazione account
            AccountCreateDefFlowNew accountCreateFlow = new AccountCreateDefFlowNew(logger);
            accountCreateFlow.execute(sql, eventBean, accountBean, globalParams, customParams);
        }
        aSE.executeDrools(RULECLASS, FlowEventType.TARGET.getName(), Flow.LIVEEVENTS_TARGET_ACCOUNTUNMATCHED.getName(), FlowType.AFTER, beans, sql);
        logger.info("STOP ");
    }

    /**
     * Account modification, built like createAccount: AccountCreateParam parameters,
     * AccountCreateDefFlowNew fallback, an attribute list in the beans and a custom attribute save
     * at the end.
     */
    private void modifyAccount(SQLH sql, EventTargetBean eventBean, UserSyncDao ercReader) throws Exception {

        logger.info("START ");

        UserBean userBean = ercReader.getUserBean();
        AccountBean accountBean = ercReader.getAccount();
        OrgUnitBean orgUnitBean = ercReader.getOrgUnit();

        FlowBean flowBean = new FlowBean();
        flowBean.setName(Flow.LIVEEVENTS_TARGET_ACCOUNTMODIFY.getName());
        flowBean.setFlowContext_id(Flow.LIVEEVENTS_TARGET_ACCOUNTMODIFY.getFlowContext().getValue());
        flowBean.setFlowEventType_name(Flow.LIVEEVENTS_TARGET_ACCOUNTMODIFY.getFlowEventType().getName());

        RuleDAONew dao = new RuleDAONew(logger);
        dao.setDAO(sql);

        HashMap<String, DefaultParamsBean> cfgHM = dao.findDefaultParameters(flowBean);
        AccountCreateParam globalParams = (AccountCreateParam) cfgHM.get(DefaultParamsBean.GLOBAL_GROUP_NAME);
        AccountCreateParam customParams = (AccountCreateParam) cfgHM.get(DefaultParamsBean.DEFAULT_GROUP_NAME);

        if (customParams != null) {
            if (customParams.getMultipleCfgEntity() != null) {

            }
        }
        AccountAttrValueList accountAttrValue = new AccountAttrValueList();
        AbstractBean[] beans = new AbstractBean[] {eventBean,userBean,accountBean,orgUnitBean,globalParams,customParams,accountAttrValue};

        aSE.executeDrools(RULECLASS, FlowEventType.TARGET.getName(), Flow.LIVEEVENTS_TARGET_ACCOUNTMODIFY.getName(), FlowType.BEFORE, beans, sql);
        boolean executed = aSE.executeDrools(RULECLASS, FlowEventType.TARGET.getName(), Flow.LIVEEVENTS_TARGET_ACCOUNTMODIFY.getName(), FlowType.RUN, beans, sql);
        if (!executed && isJavaRulesEnabled) {
            // riuso il flusso della creazione account
            AccountCreateDefFlowNew accountCreateFlow = new AccountCreateDefFlowNew(logger);
            accountCreateFlow.execute(sql, eventBean, accountBean, globalParams, customParams);
        }
        aSE.executeDrools(RULECLASS, FlowEventType.TARGET.getName(), Flow.LIVEEVENTS_TARGET_ACCOUNTMODIFY.getName(), FlowType.AFTER, beans, sql);
        
        // Same save rules as after creation: nothing is written unless the list is non-empty and
        // the target conditions in saveCustomAttributes hold.
        this.saveCustomAttributes(accountBean, accountAttrValue,eventBean, sql); 
        
        logger.info("STOP ");
    }

    /**
     * Account removal. The sync state bean is in the rule beans, while the fallback
     * AccountRemoveDefFlowNew gets only event, account and parameters.
     */
    private void removeAccount(SQLH sql, EventTargetBean eventBean, UserSyncDao ercReader) throws Exception {

        logger.info("START ");

        UserBean userBean = ercReader.getUserBean();
        AccountBean accountBean = ercReader.getAccount();
        OrgUnitBean orgUnitBean = ercReader.getOrgUnit();
        SyncStateBean syncBean = ercReader.getSyncStateBean();

        FlowBean flowBean = new FlowBean();
        flowBean.setName(Flow.LIVEEVENTS_TARGET_ACCOUNTREMOVE.getName());
        flowBean.setFlowContext_id(Flow.LIVEEVENTS_TARGET_ACCOUNTREMOVE.getFlowContext().getValue());
        flowBean.setFlowEventType_name(Flow.LIVEEVENTS_TARGET_ACCOUNTREMOVE.getFlowEventType().getName());

        RuleDAONew dao = new RuleDAONew(logger);
        dao.setDAO(sql);

        HashMap<String, DefaultParamsBean> cfgHM = dao.findDefaultParameters(flowBean);
        AccountRemoveParam globalParams = (AccountRemoveParam) cfgHM.get(DefaultParamsBean.GLOBAL_GROUP_NAME);
        AccountRemoveParam customParams = (AccountRemoveParam) cfgHM.get(DefaultParamsBean.DEFAULT_GROUP_NAME);

        if (customParams != null) {
            if (customParams.getMultipleCfgEntity() != null) {

            }
        }

        AbstractBean[] beans = new AbstractBean[] {eventBean,userBean,accountBean,orgUnitBean,syncBean,globalParams,customParams};

        // BEFORE, RUN with fallback, AFTER: the same order as the other account flows.
        aSE.executeDrools(RULECLASS, FlowEventType.TARGET.getName(), Flow.LIVEEVENTS_TARGET_ACCOUNTREMOVE.getName(), FlowType.BEFORE, beans, sql);
        boolean executed = aSE.executeDrools(RULECLASS, FlowEventType.TARGET.getName(), Flow.LIVEEVENTS_TARGET_ACCOUNTREMOVE.getName(), FlowType.RUN, beans, sql);

        if (!executed && isJavaRulesEnabled) {
            AccountRemoveDefFlowNew accountRemoveFlow = new AccountRemoveDefFlowNew(logger);
            accountRemoveFlow.execute(sql, eventBean, accountBean, globalParams, customParams);
        }
        aSE.executeDrools(RULECLASS, FlowEventType.TARGET.getName(), Flow.LIVEEVENTS_TARGET_ACCOUNTREMOVE.getName(), FlowType.AFTER, beans, sql);

        logger.info("STOP ");
    }

    /**
     * Account enable. User and org unit go only to the rules; the fallback AccountEnableDefFlowNew
     * gets event, account and the AccountEnableParam groups.
     */
    private void enableAccount(SQLH sql, EventTargetBean eventBean, UserSyncDao ercReader) throws Exception {

        logger.info("START ");

        UserBean userBean = ercReader.getUserBean();
        AccountBean accountBean = ercReader.getAccount();
        OrgUnitBean orgUnitBean = ercReader.getOrgUnit();

        FlowBean flowBean = new FlowBean();
        flowBean.setName(Flow.LIVEEVENTS_TARGET_ACCOUNTENABLE.getName());
        flowBean.setFlowContext_id(Flow.LIVEEVENTS_TARGET_ACCOUNTENABLE.getFlowContext().getValue());
        flowBean.setFlowEventType_name(Flow.LIVEEVENTS_TARGET_ACCOUNTENABLE.getFlowEventType().getName());

        RuleDAONew dao = new RuleDAONew(logger);
        dao.setDAO(sql);

        HashMap<String, DefaultParamsBean> cfgHM = dao.findDefaultParameters(flowBean);
        AccountEnableParam globalParams = (AccountEnableParam) cfgHM.get(DefaultParamsBean.GLOBAL_GROUP_NAME);
        AccountEnableParam customParams = (AccountEnableParam) cfgHM.get(DefaultParamsBean.DEFAULT_GROUP_NAME);

        if (customParams != null) {
            if (customParams.getMultipleCfgEntity() != null) {

            }
        }

        AbstractBean[] beans = new AbstractBean[] {eventBean,userBean,accountBean,orgUnitBean,globalParams,customParams};

        // The parameter groups may be null when not configured and are passed on as they are.
        aSE.executeDrools(RULECLASS, FlowEventType.TARGET.getName(), Flow.LIVEEVENTS_TARGET_ACCOUNTENABLE.getName(), FlowType.BEFORE, beans, sql);
        boolean executed = aSE.executeDrools(RULECLASS, FlowEventType.TARGET.getName(), Flow.LIVEEVENTS_TARGET_ACCOUNTENABLE.getName(), FlowType.RUN, beans, sql);
        if (!executed && isJavaRulesEnabled) {
            AccountEnableDefFlowNew accountEnableFlow = new AccountEnableDefFlowNew(logger);
            accountEnableFlow.execute(sql, eventBean, accountBean, globalParams, customParams);
        }
        aSE.executeDrools(RULECLASS, FlowEventType.TARGET.getName(), Flow.LIVEEVENTS_TARGET_ACCOUNTENABLE.getName(), FlowType.AFTER, beans, sql);

        logger.info("STOP ");
    }

    /**
     * Account disable, shaped like enableAccount with AccountDisableParam and the
     * AccountDisableDefFlowNew fallback.
     */
    private void disableAccount(SQLH sql, EventTargetBean eventBean, UserSyncDao ercReader) throws Exception {

        logger.info("START ");

        UserBean userBean = ercReader.getUserBean();
        AccountBean accountBean = ercReader.getAccount();
        OrgUnitBean orgUnitBean = ercReader.getOrgUnit();

        FlowBean flowBean = new FlowBean();
        flowBean.setName(Flow.LIVEEVENTS_TARGET_ACCOUNTDISABLE.getName());
        flowBean.setFlowContext_id(Flow.LIVEEVENTS_TARGET_ACCOUNTDISABLE.getFlowContext().getValue());
        flowBean.setFlowEventType_name(Flow.LIVEEVENTS_TARGET_ACCOUNTDISABLE.getFlowEventType().getName());

        RuleDAONew dao = new RuleDAONew(logger);
        dao.setDAO(sql);

        HashMap<String, DefaultParamsBean> cfgHM = dao.findDefaultParameters(flowBean);
        AccountDisableParam globalParams = (AccountDisableParam) cfgHM.get(DefaultParamsBean.GLOBAL_GROUP_NAME);
        AccountDisableParam customParams = (AccountDisableParam) cfgHM.get(DefaultParamsBean.DEFAULT_GROUP_NAME);

        if (customParams != null) {
            if (customParams.getMultipleCfgEntity() != null) {

            }
        }

        AbstractBean[] beans = new AbstractBean[] {eventBean,userBean,accountBean,orgUnitBean,globalParams,customParams};

        // BEFORE runs before RUN, so RUN sees whatever BEFORE changed on these beans.
        aSE.executeDrools(RULECLASS, FlowEventType.TARGET.getName(), Flow.LIVEEVENTS_TARGET_ACCOUNTDISABLE.getName(), FlowType.BEFORE, beans, sql);
        boolean executed = aSE.executeDrools(RULECLASS, FlowEventType.TARGET.getName(), Flow.LIVEEVENTS_TARGET_ACCOUNTDISABLE.getName(), FlowType.RUN, beans, sql);
        if (!executed && isJavaRulesEnabled) {
            AccountDisableDefFlowNew accountDisableFlow = new AccountDisableDefFlowNew(logger);
            accountDisableFlow.execute(sql, eventBean, accountBean, globalParams, customParams);
        }
        aSE.executeDrools(RULECLASS, FlowEventType.TARGET.getName(), Flow.LIVEEVENTS_TARGET_ACCOUNTDISABLE.getName(), FlowType.AFTER, beans, sql);

        logger.info("STOP ");
    }

    /**
     * Password change. Its fallback takes the account before the event, the reverse of the other
     * account fallbacks.
     */
    private void changePwd(SQLH sql, EventTargetBean eventBean, UserSyncDao ercReader) throws Exception {

        logger.info("START ");

        UserBean userBean = ercReader.getUserBean();
        AccountBean accountBean = ercReader.getAccount();
        OrgUnitBean orgUnitBean = ercReader.getOrgUnit();

        FlowBean flowBean = new FlowBean();
        flowBean.setName(Flow.LIVEEVENTS_TARGET_ACCOUNTPWDCHANGE.getName());
        flowBean.setFlowContext_id(Flow.LIVEEVENTS_TARGET_ACCOUNTPWDCHANGE.getFlowContext().getValue());
        flowBean.setFlowEventType_name(Flow.LIVEEVENTS_TARGET_ACCOUNTPWDCHANGE.getFlowEventType().getName());

        RuleDAONew dao = new RuleDAONew(logger);
        dao.setDAO(sql);

        HashMap<String, DefaultParamsBean> cfgHM = dao.findDefaultParameters(flowBean);
        AccountPwdChangeParam globalParams = (AccountPwdChangeParam) cfgHM.get(DefaultParamsBean.GLOBAL_GROUP_NAME);
        AccountPwdChangeParam customParams = (AccountPwdChangeParam) cfgHM.get(DefaultParamsBean.DEFAULT_GROUP_NAME);

        if (customParams != null) {
            if (customParams.getMultipleCfgEntity() != null) {

            }
        }

        AbstractBean[] beans = new AbstractBean[] {eventBean,userBean,accountBean,orgUnitBean,globalParams,customParams};

        // The same three-phase sequence on one bean array, with RUN deciding the fallback.
        aSE.executeDrools(RULECLASS, FlowEventType.TARGET.getName(), Flow.LIVEEVENTS_TARGET_ACCOUNTPWDCHANGE.getName(), FlowType.BEFORE, beans, sql);
        boolean executed = aSE.executeDrools(RULECLASS, FlowEventType.TARGET.getName(), Flow.LIVEEVENTS_TARGET_ACCOUNTPWDCHANGE.getName(), FlowType.RUN, beans, sql);

        if (!executed && isJavaRulesEnabled) {
            AccountPwdChangeDefFlowNew accountPwdChangeFlow = new AccountPwdChangeDefFlowNew(logger);
            accountPwdChangeFlow.execute(sql, accountBean, eventBean, globalParams, customParams);
        }
        aSE.executeDrools(RULECLASS, FlowEventType.TARGET.getName(), Flow.LIVEEVENTS_TARGET_ACCOUNTPWDCHANGE.getName(), FlowType.AFTER, beans, sql);

        logger.info("STOP ");
    }

    /**
     * Adds a user right. The rules get user, account, org unit and sync state; the fallback
     * RightAddDefFlowNew gets user, event, sync state and parameters.
     */
    private void addUserRight(SQLH sql, EventTargetBean eventBean, UserSyncDao ercReader) throws Exception {

        logger.info("START ");

        UserBean userBean = ercReader.getUserBean();
        AccountBean accountBean = ercReader.getAccount();
        OrgUnitBean orgUnitBean = ercReader.getOrgUnit();
        SyncStateBean syncBean = ercReader.getSyncStateBean();

        FlowBean flowBean = new FlowBean();
        flowBean.setName(Flow.LIVEEVENTS_TARGET_RIGHTADD.getName());
        flowBean.setFlowContext_id(Flow.LIVEEVENTS_TARGET_RIGHTADD.getFlowContext().getValue());
        flowBean.setFlowEventType_name(Flow.LIVEEVENTS_TARGET_RIGHTADD.getFlowEventType().getName());

        RuleDAONew dao = new RuleDAONew(logger);
        dao.setDAO(sql);

        HashMap<String, DefaultParamsBean> cfgHM = dao.findDefaultParameters(flowBean);
        RightAddParam globalParams = (RightAddParam) cfgHM.get(DefaultParamsBean.GLOBAL_GROUP_NAME);
        RightAddParam customParams = (RightAddParam) cfgHM.get(DefaultParamsBean.DEFAULT_GROUP_NAME);

        if (customParams != null) {
            if (customParams.getMultipleCfgEntity() != null) {

            }
        }

        AbstractBean[] beans = new AbstractBean[] {eventBean,userBean,accountBean,orgUnitBean,syncBean,globalParams,customParams};

        // BEFORE result ignored; AFTER runs whether or not the fallback did.
        aSE.executeDrools(RULECLASS, FlowEventType.TARGET.getName(), Flow.LIVEEVENTS_TARGET_RIGHTADD.getName(), FlowType.BEFORE, beans, sql);
        boolean executed = aSE.executeDrools(RULECLASS, FlowEventType.TARGET.getName(), Flow.LIVEEVENTS_TARGET_RIGHTADD.getName(), FlowType.RUN, beans, sql);

        if (!executed && isJavaRulesEnabled) {
            RightAddDefFlowNew rightAddFlow = new RightAddDefFlowNew(logger);
            rightAddFlow.execute(sql, userBean, eventBean, syncBean, globalParams, customParams);
        }

        aSE.executeDrools(RULECLASS, FlowEventType.TARGET.getName(), Flow.LIVEEVENTS_TARGET_RIGHTADD.getName(), FlowType.AFTER, beans, sql);

        logger.info("STOP ");
    }

    /**
     * Removes a user right, mirroring addUserRight; the fallback argument order is event, user,
     * sync state, then parameters.
     */
    private void removeUserRight(SQLH sql, EventTargetBean eventBean, UserSyncDao ercReader) throws Exception {

        logger.info("START ");

        UserBean userBean = ercReader.getUserBean();
        AccountBean accountBean = ercReader.getAccount();
        OrgUnitBean orgUnitBean = ercReader.getOrgUnit();
        SyncStateBean syncBean = ercReader.getSyncStateBean();

        FlowBean flowBean = new FlowBean();
        flowBean.setName(Flow.LIVEEVENTS_TARGET_RIGHTREMOVE.getName());
        flowBean.setFlowContext_id(Flow.LIVEEVENTS_TARGET_RIGHTREMOVE.getFlowContext().getValue());
        flowBean.setFlowEventType_name(Flow.LIVEEVENTS_TARGET_RIGHTREMOVE.getFlowEventType().getName());

        RuleDAONew dao = new RuleDAONew(logger);
        dao.setDAO(sql);

        HashMap<String, DefaultParamsBean> cfgHM = dao.findDefaultParameters(flowBean);
        RightRemoveParam globalParams = (RightRemoveParam) cfgHM.get(DefaultParamsBean.GLOBAL_GROUP_NAME);
        RightRemoveParam customParams = (RightRemoveParam) cfgHM.get(DefaultParamsBean.DEFAULT_GROUP_NAME);

        if (customParams != null) {
            if (customParams.getMultipleCfgEntity() != null) {

            }
        }

        AbstractBean[] beans = new AbstractBean[] {eventBean,userBean,accountBean,orgUnitBean,syncBean,globalParams,customParams};

        // Same phase order and fallback rule as addUserRight.
        aSE.executeDrools(RULECLASS, FlowEventType.TARGET.getName(), Flow.LIVEEVENTS_TARGET_RIGHTREMOVE.getName(), FlowType.BEFORE, beans, sql);
        boolean executed = aSE.executeDrools(RULECLASS, FlowEventType.TARGET.getName(), Flow.LIVEEVENTS_TARGET_RIGHTREMOVE.getName(), FlowType.RUN, beans, sql);

        if (!executed && isJavaRulesEnabled) {
            RightRemoveDefFlowNew rightRemoveFlow = new RightRemoveDefFlowNew(logger);
            rightRemoveFlow.execute(sql, eventBean, userBean, syncBean, globalParams, customParams);
        }
        aSE.executeDrools(RULECLASS, FlowEventType.TARGET.getName(), Flow.LIVEEVENTS_TARGET_RIGHTREMOVE.getName(), FlowType.AFTER, beans, sql);

        logger.info("STOP ");
    }

    /**
     * Operation 20. Wraps master, profile and application from the entitlement reader in one
     * EntStateBean, which is what both the rules and the fallback see.
     */
    private void createEntitlement(SQLH sql, EventTargetBean eventBean, EntitlementSyncDao ercReader) throws Exception {

        logger.info("START ");

        EntitlementBean master = ercReader.getMaster();
        EntitlementBean profile = ercReader.getProfile();
        ApplicationBean application = ercReader.getApplication();

        EntStateBean entStateBean = new EntStateBean();
        entStateBean.setMaster(master);
        entStateBean.setProfile(profile);
        entStateBean.setApplication(application);

        FlowBean flowBean = new FlowBean();
        // The ROLECREATE flow name is shared with createExtRole, so one set of rules and default
        // parameters serves both; they can tell the cases apart only through the beans, e.g.
        // childApplication set only on the ext role path.
        flowBean.setName(Flow.LIVEEVENTS_TARGET_ROLECREATE.getName());
        flowBean.setFlowContext_id(Flow.LIVEEVENTS_TARGET_ROLECREATE.getFlowContext().getValue());
        flowBean.setFlowEventType_name(Flow.LIVEEVENTS_TARGET_ROLECREATE.getFlowEventType().getName());

        RuleDAONew dao = new RuleDAONew(logger);
        dao.setDAO(sql);

        HashMap<String, DefaultParamsBean> cfgHM = dao.findDefaultParameters(flowBean);
        RoleCreateParam globalParams = (RoleCreateParam) cfgHM.get(DefaultParamsBean.GLOBAL_GROUP_NAME);
        RoleCreateParam customParams = (RoleCreateParam) cfgHM.get(DefaultParamsBean.DEFAULT_GROUP_NAME);

        if (customParams != null) {
            if (customParams.getMultipleCfgEntity() != null) {

            }
        }

        AbstractBean[] beans = new AbstractBean[] {eventBean,entStateBean,globalParams,customParams};

        aSE.executeDrools(RULECLASS, FlowEventType.TARGET.getName(), Flow.LIVEEVENTS_TARGET_ROLECREATE.getName(), FlowType.BEFORE, beans, sql);
        boolean executed = aSE.executeDrools(RULECLASS, FlowEventType.TARGET.getName(), Flow.LIVEEVENTS_TARGET_ROLECREATE.getName(), FlowType.RUN, beans, sql);

        if (!executed && isJavaRulesEnabled) {
            RoleCreateDefFlowNew roleCreateFlow = new RoleCreateDefFlowNew(logger);
            roleCreateFlow.execute(sql, eventBean, entStateBean, globalParams, customParams);
        }
        aSE.executeDrools(RULECLASS, FlowEventType.TARGET.getName(), Flow.LIVEEVENTS_TARGET_ROLECREATE.getName(), FlowType.AFTER, beans, sql);

        logger.info("STOP ");
    }

    /**
     * Operation 21, entitlement removal, through the ROLEREMOVE flow, which deleteExtRole also
     * uses.
     */
    private void deleteEntitlement(SQLH sql, EventTargetBean eventBean, EntitlementSyncDao ercReader) throws Exception {

        logger.info("START ");

        EntitlementBean master = ercReader.getMaster();
        EntitlementBean profile = ercReader.getProfile();
        ApplicationBean application = ercReader.getApplication();

        EntStateBean entStateBean = new EntStateBean();
        entStateBean.setMaster(master);
        entStateBean.setProfile(profile);
        entStateBean.setApplication(application);

        FlowBean flowBean = new FlowBean();
        flowBean.setName(Flow.LIVEEVENTS_TARGET_ROLEREMOVE.getName());
        flowBean.setFlowContext_id(Flow.LIVEEVENTS_TARGET_ROLEREMOVE.getFlowContext().getValue());
        flowBean.setFlowEventType_name(Flow.LIVEEVENTS_TARGET_ROLEREMOVE.getFlowEventType().getName());

        RuleDAONew dao = new RuleDAONew(logger);
        dao.setDAO(sql);

        HashMap<String, DefaultParamsBean> cfgHM = dao.findDefaultParameters(flowBean);
        RoleRemoveParam globalParams = (RoleRemoveParam) cfgHM.get(DefaultParamsBean.GLOBAL_GROUP_NAME);
        RoleRemoveParam customParams = (RoleRemoveParam) cfgHM.get(DefaultParamsBean.DEFAULT_GROUP_NAME);

        if (customParams != null) {
            if (customParams.getMultipleCfgEntity() != null) {

            }
        }

        // The rule beans are only the event, the state wrapper and the two parameter groups.
        AbstractBean[] beans = new AbstractBean[] {eventBean,entStateBean,globalParams,customParams};

        aSE.executeDrools(RULECLASS, FlowEventType.TARGET.getName(), Flow.LIVEEVENTS_TARGET_ROLEREMOVE.getName(), FlowType.BEFORE, beans, sql);
        boolean executed = aSE.executeDrools(RULECLASS, FlowEventType.TARGET.getName(), Flow.LIVEEVENTS_TARGET_ROLEREMOVE.getName(), FlowType.RUN, beans, sql);

        if (!executed && isJavaRulesEnabled) {
            RoleRemoveDefFlowNew roleRemoveFlow = new RoleRemoveDefFlowNew(logger);
            roleRemoveFlow.execute(sql, eventBean, entStateBean, globalParams, customParams);
        }
        aSE.executeDrools(RULECLASS, FlowEventType.TARGET.getName(), Flow.LIVEEVENTS_TARGET_ROLEREMOVE.getName(), FlowType.AFTER, beans, sql);

        logger.info("STOP ");
    }

    /**
     * Operation 22, adding an entitlement to a hierarchy, through the ROLEADDCHILD flow, which
     * addExtRoleInHier shares.
     */
    private void addEntitlementInHier(SQLH sql, EventTargetBean eventBean, EntitlementSyncDao ercReader) throws Exception {

        logger.info("START ");

        EntitlementBean master = ercReader.getMaster();
        EntitlementBean profile = ercReader.getProfile();
        ApplicationBean application = ercReader.getApplication();

        EntStateBean entStateBean = new EntStateBean();
        entStateBean.setMaster(master);
        entStateBean.setProfile(profile);
        entStateBean.setApplication(application);

        FlowBean flowBean = new FlowBean();
        flowBean.setName(Flow.LIVEEVENTS_TARGET_ROLEADDCHILD.getName());
        flowBean.setFlowContext_id(Flow.LIVEEVENTS_TARGET_ROLEADDCHILD.getFlowContext().getValue());
        flowBean.setFlowEventType_name(Flow.LIVEEVENTS_TARGET_ROLEADDCHILD.getFlowEventType().getName());

        RuleDAONew dao = new RuleDAONew(logger);
        dao.setDAO(sql);

        HashMap<String, DefaultParamsBean> cfgHM = dao.findDefaultParameters(flowBean);
        RoleAddChildParam globalParams = (RoleAddChildParam) cfgHM.get(DefaultParamsBean.GLOBAL_GROUP_NAME);
        RoleAddChildParam customParams = (RoleAddChildParam) cfgHM.get(DefaultParamsBean.DEFAULT_GROUP_NAME);

        if (customParams != null) {
            if (customParams.getMultipleCfgEntity() != null) {

            }
        }

        AbstractBean[] beans = new AbstractBean[] {eventBean,entStateBean,globalParams,customParams};

        // BEFORE, RUN with RoleAddChildDefFlowNew fallback, then AFTER.
        aSE.executeDrools(RULECLASS, FlowEventType.TARGET.getName(), Flow.LIVEEVENTS_TARGET_ROLEADDCHILD.getName(), FlowType.BEFORE, beans, sql);
        boolean executed = aSE.executeDrools(RULECLASS, FlowEventType.TARGET.getName(), Flow.LIVEEVENTS_TARGET_ROLEADDCHILD.getName(), FlowType.RUN, beans, sql);

        if (!executed && isJavaRulesEnabled) {
            RoleAddChildDefFlowNew roleAddChildFlow = new RoleAddChildDefFlowNew(logger);
            roleAddChildFlow.execute(sql, eventBean, entStateBean, globalParams, customParams);
        }
        aSE.executeDrools(RULECLASS, FlowEventType.TARGET.getName(), Flow.LIVEEVENTS_TARGET_ROLEADDCHILD.getName(), FlowType.AFTER, beans, sql);

        logger.info("STOP ");
    }

    /**
     * Operation 23, removal from a hierarchy, through the ROLEREMOVECHILD flow, which
     * removeExtRoleInHier shares.
     */
    private void removeEntitlementInHier(SQLH sql, EventTargetBean eventBean, EntitlementSyncDao ercReader) throws Exception {

        logger.info("START ");

        EntitlementBean master = ercReader.getMaster();
        EntitlementBean profile = ercReader.getProfile();
        ApplicationBean application = ercReader.getApplication();

        EntStateBean entStateBean = new EntStateBean();
        entStateBean.setMaster(master);
        entStateBean.setProfile(profile);
        entStateBean.setApplication(application);

        FlowBean flowBean = new FlowBean();
        flowBean.setName(Flow.LIVEEVENTS_TARGET_ROLEREMOVECHILD.getName());
        flowBean.setFlowContext_id(Flow.LIVEEVENTS_TARGET_ROLEREMOVECHILD.getFlowContext().getValue());
        flowBean.setFlowEventType_name(Flow.LIVEEVENTS_TARGET_ROLEREMOVECHILD.getFlowEventType().getName());

        RuleDAONew dao = new RuleDAONew(logger);
        dao.setDAO(sql);

        HashMap<String, DefaultParamsBean> cfgHM = dao.findDefaultParameters(flowBean);
        RoleRemoveChildParam globalParams = (RoleRemoveChildParam) cfgHM.get(DefaultParamsBean.GLOBAL_GROUP_NAME);
        RoleRemoveChildParam customParams = (RoleRemoveChildParam) cfgHM.get(DefaultParamsBean.DEFAULT_GROUP_NAME);

        if (customParams != null) {
            if (customParams.getMultipleCfgEntity() != null) {

            }
        }

        AbstractBean[] beans = new AbstractBean[] {eventBean,entStateBean,globalParams,customParams};

        // Same phase order; the fallback gets the same EntStateBean as the rules.
        aSE.executeDrools(RULECLASS, FlowEventType.TARGET.getName(), Flow.LIVEEVENTS_TARGET_ROLEREMOVECHILD.getName(), FlowType.BEFORE, beans, sql);
        boolean executed = aSE.executeDrools(RULECLASS, FlowEventType.TARGET.getName(), Flow.LIVEEVENTS_TARGET_ROLEREMOVECHILD.getName(), FlowType.RUN, beans, sql);

        if (!executed && isJavaRulesEnabled) {
            RoleRemoveChildDefFlowNew roleRemoveChildFlow = new RoleRemoveChildDefFlowNew(logger);
            roleRemoveChildFlow.execute(sql, eventBean, entStateBean, globalParams, customParams);
        }
        aSE.executeDrools(RULECLASS, FlowEventType.TARGET.getName(), Flow.LIVEEVENTS_TARGET_ROLEREMOVECHILD.getName(), FlowType.AFTER, beans, sql);

        logger.info("STOP ");
    }

    /**
     * Operation 25. The child goes in the profile slot, the master application in application, and
     * the child application in its own field. The RightsCnt from the reader is added to the rule
     * beans only; the fallback does not get it.
     */
    private void createExtRole(SQLH sql, EventTargetBean eventBean, ExtRoleSyncDao ercReader) throws Exception {

        logger.info("START ");

        EntitlementBean master = ercReader.getMaster();
        EntitlementBean child = ercReader.getChild();
        ApplicationBean masterApplication = ercReader.getMasterApplication();
        ApplicationBean childApplication = ercReader.getChildApplication();

        EntStateBean entStateBean = new EntStateBean();
        entStateBean.setMaster(master);
        entStateBean.setProfile(child);
        entStateBean.setApplication(masterApplication);
        entStateBean.setChildApplication(childApplication);

        RightsCnt rightsCnt = ercReader.getRightsCnt();

        FlowBean flowBean = new FlowBean();
        flowBean.setName(Flow.LIVEEVENTS_TARGET_ROLECREATE.getName());
        flowBean.setFlowContext_id(Flow.LIVEEVENTS_TARGET_ROLECREATE.getFlowContext().getValue());
        flowBean.setFlowEventType_name(Flow.LIVEEVENTS_TARGET_ROLECREATE.getFlowEventType().getName());

        RuleDAONew dao = new RuleDAONew(logger);
        dao.setDAO(sql);

        HashMap<String, DefaultParamsBean> cfgHM = dao.findDefaultParameters(flowBean);
        RoleCreateParam globalParams = (RoleCreateParam) cfgHM.get(DefaultParamsBean.GLOBAL_GROUP_NAME);
        RoleCreateParam customParams = (RoleCreateParam) cfgHM.get(DefaultParamsBean.DEFAULT_GROUP_NAME);

        if (customParams != null) {
            if (customParams.getMultipleCfgEntity() != null) {

            }
        }

        // The only flow that adds rightsCnt to the rule beans; the entitlement create path sends
        // the same flow name without it.
        AbstractBean[] beans = new AbstractBean[] {eventBean,entStateBean,rightsCnt,globalParams,customParams};

        aSE.executeDrools(RULECLASS, FlowEventType.TARGET.getName(), Flow.LIVEEVENTS_TARGET_ROLECREATE.getName(), FlowType.BEFORE, beans, sql);
        boolean executed = aSE.executeDrools(RULECLASS, FlowEventType.TARGET.getName(), Flow.LIVEEVENTS_TARGET_ROLECREATE.getName(), FlowType.RUN, beans, sql);

        if (!executed && isJavaRulesEnabled) {
            RoleCreateDefFlowNew roleCreateFlow = new RoleCreateDefFlowNew(logger);
            roleCreateFlow.execute(sql, eventBean, entStateBean, globalParams, customParams);
        }
        aSE.executeDrools(RULECLASS, FlowEventType.TARGET.getName(), Flow.LIVEEVENTS_TARGET_ROLECREATE.getName(), FlowType.AFTER, beans, sql);

        logger.info("STOP ");
    }

    /**
     * Operation 26, ext role removal, same ROLEREMOVE flow as deleteEntitlement, with the child
     * and both applications in the state bean.
     */
    private void deleteExtRole(SQLH sql, EventTargetBean eventBean, ExtRoleSyncDao ercReader) throws Exception {

        logger.info("START ");

        EntitlementBean master = ercReader.getMaster();
        EntitlementBean child = ercReader.getChild();
        ApplicationBean masterApplication = ercReader.getMasterApplication();
        ApplicationBean childApplication = ercReader.getChildApplication();

        EntStateBean entStateBean = new EntStateBean();
        entStateBean.setMaster(master);
        entStateBean.setProfile(child);
        entStateBean.setApplication(masterApplication);
        entStateBean.setChildApplication(childApplication);

        FlowBean flowBean = new FlowBean();
        flowBean.setName(Flow.LIVEEVENTS_TARGET_ROLEREMOVE.getName());
        flowBean.setFlowContext_id(Flow.LIVEEVENTS_TARGET_ROLEREMOVE.getFlowContext().getValue());
        flowBean.setFlowEventType_name(Flow.LIVEEVENTS_TARGET_ROLEREMOVE.getFlowEventType().getName());

        RuleDAONew dao = new RuleDAONew(logger);
        dao.setDAO(sql);

        HashMap<String, DefaultParamsBean> cfgHM = dao.findDefaultParameters(flowBean);
        RoleRemoveParam globalParams = (RoleRemoveParam) cfgHM.get(DefaultParamsBean.GLOBAL_GROUP_NAME);
        RoleRemoveParam customParams = (RoleRemoveParam) cfgHM.get(DefaultParamsBean.DEFAULT_GROUP_NAME);

        if (customParams != null) {
            if (customParams.getMultipleCfgEntity() != null) {

            }
        }

        AbstractBean[] beans = new AbstractBean[] {eventBean,entStateBean,globalParams,customParams};

        aSE.executeDrools(RULECLASS, FlowEventType.TARGET.getName(), Flow.LIVEEVENTS_TARGET_ROLEREMOVE.getName(), FlowType.BEFORE, beans, sql);
        boolean executed = aSE.executeDrools(RULECLASS, FlowEventType.TARGET.getName(), Flow.LIVEEVENTS_TARGET_ROLEREMOVE.getName(), FlowType.RUN, beans, sql);

        if (!executed && isJavaRulesEnabled) {
            RoleRemoveDefFlowNew roleRemoveFlow = new RoleRemoveDefFlowNew(logger);
            roleRemoveFlow.execute(sql, eventBean, entStateBean, globalParams, customParams);
        }
        aSE.executeDrools(RULECLASS, FlowEventType.TARGET.getName(), Flow.LIVEEVENTS_TARGET_ROLEREMOVE.getName(), FlowType.AFTER, beans, sql);

        logger.info("STOP ");
    }

    /**
     * Operation 27, ext role added to a hierarchy, through ROLEADDCHILD with the child-based state
     * bean.
     */
    private void addExtRoleInHier(SQLH sql, EventTargetBean eventBean, ExtRoleSyncDao ercReader) throws Exception {

        logger.info("START ");

        EntitlementBean master = ercReader.getMaster();
        EntitlementBean child = ercReader.getChild();
        ApplicationBean masterApplication = ercReader.getMasterApplication();
        ApplicationBean childApplication = ercReader.getChildApplication();

        EntStateBean entStateBean = new EntStateBean();
        entStateBean.setMaster(master);
        entStateBean.setProfile(child);
        entStateBean.setApplication(masterApplication);
        entStateBean.setChildApplication(childApplication);

        FlowBean flowBean = new FlowBean();
        flowBean.setName(Flow.LIVEEVENTS_TARGET_ROLEADDCHILD.getName());
        flowBean.setFlowContext_id(Flow.LIVEEVENTS_TARGET_ROLEADDCHILD.getFlowContext().getValue());
        flowBean.setFlowEventType_name(Flow.LIVEEVENTS_TARGET_ROLEADDCHILD.getFlowEventType().getName());

        RuleDAONew dao = new RuleDAONew(logger);
        dao.setDAO(sql);

        HashMap<String, DefaultParamsBean> cfgHM = dao.findDefaultParameters(flowBean);
        RoleAddChildParam globalParams = (RoleAddChildParam) cfgHM.get(DefaultParamsBean.GLOBAL_GROUP_NAME);
        RoleAddChildParam customParams = (RoleAddChildParam) cfgHM.get(DefaultParamsBean.DEFAULT_GROUP_NAME);

        if (customParams != null) {
            if (customParams.getMultipleCfgEntity() != null) {

            }
        }

        AbstractBean[] beans = new AbstractBean[] {eventBean,entStateBean,globalParams,customParams};

        aSE.executeDrools(RULECLASS, FlowEventType.TARGET.getName(), Flow.LIVEEVENTS_TARGET_ROLEADDCHILD.getName(), FlowType.BEFORE, beans, sql);
        boolean executed = aSE.executeDrools(RULECLASS, FlowEventType.TARGET.getName(), Flow.LIVEEVENTS_TARGET_ROLEADDCHILD.getName(), FlowType.RUN, beans, sql);

        if (!executed && isJavaRulesEnabled) {
            RoleAddChildDefFlowNew roleAddChildFlow = new RoleAddChildDefFlowNew(logger);
            roleAddChildFlow.execute(sql, eventBean, entStateBean, globalParams, customParams);
        }
        aSE.executeDrools(RULECLASS, FlowEventType.TARGET.getName(), Flow.LIVEEVENTS_TARGET_ROLEADDCHILD.getName(), FlowType.AFTER, beans, sql);

        logger.info("STOP ");
    }

    /**
     * Operation 28, ext role removed from a hierarchy, through ROLEREMOVECHILD; like the other ext
     * role flows, it fills childApplication.
     */
    private void removeExtRoleInHier(SQLH sql, EventTargetBean eventBean, ExtRoleSyncDao ercReader) throws Exception {

        logger.info("START ");

        EntitlementBean master = ercReader.getMaster();
        EntitlementBean child = ercReader.getChild();
        ApplicationBean masterApplication = ercReader.getMasterApplication();
        ApplicationBean childApplication = ercReader.getChildApplication();

        EntStateBean entStateBean = new EntStateBean();
        entStateBean.setMaster(master);
        entStateBean.setProfile(child);
        entStateBean.setApplication(masterApplication);
        entStateBean.setChildApplication(childApplication);

        FlowBean flowBean = new FlowBean();
        flowBean.setName(Flow.LIVEEVENTS_TARGET_ROLEREMOVECHILD.getName());
        flowBean.setFlowContext_id(Flow.LIVEEVENTS_TARGET_ROLEREMOVECHILD.getFlowContext().getValue());
        flowBean.setFlowEventType_name(Flow.LIVEEVENTS_TARGET_ROLEREMOVECHILD.getFlowEventType().getName());

        RuleDAONew dao = new RuleDAONew(logger);
        dao.setDAO(sql);

        HashMap<String, DefaultParamsBean> cfgHM = dao.findDefaultParameters(flowBean);
        RoleRemoveChildParam globalParams = (RoleRemoveChildParam) cfgHM.get(DefaultParamsBean.GLOBAL_GROUP_NAME);
        RoleRemoveChildParam customParams = (RoleRemoveChildParam) cfgHM.get(DefaultParamsBean.DEFAULT_GROUP_NAME);

        if (customParams != null) {
            if (customParams.getMultipleCfgEntity() != null) {

            }
        }

        AbstractBean[] beans = new AbstractBean[] {eventBean,entStateBean,globalParams,customParams};

        aSE.executeDrools(RULECLASS, FlowEventType.TARGET.getName(), Flow.LIVEEVENTS_TARGET_ROLEREMOVECHILD.getName(), FlowType.BEFORE, beans, sql);
        boolean executed = aSE.executeDrools(RULECLASS, FlowEventType.TARGET.getName(), Flow.LIVEEVENTS_TARGET_ROLEREMOVECHILD.getName(), FlowType.RUN, beans, sql);

        if (!executed && isJavaRulesEnabled) {
            RoleRemoveChildDefFlowNew roleRemoveChildFlow = new RoleRemoveChildDefFlowNew(logger);
            roleRemoveChildFlow.execute(sql, eventBean, entStateBean, globalParams, customParams);
        }
        // AFTER runs last, even when neither the rules nor the fallback executed.
        aSE.executeDrools(RULECLASS, FlowEventType.TARGET.getName(), Flow.LIVEEVENTS_TARGET_ROLEREMOVECHILD.getName(), FlowType.AFTER, beans, sql);

        logger.info("STOP ");
    }

    /**
     * Save Custom Field of Account
     * @param account
     * @param accountAttrValue
     * @param eventBean
     * @param sql
     * @throws BackendException
     */
    private void saveCustomAttributes(AccountBean account, AccountAttrValueList accountAttrValue, EventTargetBean eventBean, SQLH<?> sql) throws BackendException {
    	// se sono gia presenti 
    	// dei custom field l'evento viene da ideas non aggiungo nulla. Altrimenti
    	// li aggiungo
    	if (account != null) account.getPwdcfg_attr1();
    	// The account counts as this kind of target when pwdcfg_attr1 holds non-blank text: "  "
    	// does not count, "x" does.
    	boolean isIBTarget = false;
    	if (account != null && account.getPwdcfg_attr1() != null && account.getPwdcfg_attr1().trim().length() > 0)
    		isIBTarget = true;
    	
    	// Saves only when all of these hold: an event is present, the account is not flagged by
    	// pwdcfg_attr1, the event target is not "Ideas" in any letter case, account and sql are
    	// present, and the list has at least one value. The target is read without a null check,
    	// so the event needs one.
    	if (eventBean != null && !isIBTarget && !eventBean.getTarget().equalsIgnoreCase("Ideas") && account != null && sql != null && accountAttrValue!=null && accountAttrValue.size()>0){
    	    
            // Copies the list to iterate; the beans inside are the same objects, so ids filled in
            // below also show in accountAttrValue.
            List<PwdManagementAttrValBean> attributeValueToAdd = new ArrayList<PwdManagementAttrValBean>(accountAttrValue);
            AccountDAO accountDAO = new AccountDAO(this.logger);
            accountDAO.setDAO(sql);
            // valori raggruppati per id della chiave dell'attributo
            Map<Long, BeanList<PwdManagementAttrValBean>> map = new HashMap<Long, BeanList<PwdManagementAttrValBean>>();
           	// One pass fills in missing ids and groups the values by attribute key id.
           	for (PwdManagementAttrValBean pwdManagementAttrValBean : attributeValueToAdd) {
	           	// A missing management id is looked up by account code and password configuration;
	           	// if the lookup returns null, the id stays null.
	           	if (pwdManagementAttrValBean.getPwdManagement_id() == null){
		           	Pwdmanagement pwdManagement = new Pwdmanagement();
		           	pwdManagement.setCode(account.getCode());
		           	pwdManagement.setPwdcfg(new Pwdcfg(account.getPwdcfg_id().longValue()));
		           	pwdManagement = (Pwdmanagement)sql.getCntSQL().cmdHome.findUniqueByCriteria(pwdManagement);
		           	if (pwdManagement != null){
		           		pwdManagementAttrValBean.setPwdManagement_id(pwdManagement.getId());
		           	}
	           	} 
	
	           	// A missing key id is looked up by key name within the account's password
	           	// configuration, and it also stays null when nothing is found.
	           	if (pwdManagementAttrValBean.getPwdCfgAttrKey_id() == null){
	           		PwdCfgAttrKey pwdCfgAttrKey = new PwdCfgAttrKey();
	           		pwdCfgAttrKey.setPwdCfg(new Pwdcfg(account.getPwdcfg_id().longValue()));
	           		pwdCfgAttrKey.setName(pwdManagementAttrValBean.getPwdCfgAttrKey_name());
	           		pwdCfgAttrKey = (PwdCfgAttrKey)sql.getCntSQL().cmdHome.findUniqueByCriteria(pwdCfgAttrKey);
	           		if (pwdCfgAttrKey != null){
	           			pwdManagementAttrValBean.setPwdCfgAttrKey_id(pwdCfgAttrKey.getId());
	           		}
	           	}
	           	
	           	// Values with the same key id share one BeanList; HashMap accepts null as a key,
	           	// so unresolved keys form one group. Example: key ids 4, 4 and 9 give two groups,
	           	// 4 with two values and 9 with one.
	           	if (map.containsKey(pwdManagementAttrValBean.getPwdCfgAttrKey_id())){
	           		BeanList<PwdManagementAttrValBean> tmp = map.get(pwdManagementAttrValBean.getPwdCfgAttrKey_id());
	           		tmp.add(pwdManagementAttrValBean);
	           	}else{
	           		BeanList<PwdManagementAttrValBean> tmp = new BeanList<PwdManagementAttrValBean>();
	           		tmp.add(pwdManagementAttrValBean);
	           		map.put(pwdManagementAttrValBean.getPwdCfgAttrKey_id(), tmp);
	           	}		        
			} 
           	
           	// A second DAO bound to the same sql; insertAttrValue is called once per group with a
           	// key bean built from the group's id.
           	AccountDAO dao = new AccountDAO(this.logger);
           	dao.setDAO(sql);
           	// HashMap keys come in no fixed order, so inserts for different keys may run in any
           	// order.
           	for (Long key : map.keySet()) {
       			BeanList<PwdManagementAttrValBean> tmp = map.get(key);
       			try{
       				dao.insertAttrValue(tmp, new PwdCfgAttrKeyBean(key), account);
       			}catch(AccountException e){
       				// An AccountException with error code 20000 is ignored for that group and the
       				// loop goes on; any other code stops the loop and reaches the caller, where
       				// newRun and oldRun roll back the event.
       				if (e.getErrorCode() != 20000)
       					throw e;
       			}
			}
    	}
    }

}
