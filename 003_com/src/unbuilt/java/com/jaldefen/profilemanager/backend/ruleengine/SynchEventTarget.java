package com.jaldefen.profilemanager.backend.ruleengine;

import com.jaldefen.pm.web.bean.AbstractBean;
import com.jaldefen.profilemanager.backend.connector.log.Log;
import com.jaldefen.profilemanager.backend.dao.EventDAO;
import com.jaldefen.profilemanager.backend.dao.db.SQLH;
import com.jaldefen.profilemanager.backend.hbean.EventTarget;
import com.jaldefen.profilemanager.backend.ruleengine.dao.UserSyncDao;
import com.jaldefen.profilemanager.backend.ruleengine.event.AbstractSynchEvent;
import com.jaldefen.profilemanager.common.bean.AccountBean;
import com.jaldefen.profilemanager.common.bean.OrgUnitBean;
import com.jaldefen.profilemanager.common.bean.UserBean;
import com.jaldefen.profilemanager.common.bean.rule.EventTargetBean;
import com.jaldefen.profilemanager.common.bean.rule.SyncStateBean;
import com.jaldefen.profilemanager.setting.RealmSetting;

import java.util.Iterator;
import java.util.List;

/**
 * Event processing resource.
 */
public final class SynchEventTarget implements Runnable {

    private static final String PROCESS_TYPE = "EVENT_TARGET";
    /*
     * Identificatori dei flussi disponibili.
     */
    private static final String ID_FLOW_BEFORE = "BEFORE";
    private static final String ID_FLOW_ADD_FUNCT = "ADD_FUNCTIONALITY";
    private static final String ID_FLOW_REMOVE_FUNCT = "REMOVE_FUNCTIONALITY";
    private static final String ID_FLOW_CHANGE_PWD = "CHANGE_PASSWORD";
    private static final String ID_FLOW_DISABLE_ACCOUNT = "DISABLE_ACCOUNT";
    private static final String ID_FLOW_ENABLE_ACCOUNT = "ENABLE_ACCOUNT";
    private static final String ID_FLOW_CREATE_ACCOUNT = "CREATE_ACCOUNT";
    private static final String ID_FLOW_REMOVE_ACCOUNT = "REMOVE_ACCOUNT";
    private static final String LOCK = "ERLOCKOUT";
    private String dbUser;
    private AbstractSynchEvent aSE = new AbstractSynchEvent();

    public SynchEventTarget(String dbUser) {
        this.dbUser = dbUser;
    }

