/*
 * Drains the inbound event table in batches, running rule flows for each event and then deleting
 * it or flagging it. run reads the batch size from a realm setting, loads a batch with
 * findEventIN, and repeats until a fetch returns no rows. Each event becomes an EventInBean and
 * passes through a before-flow. It is then fed to a user or org-unit reader, and the
 * operation-specific flow receives the beans that the reader built with buildNext. The rules
 * report the outcome through the bean's state: -1 deletes the event, and any other value is
 * written back. An exception stores state 2 with a trace. All helpers share one AbstractSynchEvent
 * and the one DAO connection opened in run.
 */
package com.jaldefen.profilemanager.backend.ruleengine;

import com.jaldefen.pm.web.bean.AbstractBean;
import com.jaldefen.profilemanager.backend.connector.log.Log;
import com.jaldefen.profilemanager.backend.dao.EventDAO;
import com.jaldefen.profilemanager.backend.dao.db.SQLH;
import com.jaldefen.profilemanager.backend.hbean.EventIn;
import com.jaldefen.profilemanager.backend.ruleengine.dao.OrgUnitErcDao;
import com.jaldefen.profilemanager.backend.ruleengine.dao.UserErcDao;
import com.jaldefen.profilemanager.backend.ruleengine.event.AbstractSynchEvent;
import com.jaldefen.profilemanager.common.bean.ExternalInfo;
import com.jaldefen.profilemanager.common.bean.OrgUnitBean;
import com.jaldefen.profilemanager.common.bean.UserBean;
import com.jaldefen.profilemanager.common.bean.UserErcBean;
import com.jaldefen.profilemanager.common.bean.rule.EventInBean;
import com.jaldefen.profilemanager.setting.GlobalSetting;
import com.jaldefen.profilemanager.setting.RealmSetting;

import java.util.Iterator;
import java.util.List;

public final class SynchEventIn implements Runnable {

	/**
	 * ruleId
	 */
	private static final int ADD_USER = 1;
	private static final int MODIFY_USER = 2;
	private static final int REMOVE_USER = 3;
	/**
	 * Org-unit operation codes used by toTmpOrgUnitErc. A code not listed among these constants
	 * runs no operation flow.
	 */
	private static final int ADD_ORG_UNIT = 9;
	private static final int MODIFY_ORG_UNIT = 10;
	private static final int REMOVE_ORG_UNIT = 11;
	private static final int MOVE_USER = 12;

	/**
	 * processType
	 */
	private static final String PROCESS_TYPE = "EVENT_IN";

	/**
	 * idFlow
	 */

	private static final String ID_FLOW_BEFORE_USER = "BEFORE_USER";
	/**
	 * Flow ids passed to executeDrools together with PROCESS_TYPE, and each helper method uses
	 * exactly one of them.
	 */
	private static final String ID_FLOW_ADD_USER = "ADD_USER";
	private static final String ID_FLOW_MODIFY_USER = "MODIFY_USER";
	private static final String ID_FLOW_REMOVE_USER = "REMOVE_USER";

	private static final String ID_FLOW_BEFORE_ORG_UNIT = "BEFORE_ORGUNIT";
	private static final String ID_FLOW_ADD_ORG_UNIT = "ADD_ORGUNIT";
	private static final String ID_FLOW_MODIFY_ORG_UNIT = "MODIFY_ORGUNIT";
	private static final String ID_FLOW_REMOVE_ORG_UNIT = "REMOVE_ORGUNIT";

	private static final String ID_FLOW_MOVE_USER = "MOVE_USER";

	private String dbUser;

	/**
	 * Created once per instance and used for every event conversion and every executeDrools call.
	 */
	private AbstractSynchEvent aSE;

	public SynchEventIn(String dbUser) {
		this.aSE = new AbstractSynchEvent();
		this.dbUser = dbUser;

	}

