/*
 * Drains the queue of outgoing events for one database user. It reads pending EventOut rows in
 * batches and runs a BEFORE rule flow on each one. It then loads the linked user, org unit,
 * account and external data through a UserErcDao and runs the rule flow chosen by the event's
 * operation code. The rules report back through the bean's write flag and state: write adds a
 * UserEventErc record, state -1 deletes the event, and any other state updates it. The EventDAO
 * and the reader share one connection, each event is committed on its own, and a failing event is
 * rolled back and stored with state 2 and its error text.
 */
package com.jaldefen.profilemanager.backend.ruleengine;

import com.jaldefen.pm.web.bean.AbstractBean;
import com.jaldefen.profilemanager.backend.connector.log.Log;
import com.jaldefen.profilemanager.backend.dao.EventDAO;
import com.jaldefen.profilemanager.backend.dao.db.SQLH;
import com.jaldefen.profilemanager.backend.hbean.EventOut;
import com.jaldefen.profilemanager.backend.hbean.UserEventErc;
import com.jaldefen.profilemanager.backend.ruleengine.dao.UserErcDao;
import com.jaldefen.profilemanager.backend.ruleengine.event.AbstractSynchEvent;
import com.jaldefen.profilemanager.common.bean.AccountBean;
import com.jaldefen.profilemanager.common.bean.ExternalInfo;
import com.jaldefen.profilemanager.common.bean.OrgUnitBean;
import com.jaldefen.profilemanager.common.bean.UserBean;
import com.jaldefen.profilemanager.common.bean.UserErcBean;
import com.jaldefen.profilemanager.common.bean.rule.EventOutBean;
import com.jaldefen.profilemanager.setting.RealmSetting;

import java.util.Iterator;
import java.util.List;

/**
 * Each instance is bound to one dbUser. run opens and closes its own connection, and the
 * synchEvent helper is kept across events and across calls to run.
 */
public final class SynchEventOut implements Runnable {

  /**
   * Database user that selects both the realm property read by run and the connection it opens.
   */
  private String dbUser;

  /**
   * Operation codes matched against EventOutBean.getOperation in toTmp. There is no code 3, so an
   * event with 3, or with any other unlisted code, falls to the default branch and runs no
   * operation flow.
   */
  private static final int ADD_FUNCTIONALITY = 1;

  private static final int REMOVE_FUNCTIONALITY = 2;

  private static final int ADD_DELEGATION = 4;

  private static final int REMOVE_DELEGATION = 5;

  private static final int DISABLE_ACCOUNT = 6;

  private static final int ENABLE_ACCOUNT = 7;

  private static final int CREATE_ACCOUNT = 8;

  private static final int REMOVE_ACCOUNT = 9;

  private static final int MODIFY_ACCOUNT = 10;

  private static final int CHANGE_PWD = 11;

  private static final int ADD_SERVICE = 12;

  private static final int REMOVE_SERVICE = 13;

  private static final int ADD_RESOURCE = 14;

  private static final int REMOVE_RESOURCE = 15;

  /**
   * Process type passed to every executeDrools call; together with an ID_FLOW value it picks the
   * rule flow to run.
   */
  private static final String PROCESS_TYPE = "EVENT_OUT";

  /**
   * Flow run for every event before its operation flow, when only the event bean is available.
   */
  private static final String ID_FLOW_BEFORE = "BEFORE";

  /**
   * Operation flow ids, one for each operation code above, each used by the handler method of the
   * same operation.
   */
  private static final String ID_FLOW_ADD_FUNCT = "ADD_FUNCT";

  private static final String ID_FLOW_REMOVE_FUNCT = "REMOVE_FUNCT";

  private static final String ID_FLOW_ADD_DELEGATION = "ADD_DELEGATION";

  private static final String ID_FLOW_REMOVE_DELEGATION = "REMOVE_DELEGATION";

  private static final String ID_FLOW_DISABLE_ACCOUNT = "DISABLE_ACCOUNT";

  private static final String ID_FLOW_ENABLE_ACCOUNT = "ENABLE_ACCOUNT";