    public void run() {
        EventDAO dao = new EventDAO("EVENTTARGET");
        try {
            // The batch size comes from the realm setting SCHEDULER_PROPAGAZIONE_RIGHE; a missing
            // or non-numeric value makes parseInt throw before any connection is opened, so
            // nothing runs.
            int eventiDaPropagare = Integer.parseInt(RealmSetting.getRealmPropertyValue("SCHEDULER_PROPAGAZIONE_RIGHE", dbUser));
            dao.setConnection(true, dbUser, "Rule Engine " + "TARGET", null);

            List<EventTarget> events = dao.findEventTARGET(eventiDaPropagare);

            UserSyncDao userSyncReader = new UserSyncDao();
            userSyncReader.setSQLH(dao);

            EventTarget eventBackup = null;
            Long id = null;

            // The batch is re-queried after each pass and the loop ends only when the query
            // returns an empty list; an event that is neither updated out of its pending state nor
            // deleted would be fetched again and keep the loop running.
            while (!events.isEmpty()) {
                for (Iterator iterator = events.iterator(); iterator.hasNext();) {
                    EventTarget event = (EventTarget) iterator.next();
                    eventBackup = event;

                    try {
                        // The event is refreshed through checkID before use, so the id and
                        // ownership in the operation code come from the refreshed instance.
                        event = (EventTarget) dao.getCntSQL().cmdHome.checkID(event, true);
                        id = event.getId();
                        String codiceOperazione = "MR_TARGET_" + id + "_" + event.getOwnership();
                        dao.setCodOperation(codiceOperazione);
                        Log.getLog(dao.getRealmDB(), dao.getLogExt()).info("*************************************************************\n" +
                                "*************************************************************");
                        Log.getLog(dao.getRealmDB(), dao.getLogExt()).info("START \n" +
                                "\t\t\t- propagazione evento " + codiceOperazione);
                        EventTargetBean eventTargetBean = (EventTargetBean) aSE.convertEvent2EventBean(event);

                        // memorizzo evento originale prima di procedere
                        eventBackup = (EventTarget) aSE.convertEventBean2Event(eventTargetBean);

                        // imposto di default che non dovra' essere scritto
                        eventTargetBean.setState(-1L);
                        eventTargetBean.setWrite(false);
                        Log.getLog(dao.getRealmDB(), dao.getLogExt()).info("\nEvento: " + eventTargetBean);

                        // The BEFORE flow runs first and can change the operation or state before
                        // the operation-specific flow is chosen in toTmp.
                        before(dao, eventTargetBean);

                        // The id is put back after each flow so that a flow that changes or clears
                        // it cannot redirect the update or delete to another row.
                        eventTargetBean.setId(id);
                        event = (EventTarget) aSE.convertEventBean2Event(eventTargetBean);
                        // The reader loads the user, account, org unit and sync state linked to
                        // the event; the operation flows read them from here, so it must run
                        // before toTmp.
                        userSyncReader.buildNext(event);
                        eventTargetBean.setLevel(userSyncReader.getLevel());

                        toTmp(dao, eventTargetBean, userSyncReader);
                        eventTargetBean.setId(id);

                        // stato -1: evento scartato, viene eliminato
                        if (eventTargetBean.getState().longValue() != -1L) {
                            event = (EventTarget) aSE.convertEventBean2Event(eventTargetBean);
                            dao.update(event);
                        } else {
                            // The event is merged into the current session before deletion,
                            // because the instance rebuilt from the bean is not attached to it.
                            event = (EventTarget) dao.getCntSQL().cmdHome.getSession().merge(event);
                            dao.delete(event);
                        }
                    } catch (Throwable e) {
                        Log.getLog(dao.getRealmDB(), dao.getLogExt()).error("\n" +
                                " Si è verificato il seguente errore: " + e.getMessage(), e);
                        // The rollback discards what the failed event wrote; only the backup with
                        // state 2 and the trace is then written and committed below.
                        dao.rollback(false);
                        String trace = (e.getMessage() != null) ? e.getMessage() : e.toString();
                        // If the failure happens before the backup is taken for this event,
                        // eventBackup holds the event as read from the batch, so the error state
                        // still lands on this event's row.
                        eventBackup.setState(2L);
                        eventBackup.setTrace(trace);
                        dao.update(eventBackup);
                    }
                    // Each event is committed on its own, so one failure does not undo events
                    // already processed in the same batch.
                    dao.commit(false);
                    Log.getLog(dao.getRealmDB(), dao.getLogExt()).info("STOP  **************************************************************\n" +
                            "**************************************************************");
                }
                events = dao.findEventTARGET(eventiDaPropagare);
            }
        } catch (Exception ex) {
            // Errors outside the per-event handler, including a throw from the error handler
            // itself, end the whole run; the connection is still closed below.
            Log.getLog(dao.getRealmDB(), dao.getLogExt()).error("\n" +
                    " Si è verificato il seguente errore: " + ex.getMessage(), ex);
        }
        finally {
            try {
                dao.closeConnection();
            } catch (Exception nex) {
            }

        }
    }