	public void run() {

		// Recupera numero massimo di righe che possono essere propagate
		// in una transazione.
		EventDAO dao = new EventDAO("EVENTIN");
		try {
			// parseInt throws on a non-numeric setting, and the outer catch logs that before the
			// connection is closed.
			int eventiDaPropagare = Integer.parseInt(RealmSetting.getRealmPropertyValue("SCHEDULER_PROPAGAZIONE_RIGHE", dbUser));
			dao.setConnection(true, this.dbUser, "Rule Engine IN", null);

			Log.getLog(dao.getRealmDB(), dao.getLogExt()).debug("Event to process: " + eventiDaPropagare);
			// Carica oggetti per la lettura e la creazione di strutture dinamiche
			UserErcDao userErcReader = new UserErcDao();
			// Both readers are bound to the same DAO as the events, initialised once, and reused
			// for every event in every batch.
			userErcReader.setSQLH(dao);
			userErcReader.initProperties();

			OrgUnitErcDao orgUnitErcReader = new OrgUnitErcDao();
			orgUnitErcReader.setSQLH(dao);
			orgUnitErcReader.initProperties();

			List<EventIn> events = dao.findEventIN(eventiDaPropagare);
			Long id = null;
			EventIn eventBackup = null;

			// Processing continues batch by batch until findEventIN returns an empty list.
			while (!events.isEmpty()) {
				Iterator<EventIn> i = events.iterator();
				while (i.hasNext()) {

					EventIn event = (EventIn) i.next();
					// eventBackup is first the fetched event itself, so a failure before the
					// conversion below still has a row to mark with state 2.
					eventBackup = event;
					try {
						event = (EventIn) dao.getCntSQL().cmdHome.checkID(event, true);
						id = event.getId();
						String extTable = String.valueOf(event.getExtTable());
						// For id 57 and ext table 3 this gives MR_IN_57_3, which is set on the DAO
						// and printed in the START line.
						String codiceOperazione = "MR_IN_" + id + "_" + extTable;
						dao.setCodOperation(codiceOperazione);
						Log.getLog(dao.getRealmDB(), dao.getLogExt()).info("*************************************************************" + "\n" + "*************************************************************");
						Log.getLog(dao.getRealmDB(), dao.getLogExt()).info("START " + "\n" + "\t\t\t- propagazione evento " + codiceOperazione);

						String erc = event.getErc();
						// converte geneticamente un event in un eventBean
						EventInBean bean = (EventInBean) aSE.convertEvent2EventBean(event);
						// prepara una copia dell'event da utilizzare per salvare lo state=2
						// sulla tabella in caso di errore nella gestione del drools
						eventBackup = (EventIn) aSE.convertEventBean2Event(bean);

						// stato iniziale -1; le regole drools possono modificarlo
						bean.setState(-1L);

						Log.getLog(dao.getRealmDB(), dao.getLogExt()).info("Evento: " + bean);

						// Any erc other than USER_ERC (ignoring case) takes the org-unit path. A
						// null erc throws, and the event is then marked with state 2.
						if (erc.equalsIgnoreCase("USER_ERC")) {
							this.beforeUser(dao, bean);
							// rimetto l'id dell'evento
							bean.setId(id);
							event = (EventIn) aSE.convertEventBean2Event(bean);
							// buildNext runs after the before-flow, on the event rebuilt from the
							// bean, so the reader works from any changes those rules made to the
							// bean.
							userErcReader.buildNext(event);
							this.toTmpUserErc(dao, bean, userErcReader);
						} else {
							this.beforeOU(dao, bean);
							// rimetto l'id dell'evento
							bean.setId(id);
							event = (EventIn) aSE.convertEventBean2Event(bean);
							orgUnitErcReader.buildNext(event);
							this.toTmpOrgUnitErc(dao, bean, orgUnitErcReader);
						}

						// lo stato a -1 vuole dire che l'operzione
						// relativa alla riga in evento è andata a buon fine
						// quindi posso cancellare direttamente la riga in
						// evento
						long state = bean.getState();
						// The id is restored again so that the event converted for the update
						// carries the original id, whatever the flows set.
						bean.setId(id);
						if (state != -1) {
							event = (EventIn) aSE.convertEventBean2Event(bean);
							dao.update(event);
						} else {

							// cancello evento
							event = (EventIn) dao.getCntSQL().cmdHome.getSession().merge(event);
							dao.delete(event);
						}
					} catch (Throwable e) {

						Log.getLog(dao.getRealmDB(), dao.getLogExt()).error("\n Si è verificato il seguente errore: " + e.getMessage(), e);

						// in caso di errore rollback evento corrente
						dao.rollback(false, false);

						String trace = e.getMessage() != null ? e.getMessage() : e.toString();

						eventBackup.setState(2L);
						eventBackup.setTrace(trace);
						dao.update(eventBackup);
					}
					// commit per ciascun evento
					dao.commit(false);
					Log.getLog(dao.getRealmDB(), dao.getLogExt()).info("STOP  **************************************************************" + "\n"
							+ "**************************************************************");
				}
				events = dao.findEventIN(eventiDaPropagare);
			}
		} catch (Exception ex) {
			Log log = Log.getLog(dao.getRealmDB(), dao.getLogExt());
			log.error("\n Si è verificato il seguente errore: " + ex.getMessage(), ex);
		} finally {
			try {
				// Errors raised while closing are swallowed.
				dao.closeConnection();
			} catch (Exception e) {

			}
		}

	}