  private static final String ID_FLOW_CREATE_ACCOUNT = "CREATE_ACCOUNT";

  private static final String ID_FLOW_REMOVE_ACCOUNT = "REMOVE_ACCOUNT";

  private static final String ID_FLOW_MODIFY_ACCOUNT = "MODIFY_ACCOUNT";

  private static final String ID_FLOW_CHANGE_PASSWORD = "CHANGE_PASSWORD";

  private static final String ID_FLOW_ADD_SERVICE = "ADD_SERVICE";

  private static final String ID_FLOW_REMOVE_SERVICE = "REMOVE_SERVICE";

  private static final String ID_FLOW_ADD_RESOURCE = "ADD_RESOURCE";

  private static final String ID_FLOW_REMOVE_RESOURCE = "REMOVE_RESOURCE";

  /**
   * Converts between EventOut and EventOutBean and runs the rule flows; the one instance serves
   * every event processed by this object.
   */
  private AbstractSynchEvent synchEvent = new AbstractSynchEvent();

  /**
   * Only stores the user; nothing is read and no connection is opened until run.
   */
  public SynchEventOut(String dbUser) {
    this.dbUser = dbUser;
  }

  @Override
  public void run() {
    // The DAO owns the connection and transaction that every later step works on, including the
    // user-data reads and the rule flows.
    EventDAO dao = new EventDAO("EVENTOUT");
    try {

      // Batch size for each findEventOUT call comes from the realm property. A missing or
      // non-numeric value fails here and ends the run through the outer catch before any event is
      // read.
      int eventiDaPropagare = Integer.parseInt(RealmSetting.getRealmPropertyValue("SCHEDULER_PROPAGAZIONE_RIGHE", dbUser));
      dao.setConnection(true, dbUser, "Rule Engine OUT", null);
      List<EventOut> events = dao.findEventOUT(eventiDaPropagare);
      // The reader is bound to the same DAO, so its reads share the event's transaction and are
      // committed or rolled back with it.
      UserErcDao userErcReader = new UserErcDao();
      userErcReader.setSQLH(dao);
      userErcReader.initProperties();

      // eventBackup holds the version of the event that is marked as failed if processing throws;
      // id keeps the row's database id across the conversions below.
      EventOut eventBackup = null;
      Long id = null;
      // After each batch the queue is read again, so the loop ends only when findEventOUT returns
      // an empty list. Events of one pass are updated or deleted and committed before the next
      // read.
      while (!events.isEmpty()) {
        for (Iterator<EventOut> iter = events.iterator(); iter.hasNext();) {
          EventOut event = (EventOut) iter.next();
          // Assigned before the try so the catch block always has an event to mark, even when
          // checkID itself fails.
          eventBackup = event;
          try {
            event = (com.jaldefen.profilemanager.backend.hbean.EventOut) dao.getCntSQL().cmdHome.checkID(event, true);
            id = event.getId();
            // Operation code that tags this event's log lines; for example, id 42 and person P7
            // give MR_OUT_42_P7.
            String codiceOperazione = "MR_OUT_" + id + "_" + event.getPerson();
            dao.setCodOperation(codiceOperazione);
            Log.getLog(dao.getRealmDB(), dao.getLogExt()).info(
                  "*************************************************************\n*************************************************************");
            Log.getLog(dao.getRealmDB(), dao.getLogExt()).info("START \n\t\t\t- propagazione evento " + codiceOperazione);
            // START before
            EventOutBean bean = (EventOutBean) this.synchEvent.convertEvent2EventBean(event);
            // Replaces the backup with a copy taken before any rule runs, so a failure stores the
            // event as it was read rather than as the rules changed it.
            eventBackup = (EventOut) this.synchEvent.convertEventBean2Event(bean);
            // Defaults the rules may override: write true asks for a UserEventErc record, and
            // state -1 asks for the event to be deleted.
            bean.setWrite(true);
            bean.setState(-1L);

            Log.getLog(dao.getRealmDB(), dao.getLogExt()).info("\nEvento: " + bean);

            this.before(dao, bean);
            // The id read at the top of the loop is set again, so the event rebuilt from the bean,
            // and the user data read for it, carry that id.
            bean.setId(id);
            event = (EventOut) this.synchEvent.convertEventBean2Event(bean);
            // END before
            // lettura dati userErc
            userErcReader.buildNext(event);
            // Must follow buildNext: the handler reads the user, org unit, account and external
            // beans that buildNext loaded for this event.
            this.toTmp(dao, bean, userErcReader);

            // State as left by the flows. For an operation with no matching case, it stays at the
            // -1 set above unless the BEFORE flow changed it, so that event is deleted.
            Long state = bean.getState();
            // rimetto l'id che potrebbe essere stato cancellato dalla lettura
            bean.setId(id);
            Log.getLog(dao.getRealmDB(), dao.getLogExt()).info("valore dello state = " + state);
            Log.getLog(dao.getRealmDB(), dao.getLogExt()).info("valore dell campo write = " + bean.getWrite());
            // Rebuilt from the bean so that the update below and the UserEventErc copy both carry
            // the values the rules set.
            event = (com.jaldefen.profilemanager.backend.hbean.EventOut) this.synchEvent.convertEventBean2Event(bean);
            if (bean.getWrite()) {
              UserErcBean userErc = userErcReader.getUserErcBean();
              // The PROCESSED attribute of the loaded user data is copied to the new record; when
              // the attribute is absent it defaults to "0".
              String propagato = (String) userErc.getAttribute("PROCESSED");
              if (propagato == null)
                propagato = "0";
              Log.getLog(dao.getRealmDB(), dao.getLogExt()).debug("propagato: = " + propagato);
              // insert dell'evento utente ERC
              UserEventErc userEventErc = new UserEventErc();
              // Copies the target, application, operation code, operation and the four values from
              // the rebuilt event.
              userEventErc.setUserErc(event.getUserErc());
              userEventErc.setTarget(event.getTarget());
              userEventErc.setApplicazione(event.getApplication());
              userEventErc.setCodiceOperazione(event.getCodiceOperazione());
              userEventErc.setOperazione(event.getOperation());
              userEventErc.setValore1(event.getValore1());
              userEventErc.setValore2(event.getValore2());
              userEventErc.setValore3(event.getValore3());
              userEventErc.setValore4(event.getValore4());
              userEventErc.setPropagato(propagato);
              dao.insert(userEventErc);
            }
            // Any state other than -1 keeps the row and saves the rules' changes, while -1 removes
            // the row. A null state fails unboxing here and is handled as a failed event.
            if (state != -1L) {
              // update su out
              dao.update(event);
            } else {
              // The event is a new object built from the bean, so it is merged into the session
              // first, and the instance that merge returns is the one deleted.
              event = (com.jaldefen.profilemanager.backend.hbean.EventOut) dao.getCntSQL().cmdHome.getSession().merge(event);
              dao.delete(event);
            }

          } catch (Throwable e) {
            Log.getLog(dao.getRealmDB(), dao.getLogExt()).error("\n Si è verificato il seguente errore: " + e.getMessage(), e);
            // Rolls back all work done for this event, including any UserEventErc insert, before
            // the failure is written.
            dao.rollback(false);
            // Falls back to toString when the throwable has no message, so the stored trace is
            // never null.
            String trace = e.getMessage() != null ? e.getMessage() : e.toString();
            // State 2 with the trace marks the failed event. This update happens after the
            // rollback and is committed below; if it throws, the outer catch ends the whole run.
            eventBackup.setState(2L);
            eventBackup.setTrace(trace);
            dao.update(eventBackup);
          }

          // Commits per event, so a later failure in the batch never undoes events already
          // handled.
          dao.commit(false);

          Log.getLog(dao.getRealmDB(), dao.getLogExt()).info(
                "STOP  **************************************************************\n**************************************************************");
        }
        events = dao.findEventOUT(eventiDaPropagare);
      }

    } catch (Exception ex) {
      // Reached on setup errors and on errors thrown while marking a failed event; the loop stops,
      // and this run reads no further events.
      Log.getLog(dao.getRealmDB(), dao.getLogExt()).error("\n Si è verificato il seguente errore: " + ex.getMessage(), ex);
    } finally {
      try {
        // The connection is closed on every exit path; a close error is dropped so it cannot
        // replace the original one.
        dao.closeConnection();
      } catch (Exception e1) {
        // errore di chiusura ignorato
      }
    }
  }