    /**
     * Richiama il flusso drools corrispondente all'operazione dell'evento.
     * 
     * @param sql
     *            DAO
     * @param eventBean Bean dell'evento
     * @param userSyncReader Legge l'utente con l'account collegato all'evento
     * @throws Exception
     */
    private void toTmp(SQLH sql, EventTargetBean eventBean, UserSyncDao userSyncReader) throws Exception {
        // Operation codes map to flows as 10 create, 6 disable, 11 remove account, 7 enable, 3
        // change password, 1 add functionality, 2 remove functionality; any other code runs no
        // flow and the event keeps the state left by BEFORE.
        int operation = eventBean.getOperation().intValue();
        switch (operation) {
            case 10: {
                createAccount(sql, eventBean, userSyncReader);
            }
                break;
            case 6: {
                disableAccount(sql, eventBean, userSyncReader);
            }
                break;
            case 11: {
                removeAccount(sql, eventBean, userSyncReader);
            }
                break;
            case 7: {
                enableAccount(sql, eventBean, userSyncReader);
            }
                break;
            case 3: {
                changePwd(sql, eventBean, userSyncReader);
            }
                break;
            case 1: {
                addFunctionality(sql, eventBean, userSyncReader);
            }
                break;
            case 2: {
                removeFunctionality(sql, eventBean, userSyncReader);
            }
                break;
        }
    }

    /**
     * Executes the before drools flow on the event.
     * 
     * @param sql DAO
     * @param eventBean Bean of the event
     * @throws Exception
     */
    private void before(SQLH sql, EventTargetBean eventBean) throws Exception {
        Log.getLog(sql.getRealmDB(), sql.getLogExt()).info("START ");
        AbstractBean[] beans = { eventBean };
        aSE.executeDrools(PROCESS_TYPE, ID_FLOW_BEFORE, beans, sql);
        Log.getLog(sql.getRealmDB(), sql.getLogExt()).info("STOP ");
    }

    /**
     * Executes the add functionality drools flow on the event.
     * 
     * @param sql DAO
     * @param eventBean Bean of the event
     * @param ercReader Reader of the user, account and org unit linked to the event
     * @throws Exception
     */
    private void addFunctionality(SQLH sql, EventTargetBean eventBean, UserSyncDao ercReader) throws Exception {
        Log.getLog(sql.getRealmDB(), sql.getLogExt()).info("START ");
        UserBean userBean = ercReader.getUserBean();
        AccountBean accountBean = ercReader.getAccount();
        OrgUnitBean orgUnitBean = ercReader.getOrgUnit();
        SyncStateBean syncBean = ercReader.getSyncStateBean();

        // Add and remove functionality and remove account also pass the sync state bean; create,
        // enable, disable and change password get only event, user, account and org unit.
        AbstractBean[] beans = { eventBean, userBean, accountBean, orgUnitBean, syncBean };
        aSE.executeDrools(PROCESS_TYPE, ID_FLOW_ADD_FUNCT, beans, sql);
        Log.getLog(sql.getRealmDB(), sql.getLogExt()).info("STOP ");
    }

    /**
     * Executes the remove functionality drools flow on the event.
     * 
     * @param sql DAO
     * @param eventBean Bean of the event
     * @param ercReader Reader of the user, account and org unit linked to the event
     * @throws Exception
     */
    private void removeFunctionality(SQLH sql, EventTargetBean eventBean, UserSyncDao ercReader) throws Exception {
        Log.getLog(sql.getRealmDB(), sql.getLogExt()).info("START ");
        UserBean userBean = ercReader.getUserBean();
        AccountBean accountBean = ercReader.getAccount();
        OrgUnitBean orgUnitBean = ercReader.getOrgUnit();
        SyncStateBean syncBean = ercReader.getSyncStateBean();

        AbstractBean[] beans = { eventBean, userBean, accountBean, orgUnitBean, syncBean };
        aSE.executeDrools(PROCESS_TYPE, ID_FLOW_REMOVE_FUNCT, beans, sql);
        Log.getLog(sql.getRealmDB(), sql.getLogExt()).info("STOP ");
    }

    /**
     * Executes the create account drools flow on the event.
     * 
     * @param sql DAO
     * @param eventBean Bean of the event
     * @param ercReader Reader of the user, account and org unit linked to the event
     * @throws Exception
     */
    private void createAccount(SQLH sql, EventTargetBean eventBean, UserSyncDao ercReader) throws Exception {
        Log.getLog(sql.getRealmDB(), sql.getLogExt()).info("START ");
        UserBean userBean = ercReader.getUserBean();
        AccountBean accountBean = ercReader.getAccount();
        OrgUnitBean orgUnitBean = ercReader.getOrgUnit();
        AbstractBean[] beans = { eventBean, userBean, accountBean, orgUnitBean };
        aSE.executeDrools(PROCESS_TYPE, ID_FLOW_CREATE_ACCOUNT, beans, sql);
        Log.getLog(sql.getRealmDB(), sql.getLogExt()).info("STOP ");
    }