	/**
	 * Dispatches a user event by operation code 1, 2, 3 or 12. Other codes run no flow, which
	 * leaves the state as the before-flow set it.
	 */
	private void toTmpUserErc(SQLH sql, EventInBean event, UserErcDao ercReader) throws Exception {
		int operation = event.getOperation().intValue();
		switch (operation) {
		case SynchEventIn.ADD_USER:
			this.insertPerson(sql, event, ercReader);
			break;
		case SynchEventIn.MODIFY_USER:
			this.modifyPerson(sql, event, ercReader);
			break;
		case SynchEventIn.REMOVE_USER:
			this.deletePerson(sql, event, ercReader);
			break;
		case SynchEventIn.MOVE_USER:
			this.moveEmploy(sql, event, ercReader);
			break;

		default:
			break;
		}
	}

	/**
	 * Dispatches an org-unit event by operation code 9, 10 or 11. Other codes run no flow.
	 */
	private void toTmpOrgUnitErc(SQLH sql, EventInBean event, OrgUnitErcDao ercReader) throws Exception {
		int operation = event.getOperation().intValue();
		switch (operation) {
		case SynchEventIn.ADD_ORG_UNIT:
			this.insertOU(sql, event, ercReader);
			break;
		case SynchEventIn.MODIFY_ORG_UNIT:
			this.modifyOU(sql, event, ercReader);
			break;
		case SynchEventIn.REMOVE_ORG_UNIT:
			this.deleteOU(sql, event, ercReader);
			break;

		default:
			break;
		}
	}

	/**
	 * Runs the before-user flow with only the event bean, because run calls buildNext on the
	 * reader only after this method returns. The rules may change the bean, for example its state.
	 */
	private void beforeUser(SQLH sql, EventInBean eventBean) throws Exception {

		Log log = Log.getLog(sql.getRealmDB(), sql.getLogExt());
		log.info("START ");

		AbstractBean[] beans = new AbstractBean[] { eventBean };

		aSE.executeDrools(PROCESS_TYPE, ID_FLOW_BEFORE_USER, beans, sql);

		Log.getLog(sql.getRealmDB(), sql.getLogExt()).info("STOP ");

	}

	private void beforeOU(SQLH sql, EventInBean eventBean) throws Exception {

		Log log = Log.getLog(sql.getRealmDB(), sql.getLogExt());
		log.info("START ");

		AbstractBean[] beans = new AbstractBean[] { eventBean };

		aSE.executeDrools(PROCESS_TYPE, ID_FLOW_BEFORE_ORG_UNIT, beans, sql);

		Log.getLog(sql.getRealmDB(), sql.getLogExt()).info("STOP ");

	}

	/**
	 * Passes the event together with the reader's current beans into the add-user flow, and run
	 * has built those beans for this event with buildNext. modifyPerson, deletePerson and
	 * moveEmploy differ from this method only in the flow id.
	 */
	private void insertPerson(SQLH sql, EventInBean event, UserErcDao ercReader) throws Exception {

		Log log = Log.getLog(sql.getRealmDB(), sql.getLogExt());
		log.info("START ");

		UserErcBean ercBean = ercReader.getUserErcBean();
		UserBean userBean = ercReader.getUserBean();
		ExternalInfo extInfo = ercReader.getExtInfo();
		OrgUnitBean orgUnitBean = ercReader.getOrgUnitBean();

		AbstractBean[] beans = new AbstractBean[] { event, ercBean, userBean, extInfo, orgUnitBean };

		aSE.executeDrools(PROCESS_TYPE, ID_FLOW_ADD_USER, beans, sql);

		Log.getLog(sql.getRealmDB(), sql.getLogExt()).info("STOP ");

	}