  /**
   * Dispatches the event to the handler for its operation code. Every handler receives the same
   * reader, whose beans buildNext has already filled. A null operation throws here, and run
   * handles it as a failed event.
   */
  private void toTmp(SQLH sql, EventOutBean eventBean, UserErcDao ueReader) throws Exception {
    int operation = eventBean.getOperation().intValue();
    switch (operation) {
      case ADD_FUNCTIONALITY:
        this.addFunctionality(sql, eventBean, ueReader);
        break;

      case REMOVE_FUNCTIONALITY:
        this.removeFunctionality(sql, eventBean, ueReader);
        break;

      case ADD_DELEGATION:
        this.addDelegation(sql, eventBean, ueReader);
        break;

      case REMOVE_DELEGATION:
        this.removeDelegation(sql, eventBean, ueReader);
        break;

      case DISABLE_ACCOUNT:
        this.disableAccount(sql, eventBean, ueReader);
        break;

      case ENABLE_ACCOUNT:
        this.enableAccount(sql, eventBean, ueReader);
        break;

      case CREATE_ACCOUNT:
        this.createAccount(sql, eventBean, ueReader);
        break;

      case REMOVE_ACCOUNT:
        this.removeAccount(sql, eventBean, ueReader);
        break;

      case MODIFY_ACCOUNT:
        this.modifyAccount(sql, eventBean, ueReader);
        break;

      case CHANGE_PWD:
        this.changePwd(sql, eventBean, ueReader);
        break;

      case ADD_SERVICE:
        this.addService(sql, eventBean, ueReader);
        break;

      case REMOVE_SERVICE:
        this.removeService(sql, eventBean, ueReader);
        break;

      case ADD_RESOURCE:
        this.addResource(sql, eventBean, ueReader);
        break;

      case REMOVE_RESOURCE:
        this.removeResource(sql, eventBean, ueReader);
        break;

      default:
        break;
    }
  }