    /**
     * Executes the remove account drools flow on the event.
     * 
     * @param sql DAO
     * @param eventBean Bean of the event
     * @param ercReader Reader of the user, account and org unit linked to the event
     * @throws Exception
     */
    private void removeAccount(SQLH sql, EventTargetBean eventBean, UserSyncDao ercReader) throws Exception {
        Log.getLog(sql.getRealmDB(), sql.getLogExt()).info("START ");
        UserBean userBean = ercReader.getUserBean();
        AccountBean accountBean = ercReader.getAccount();
        OrgUnitBean orgUnitBean = ercReader.getOrgUnit();
        SyncStateBean syncBean = ercReader.getSyncStateBean();

        AbstractBean[] beans = { eventBean, userBean, accountBean, orgUnitBean, syncBean };
        aSE.executeDrools(PROCESS_TYPE, ID_FLOW_REMOVE_ACCOUNT, beans, sql);
        Log.getLog(sql.getRealmDB(), sql.getLogExt()).info("STOP ");
    }

    /**
     * Executes the enable account drools flow on the event.
     * 
     * @param sql DAO
     * @param eventBean Bean of the event
     * @param ercReader Reader of the user, account and org unit linked to the event
     * @throws Exception
     */
    private void enableAccount(SQLH sql, EventTargetBean eventBean, UserSyncDao ercReader) throws Exception {
        Log.getLog(sql.getRealmDB(), sql.getLogExt()).info("START ");
        UserBean userBean = ercReader.getUserBean();
        AccountBean accountBean = ercReader.getAccount();
        OrgUnitBean orgUnitBean = ercReader.getOrgUnit();
        AbstractBean[] beans = { eventBean, userBean, accountBean, orgUnitBean };
        aSE.executeDrools(PROCESS_TYPE, ID_FLOW_ENABLE_ACCOUNT, beans, sql);
        Log.getLog(sql.getRealmDB(), sql.getLogExt()).info("STOP ");
    }

    /**
     * Executes the disable account drools flow on the event.
     * 
     * @param sql DAO
     * @param eventBean Bean of the event
     * @param ercReader Reader of the user, account and org unit linked to the event
     * @throws Exception
     */
    private void disableAccount(SQLH sql, EventTargetBean eventBean, UserSyncDao ercReader) throws Exception {
        Log.getLog(sql.getRealmDB(), sql.getLogExt()).info("START ");
        UserBean userBean = ercReader.getUserBean();
        AccountBean accountBean = ercReader.getAccount();
        OrgUnitBean orgUnitBean = ercReader.getOrgUnit();
        AbstractBean[] beans = { eventBean, userBean, accountBean, orgUnitBean };
        aSE.executeDrools(PROCESS_TYPE, ID_FLOW_DISABLE_ACCOUNT, beans, sql);
        Log.getLog(sql.getRealmDB(), sql.getLogExt()).info("STOP ");
    }

    /**
     * Executes the change password drools flow on the event.
     * 
     * @param sql DAO
     * @param eventBean Bean of the event
     * @param ercReader Reader of the user, account and org unit linked to the event
     * @throws Exception
     */
    private void changePwd(SQLH sql, EventTargetBean eventBean, UserSyncDao ercReader) throws Exception {
        Log.getLog(sql.getRealmDB(), sql.getLogExt()).info("START ");
        UserBean userBean = ercReader.getUserBean();
        AccountBean accountBean = ercReader.getAccount();
        OrgUnitBean orgUnitBean = ercReader.getOrgUnit();
        AbstractBean[] beans = { eventBean, userBean, accountBean, orgUnitBean };
        aSE.executeDrools(PROCESS_TYPE, ID_FLOW_CHANGE_PWD, beans, sql);
        Log.getLog(sql.getRealmDB(), sql.getLogExt()).info("STOP ");
    }
}