	private void modifyPerson(SQLH sql, EventInBean event, UserErcDao ercReader) throws Exception {

		Log log = Log.getLog(sql.getRealmDB(), sql.getLogExt());
		log.info("START ");

		UserErcBean ercBean = ercReader.getUserErcBean();
		UserBean userBean = ercReader.getUserBean();
		ExternalInfo extInfo = ercReader.getExtInfo();
		OrgUnitBean orgUnitBean = ercReader.getOrgUnitBean();

		AbstractBean[] beans = new AbstractBean[] { event, ercBean, userBean, extInfo, orgUnitBean };

		aSE.executeDrools(PROCESS_TYPE, ID_FLOW_MODIFY_USER, beans, sql);

		Log.getLog(sql.getRealmDB(), sql.getLogExt()).info("STOP ");

	}

	private void deletePerson(SQLH sql, EventInBean event, UserErcDao ercReader) throws Exception {

		Log log = Log.getLog(sql.getRealmDB(), sql.getLogExt());
		log.info("START ");

		UserErcBean ercBean = ercReader.getUserErcBean();
		UserBean userBean = ercReader.getUserBean();
		ExternalInfo extInfo = ercReader.getExtInfo();
		OrgUnitBean orgUnitBean = ercReader.getOrgUnitBean();

		AbstractBean[] beans = new AbstractBean[] { event, ercBean, userBean, extInfo, orgUnitBean };

		aSE.executeDrools(PROCESS_TYPE, ID_FLOW_REMOVE_USER, beans, sql);

		Log.getLog(sql.getRealmDB(), sql.getLogExt()).info("STOP ");

	}

	/**
	 * The org-unit flows receive just the event and the org unit that the reader built for it.
	 */
	private void insertOU(SQLH sql, EventInBean event, OrgUnitErcDao ercReader) throws Exception {

		Log log = Log.getLog(sql.getRealmDB(), sql.getLogExt());
		log.info("START ");

		OrgUnitBean orgUnitBean = ercReader.getOrgUnit();

		AbstractBean[] beans = new AbstractBean[] { event, orgUnitBean };

		aSE.executeDrools(PROCESS_TYPE, ID_FLOW_ADD_ORG_UNIT, beans, sql);

		Log.getLog(sql.getRealmDB(), sql.getLogExt()).info("STOP ");

	}

	private void modifyOU(SQLH sql, EventInBean event, OrgUnitErcDao ercReader) throws Exception {

		Log log = Log.getLog(sql.getRealmDB(), sql.getLogExt());
		log.info("START ");

		OrgUnitBean orgUnitBean = ercReader.getOrgUnit();

		AbstractBean[] beans = new AbstractBean[] { event, orgUnitBean };

		aSE.executeDrools(PROCESS_TYPE, ID_FLOW_MODIFY_ORG_UNIT, beans, sql);

		Log.getLog(sql.getRealmDB(), sql.getLogExt()).info("STOP ");

	}

	private void deleteOU(SQLH sql, EventInBean event, OrgUnitErcDao ercReader) throws Exception {

		Log log = Log.getLog(sql.getRealmDB(), sql.getLogExt());
		log.info("START ");

		OrgUnitBean orgUnitBean = ercReader.getOrgUnit();

		AbstractBean[] beans = new AbstractBean[] { event, orgUnitBean };

		aSE.executeDrools(PROCESS_TYPE, ID_FLOW_REMOVE_ORG_UNIT, beans, sql);

		Log.getLog(sql.getRealmDB(), sql.getLogExt()).info("STOP ");

	}

	private void moveEmploy(SQLH sql, EventInBean event, UserErcDao ercReader) throws Exception {

		Log log = Log.getLog(sql.getRealmDB(), sql.getLogExt());
		log.info("START ");

		UserErcBean ercBean = ercReader.getUserErcBean();
		UserBean userBean = ercReader.getUserBean();
		ExternalInfo extInfo = ercReader.getExtInfo();
		OrgUnitBean orgUnitBean = ercReader.getOrgUnitBean();

		AbstractBean[] beans = new AbstractBean[] { event, ercBean, userBean, extInfo, orgUnitBean };

		aSE.executeDrools(PROCESS_TYPE, ID_FLOW_MOVE_USER, beans, sql);

		Log.getLog(sql.getRealmDB(), sql.getLogExt()).info("STOP ");

	}

	/**
	 * Flips the sign of a negative draw, so -42 becomes 42, and appends the result to MR_IN_. run
	 * builds its operation codes from the event id instead.
	 */
	private String generateCod_Operation() {
		long l = GlobalSetting.generateRandom().nextLong();
		if (l < 0)
			l = l * -1;
		return "MR_IN_" + l;
	}

}