  private void before(SQLH sql, EventOutBean eventBean) throws Exception {
    Log.getLog(sql.getRealmDB(), sql.getLogExt()).info("START ");
    AbstractBean[] beans = {eventBean};
    // Only the event bean is passed, because the user data for this event is read only after this
    // flow returns.
    this.synchEvent.executeDrools(PROCESS_TYPE, ID_FLOW_BEFORE, beans, sql);
    Log.getLog(sql.getRealmDB(), sql.getLogExt()).info("STOP ");
  }

  /**
   * Runs the ADD_FUNCT flow for operation 1. Like all the handlers below, it passes the event,
   * user, external info, org unit and account beans in that order, and run reads the outcome from
   * the event bean's write and state.
   */
  private void addFunctionality(SQLH sql, EventOutBean eventBean, UserErcDao ueReader) throws Exception {
    Log.getLog(sql.getRealmDB(), sql.getLogExt()).info("START ");
    UserBean userBean = ueReader.getUserBean();
    OrgUnitBean orgUnitBean = ueReader.getOrgUnitBean();
    AccountBean accountBean = ueReader.getAccountBean();
    ExternalInfo extInfoBean = ueReader.getExtInfo();
    // The array order is what executeDrools receives; it differs from the order of the getter
    // calls above.
    AbstractBean[] beans = {eventBean, userBean, extInfoBean, orgUnitBean, accountBean};
    this.synchEvent.executeDrools(PROCESS_TYPE, ID_FLOW_ADD_FUNCT, beans, sql);
    Log.getLog(sql.getRealmDB(), sql.getLogExt()).info("STOP ");
  }

  /**
   * Operation 2 runs the REMOVE_FUNCT flow with the same five beans.
   */
  private void removeFunctionality(SQLH sql, EventOutBean eventBean, UserErcDao ueReader) throws Exception {
    Log.getLog(sql.getRealmDB(), sql.getLogExt()).info("START ");
    UserBean userBean = ueReader.getUserBean();
    OrgUnitBean orgUnitBean = ueReader.getOrgUnitBean();
    AccountBean accountBean = ueReader.getAccountBean();
    ExternalInfo extInfoBean = ueReader.getExtInfo();
    AbstractBean[] beans = {eventBean, userBean, extInfoBean, orgUnitBean, accountBean};
    this.synchEvent.executeDrools(PROCESS_TYPE, ID_FLOW_REMOVE_FUNCT, beans, sql);
    Log.getLog(sql.getRealmDB(), sql.getLogExt()).info("STOP ");
  }

  /**
   * Operation 4 runs the ADD_DELEGATION flow with the same five beans.
   */
  private void addDelegation(SQLH sql, EventOutBean eventBean, UserErcDao ueReader) throws Exception {
    Log.getLog(sql.getRealmDB(), sql.getLogExt()).info("START ");
    UserBean userBean = ueReader.getUserBean();
    OrgUnitBean orgUnitBean = ueReader.getOrgUnitBean();
    AccountBean accountBean = ueReader.getAccountBean();
    ExternalInfo extInfoBean = ueReader.getExtInfo();
    AbstractBean[] beans = {eventBean, userBean, extInfoBean, orgUnitBean, accountBean};
    this.synchEvent.executeDrools(PROCESS_TYPE, ID_FLOW_ADD_DELEGATION, beans, sql);
    Log.getLog(sql.getRealmDB(), sql.getLogExt()).info("STOP ");
  }

  /**
   * Operation 5 runs the REMOVE_DELEGATION flow with the same five beans.
   */
  private void removeDelegation(SQLH sql, EventOutBean eventBean, UserErcDao ueReader) throws Exception {
    Log.getLog(sql.getRealmDB(), sql.getLogExt()).info("START ");
    UserBean userBean = ueReader.getUserBean();
    OrgUnitBean orgUnitBean = ueReader.getOrgUnitBean();
    AccountBean accountBean = ueReader.getAccountBean();
    ExternalInfo extInfoBean = ueReader.getExtInfo();
    AbstractBean[] beans = {eventBean, userBean, extInfoBean, orgUnitBean, accountBean};
    this.synchEvent.executeDrools(PROCESS_TYPE, ID_FLOW_REMOVE_DELEGATION, beans, sql);
    Log.getLog(sql.getRealmDB(), sql.getLogExt()).info("STOP ");
  }

  /**
   * Operation 6 runs the DISABLE_ACCOUNT flow with the same five beans.
   */
  private void disableAccount(SQLH sql, EventOutBean eventBean, UserErcDao ueReader) throws Exception {
    Log.getLog(sql.getRealmDB(), sql.getLogExt()).info("START ");
    UserBean userBean = ueReader.getUserBean();
    OrgUnitBean orgUnitBean = ueReader.getOrgUnitBean();
    AccountBean accountBean = ueReader.getAccountBean();
    ExternalInfo extInfoBean = ueReader.getExtInfo();
    AbstractBean[] beans = {eventBean, userBean, extInfoBean, orgUnitBean, accountBean};
    this.synchEvent.executeDrools(PROCESS_TYPE, ID_FLOW_DISABLE_ACCOUNT, beans, sql);
    Log.getLog(sql.getRealmDB(), sql.getLogExt()).info("STOP ");
  }

  /**
   * Operation 7 runs the ENABLE_ACCOUNT flow with the same five beans.
   */
  private void enableAccount(SQLH sql, EventOutBean eventBean, UserErcDao ueReader) throws Exception {
    Log.getLog(sql.getRealmDB(), sql.getLogExt()).info("START ");
    UserBean userBean = ueReader.getUserBean();
    OrgUnitBean orgUnitBean = ueReader.getOrgUnitBean();
    AccountBean accountBean = ueReader.getAccountBean();
    ExternalInfo extInfoBean = ueReader.getExtInfo();
    AbstractBean[] beans = {eventBean, userBean, extInfoBean, orgUnitBean, accountBean};
    this.synchEvent.executeDrools(PROCESS_TYPE, ID_FLOW_ENABLE_ACCOUNT, beans, sql);
    Log.getLog(sql.getRealmDB(), sql.getLogExt()).info("STOP ");
  }

  /**
   * Operation 8 runs the CREATE_ACCOUNT flow. The account bean comes from buildNext like the
   * others and is passed as the reader returned it.
   */
  private void createAccount(SQLH sql, EventOutBean eventBean, UserErcDao ueReader) throws Exception {
    Log.getLog(sql.getRealmDB(), sql.getLogExt()).info("START ");
    UserBean userBean = ueReader.getUserBean();
    OrgUnitBean orgUnitBean = ueReader.getOrgUnitBean();
    AccountBean accountBean = ueReader.getAccountBean();
    ExternalInfo extInfoBean = ueReader.getExtInfo();
    AbstractBean[] beans = {eventBean, userBean, extInfoBean, orgUnitBean, accountBean};
    this.synchEvent.executeDrools(PROCESS_TYPE, ID_FLOW_CREATE_ACCOUNT, beans, sql);
    Log.getLog(sql.getRealmDB(), sql.getLogExt()).info("STOP ");
  }

  /**
   * Operation 9 runs the REMOVE_ACCOUNT flow with the same five beans.
   */
  private void removeAccount(SQLH sql, EventOutBean eventBean, UserErcDao ueReader) throws Exception {
    Log.getLog(sql.getRealmDB(), sql.getLogExt()).info("START ");
    UserBean userBean = ueReader.getUserBean();
    OrgUnitBean orgUnitBean = ueReader.getOrgUnitBean();
    AccountBean accountBean = ueReader.getAccountBean();
    ExternalInfo extInfoBean = ueReader.getExtInfo();
    AbstractBean[] beans = {eventBean, userBean, extInfoBean, orgUnitBean, accountBean};
    this.synchEvent.executeDrools(PROCESS_TYPE, ID_FLOW_REMOVE_ACCOUNT, beans, sql);
    Log.getLog(sql.getRealmDB(), sql.getLogExt()).info("STOP ");
  }

  /**
   * Operation 10 runs the MODIFY_ACCOUNT flow with the same five beans.
   */
  private void modifyAccount(SQLH sql, EventOutBean eventBean, UserErcDao ueReader) throws Exception {
    Log.getLog(sql.getRealmDB(), sql.getLogExt()).info("START ");
    UserBean userBean = ueReader.getUserBean();
    OrgUnitBean orgUnitBean = ueReader.getOrgUnitBean();
    AccountBean accountBean = ueReader.getAccountBean();
    ExternalInfo extInfoBean = ueReader.getExtInfo();
    AbstractBean[] beans = {eventBean, userBean, extInfoBean, orgUnitBean, accountBean};
    this.synchEvent.executeDrools(PROCESS_TYPE, ID_FLOW_MODIFY_ACCOUNT, beans, sql);
    Log.getLog(sql.getRealmDB(), sql.getLogExt()).info("STOP ");
  }

  /**
   * Operation 11, named CHANGE_PWD, runs the flow whose id is CHANGE_PASSWORD; the constant name
   * and the flow id differ.
   */
  private void changePwd(SQLH sql, EventOutBean eventBean, UserErcDao ueReader) throws Exception {
    Log.getLog(sql.getRealmDB(), sql.getLogExt()).info("START ");
    UserBean userBean = ueReader.getUserBean();
    OrgUnitBean orgUnitBean = ueReader.getOrgUnitBean();
    AccountBean accountBean = ueReader.getAccountBean();
    ExternalInfo extInfoBean = ueReader.getExtInfo();
    AbstractBean[] beans = {eventBean, userBean, extInfoBean, orgUnitBean, accountBean};
    this.synchEvent.executeDrools(PROCESS_TYPE, ID_FLOW_CHANGE_PASSWORD, beans, sql);
    Log.getLog(sql.getRealmDB(), sql.getLogExt()).info("STOP ");
  }

  /**
   * Operation 12 runs the ADD_SERVICE flow with the same five beans.
   */
  private void addService(SQLH sql, EventOutBean eventBean, UserErcDao ueReader) throws Exception {
    Log.getLog(sql.getRealmDB(), sql.getLogExt()).info("START ");
    UserBean userBean = ueReader.getUserBean();
    OrgUnitBean orgUnitBean = ueReader.getOrgUnitBean();
    AccountBean accountBean = ueReader.getAccountBean();
    ExternalInfo extInfoBean = ueReader.getExtInfo();
    AbstractBean[] beans = {eventBean, userBean, extInfoBean, orgUnitBean, accountBean};
    this.synchEvent.executeDrools(PROCESS_TYPE, ID_FLOW_ADD_SERVICE, beans, sql);
    Log.getLog(sql.getRealmDB(), sql.getLogExt()).info("STOP ");
  }

  /**
   * Operation 13 runs the REMOVE_SERVICE flow with the same five beans.
   */
  private void removeService(SQLH sql, EventOutBean eventBean, UserErcDao ueReader) throws Exception {
    Log.getLog(sql.getRealmDB(), sql.getLogExt()).info("START ");
    UserBean userBean = ueReader.getUserBean();
    OrgUnitBean orgUnitBean = ueReader.getOrgUnitBean();
    AccountBean accountBean = ueReader.getAccountBean();
    ExternalInfo extInfoBean = ueReader.getExtInfo();
    AbstractBean[] beans = {eventBean, userBean, extInfoBean, orgUnitBean, accountBean};
    this.synchEvent.executeDrools(PROCESS_TYPE, ID_FLOW_REMOVE_SERVICE, beans, sql);
    Log.getLog(sql.getRealmDB(), sql.getLogExt()).info("STOP ");
  }

  /**
   * Operation 14 runs the ADD_RESOURCE flow with the same five beans.
   */
  private void addResource(SQLH sql, EventOutBean eventBean, UserErcDao ueReader) throws Exception {
    Log.getLog(sql.getRealmDB(), sql.getLogExt()).info("START ");
    UserBean userBean = ueReader.getUserBean();
    OrgUnitBean orgUnitBean = ueReader.getOrgUnitBean();
    AccountBean accountBean = ueReader.getAccountBean();
    ExternalInfo extInfoBean = ueReader.getExtInfo();
    AbstractBean[] beans = {eventBean, userBean, extInfoBean, orgUnitBean, accountBean};
    this.synchEvent.executeDrools(PROCESS_TYPE, ID_FLOW_ADD_RESOURCE, beans, sql);
    Log.getLog(sql.getRealmDB(), sql.getLogExt()).info("STOP ");
  }

  /**
   * Operation 15 runs the REMOVE_RESOURCE flow and is the last case in toTmp. A new operation
   * needs a code, a flow id, a handler like this one, and a case there.
   */
  private void removeResource(SQLH sql, EventOutBean eventBean, UserErcDao ueReader) throws Exception {
    Log.getLog(sql.getRealmDB(), sql.getLogExt()).info("START ");
    UserBean userBean = ueReader.getUserBean();
    OrgUnitBean orgUnitBean = ueReader.getOrgUnitBean();
    AccountBean accountBean = ueReader.getAccountBean();
    ExternalInfo extInfoBean = ueReader.getExtInfo();
    AbstractBean[] beans = {eventBean, userBean, extInfoBean, orgUnitBean, accountBean};
    this.synchEvent.executeDrools(PROCESS_TYPE, ID_FLOW_REMOVE_RESOURCE, beans, sql);
    Log.getLog(sql.getRealmDB(), sql.getLogExt()).info("STOP ");
  }

}
