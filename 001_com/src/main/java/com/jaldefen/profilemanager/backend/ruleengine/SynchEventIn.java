/*
 * Processes inbound user and organisational-unit events one at a time, each in its own
 * transaction, by running rule-engine flows for the event. run() chooses between two drivers: a
 * list handed in through initEvent, processed once with up to three attempts per event, or
 * repeated database polling in batches of 50 with one attempt per event. For each event, a
 * "before" flow runs first and may change the event bean. If the resulting operation is below 500,
 * the add, modify, remove or move flow chosen by the operation code runs. Each flow tries the rule
 * engine and falls back to a Java default flow when no rules ran and Java rules are enabled. The
 * state left on the bean then decides whether the event row is updated or deleted.
 */
package com.jaldefen.profilemanager.backend.ruleengine;

import com.jaldefen.job.backend.scheduler.StopProcess;
import com.jaldefen.pm.web.bean.AbstractBean;
import com.jaldefen.profilemanager.backend.dao.EventDAO;
import com.jaldefen.profilemanager.backend.dao.db.SQLH;
import com.jaldefen.profilemanager.backend.hbean.event.EventIn;
import com.jaldefen.profilemanager.backend.ruleengine.dao.OrgUnitErcDao;
import com.jaldefen.profilemanager.backend.ruleengine.dao.UserErcDao;
import com.jaldefen.profilemanager.common.bean.ExternalInfo;
import com.jaldefen.profilemanager.common.bean.OrgUnitBean;
import com.jaldefen.profilemanager.common.bean.OrgUnitErcBean;
import com.jaldefen.profilemanager.common.bean.UserBean;
import com.jaldefen.profilemanager.common.bean.UserErcBean;
import com.jaldefen.profilemanager.common.bean.event.EventInBean;
import com.jaldefen.profilemanager.common.ruleengine.action.defaultact.live.in.OrgUnitAddDefFlowNew;
import com.jaldefen.profilemanager.common.ruleengine.action.defaultact.live.in.OrgUnitBeforeDefFlowNew;
import com.jaldefen.profilemanager.common.ruleengine.action.defaultact.live.in.OrgUnitModifyDefFlowNew;
import com.jaldefen.profilemanager.common.ruleengine.action.defaultact.live.in.OrgUnitRemoveDefFlowNew;
import com.jaldefen.profilemanager.common.ruleengine.action.defaultact.live.in.UserAddDefFlowNew;
import com.jaldefen.profilemanager.common.ruleengine.action.defaultact.live.in.UserBeforeDefFlowNew;
import com.jaldefen.profilemanager.common.ruleengine.action.defaultact.live.in.UserModifyDefFlowNew;
import com.jaldefen.profilemanager.common.ruleengine.action.defaultact.live.in.UserMoveDefFlowNew;
import com.jaldefen.profilemanager.common.ruleengine.action.defaultact.live.in.UserRemoveDefFlowNew;
import com.jaldefen.ruleengine.backend.dao.RuleDAONew;
import com.jaldefen.ruleengine.backend.enumerations.Flow;
import com.jaldefen.ruleengine.backend.enumerations.FlowEventType;
import com.jaldefen.ruleengine.backend.enumerations.FlowType;
import com.jaldefen.ruleengine.backend.event.AbstractSynchEvent;
import com.jaldefen.ruleengine.common.bean.DefaultParamsBean;
import com.jaldefen.ruleengine.common.bean.FlowBean;
import com.jaldefen.ruleengine.common.bean.ruleparam.live.in.OrgUnitAddParam;
import com.jaldefen.ruleengine.common.bean.ruleparam.live.in.OrgUnitBeforeParam;
import com.jaldefen.ruleengine.common.bean.ruleparam.live.in.OrgUnitModifyParam;
import com.jaldefen.ruleengine.common.bean.ruleparam.live.in.OrgUnitRemoveParam;
import com.jaldefen.ruleengine.common.bean.ruleparam.live.in.UserAddParam;
import com.jaldefen.ruleengine.common.bean.ruleparam.live.in.UserBeforeParam;
import com.jaldefen.ruleengine.common.bean.ruleparam.live.in.UserModifyParam;
import com.jaldefen.ruleengine.common.bean.ruleparam.live.in.UserMoveParam;
import com.jaldefen.ruleengine.common.bean.ruleparam.live.in.UserRemoveParam;
import com.jaldefen.toolkit.common.Log;
import com.jaldefen.toolkit.common.enums.IdeasApplications;

import java.util.HashMap;
import java.util.List;

public final class SynchEventIn extends SynchEvent implements Runnable {
	public static final String COPYRIGHT = "Licensed Materials - Property of Acme\n" + "5725-T18\n"
			+ "(C)Copyright Acme Ltd. 2014-2016.\n" + "US Government Users Restricted Rights - Use, duplication or\n"
			+ "disclosure restricted by GSA ADP Schedule Contract with Acme Ltd.\n\n";

	/**
	 * executeOperation and toTmpOrgUnitErc subtract the literal 100 rather than this constant, so
	 * the two must stay equal for scheduled events to reach the same cases as real-time ones.
	 */
	private static final int SCHEDULE = 100; // Costante per distinguere gli
	// eventi schedulati dagli eventi real
	// time
	private static final int USER_ADD = 1;
	/**
	 * These are the only operation values the two dispatch switches match once any scheduled
	 * offset is removed. Any other value, for example 4, matches no case, runs no operation flow
	 * and leaves the bean state as the before flow set it.
	 */
	private static final int USER_MODIFY = 2;
	private static final int USER_REMOVE = 3;
	private static final int ORG_UNIT_ADD = 9;
	private static final int ORG_UNIT_MODIFY = 10;
	private static final int ORG_UNIT_REMOVE = 11;
	private static final int USER_MOVE = 12;

	/**
	 * The flow identifiers are resolved once from the Flow enum; each one names both the rule set
	 * passed to executeDrools and the FlowBean used to look up default parameters.
	 */
	private static final String PROCESS_TYPE = FlowEventType.IN.getName();
	private static final String ID_FLOW_USER_BEFORE = Flow.LIVEEVENTS_IN_USERBEFORE.getName();
	private static final String ID_FLOW_USER_ADD = Flow.LIVEEVENTS_IN_USERADD.getName();
	private static final String ID_FLOW_USER_MODIFY = Flow.LIVEEVENTS_IN_USERMODIFY.getName();
	private static final String ID_FLOW_USER_REMOVE = Flow.LIVEEVENTS_IN_USERREMOVE.getName();
	private static final String ID_FLOW_USER_MOVE = Flow.LIVEEVENTS_IN_USERMOVE.getName();
	private static final String ID_FLOW_ORG_UNIT_BEFORE = Flow.LIVEEVENTS_IN_ORGUNITBEFORE.getName();
	private static final String ID_FLOW_ORG_UNIT_ADD = Flow.LIVEEVENTS_IN_ORGUNITADD.getName();
	private static final String ID_FLOW_ORG_UNIT_MODIFY = Flow.LIVEEVENTS_IN_ORGUNITMODIFY.getName();
	private static final String ID_FLOW_ORG_UNIT_REMOVE = Flow.LIVEEVENTS_IN_ORGUNITREMOVE.getName();

	/**
	 * Selects the polling query, the operation-code offset, the log name, the MR_SC_IN_ prefix and
	 * whether the BEFORE and AFTER rule phases run.
	 */
	private boolean isScheduled = false;
	/**
	 * Checked before each event, so a stop request takes effect between events rather than in the
	 * middle of one.
	 */
	private final StopProcess stopProcess;

	/**
	 * Static, so it is shared by every instance. Each constructor call overwrites its cache time
	 * and logger, and the last instance built wins.
	 */
	private static AbstractSynchEvent abstractSynchEvent = new AbstractSynchEvent();
	/**
	 * When null, run() falls back to database polling; when set by initEvent, only this list is
	 * processed.
	 */
	private List<EventIn> eventsExt;

	/**
	 * For scheduled runs, the logger is switched to the scheduled-event log and RULECLASS is set
	 * to "scheduled", which changes the rule class passed to every executeDrools call.
	 */
	public SynchEventIn(String dbUser, boolean scheduled, Long cacheTime, StopProcess stopProcess) {
		super(dbUser, Log.LOG_EVENT_IN, cacheTime);
		isScheduled = scheduled;
		abstractSynchEvent.setCacheTime(cacheTime);
		abstractSynchEvent.setLogger(logger);
		if (isScheduled) {
			logger = Log.getLog(dbUser + "." + Log.LOG_SCHEDULED_EVENT_IN, IdeasApplications.ACCESSGOVERNANCECORE);
			RULECLASS = "scheduled";
		}
		this.stopProcess = stopProcess;
	}

	/**
	 * Call before run() to process a fixed list instead of polling; passing null keeps the polling
	 * behaviour.
	 */
	public void initEvent(List<EventIn> events) {
		eventsExt = events;
	}

	@Override
	public void run() {
		// The choice depends on initEvent alone, so an instance given an empty list runs newRun,
		// processes nothing and never polls.
		if (eventsExt == null) {
			oldRun();
		} else {
			newRun();
		}
	}

	/**
	 * Processes the injected events in order, each with its own commit. The DAO, connection and
	 * ERC readers are created once and shared by every event in the run.
	 */
	public void newRun() {

		EventDAO dao = new EventDAO(logger);
		try {
			// Opens the single connection that every reader, rule DAO and update in this run goes
			// through, so all of them share its transaction boundaries.
			dao.setConnection(true, dbUser, "Rule Engine IN", null, "AccessGovernanceCore");

			// Both readers get the same DAO, so their queries take part in the transaction that
			// doWork commits or rolls back.
			UserErcDao userErcReader = new UserErcDao(isScheduled, logger);
			userErcReader.setDAO(dao);
			userErcReader.initProperties();

			OrgUnitErcDao orgUnitErcReader = new OrgUnitErcDao(isScheduled, logger);
			orgUnitErcReader.setDAO(dao);
			orgUnitErcReader.initProperties();

			List<EventIn> events = eventsExt;
			EventIn event;
			EventIn eventBackup = new EventIn();
			String codiceOperazione;
			String extTable;
			Long id = null;

			for (EventIn e : events) {
				// If this throws, the outer catch logs it and the finally block rolls back any
				// uncommitted work from the current event.
				stopProcess.throwExceptionifStopped();

				event = (EventIn) dao.getCntSQL().cmdHome.checkID(e, true);
				id = event.getId();
				extTable = String.valueOf(event.getExtTable());
				// The operation code tags the DAO work for this event. For example, id 42 with
				// external table 7 gives MR_IN_42_7, or MR_SC_IN_42_7 when scheduled.
				codiceOperazione = "MR_IN_" + id + "_" + extTable;

				if (isScheduled) {
					codiceOperazione = "MR_SC_IN_" + id + "_" + extTable;
				}

				logger.info(
						"*************************************************************\n*************************************************************");
				logger.info("START \n\t\t\t- Event propagation " + codiceOperazione);

				// The backup is built from the event before doWork runs. It is the object marked
				// with state 2 and the trace when processing fails for good.
				eventBackup = (EventIn) reConverter.convertEventBean2Event(reConverter.convertEvent2EventBean(event));

				// up to three attempts; retryable errors wait a random pause before the next one
				for (int i = 0, stop = 3, range = 2001, success = 0; i < stop; i++) {
					try {
						// The loop always makes three passes. After a success, the flag turns the
						// remaining passes into no-ops, so the work is not repeated.
						if (success == 0) {
							dao.setCodOperation(codiceOperazione);
							// A fresh bean is converted from the event on each attempt, so a retry
							// does not start from a bean that a failed attempt already changed.
							doWork(dao, userErcReader, orgUnitErcReader, event, id,
									(EventInBean) reConverter.convertEvent2EventBean(event));
							dao.commit();
							success = 1;
						}
					} catch (Throwable ex) {
						// Rolls back before the retry decision, so a failed attempt leaves none of
						// its partial writes behind for the next attempt or for the failure
						// update.
						dao.rollback(false);
						if (isRetry(ex, i)) {
							logger.debug("%%%%%%Retry Error " + (i + 1) + "/" + stop + ":" + codiceOperazione + " - "
									+ ex.getMessage(), ex);
							try {
								// Math.random() lies in [0, 1), so the pause lies in [500, 2501)
								// milliseconds, for example about 1500 ms for a draw of 0.5. An
								// interrupt only cuts the pause short.
								Thread.sleep((long) (Math.random() * range + 500));
							} catch (InterruptedException exx) {
							}
							continue;
						} else {
							logger.error("Error :" + codiceOperazione + " - " + ex.getMessage(), ex);
							// A null message or one equal to " - " falls back to ex.toString(), so
							// the stored trace is not empty or just the separator.
							String trace = ex.getMessage() == null || " - ".equals(ex.getMessage()) ? ex.toString()
									: ex.getMessage();
							// Texts of up to 255 characters are kept whole. Longer ones are cut to
							// their first 250, so a 300-character message is stored as 250
							// characters. A null stays null.
							trace = trace == null || trace.length() <= 255 ? trace : trace.substring(0, 250);
							eventBackup.setState(2L);
							eventBackup.setTrace(trace);
							dao.update(eventBackup);
							// A non-retryable error ends the attempts at once. The failure update
							// is left for the commit after the loop.
							break;
						}
					}
				}

				// Commits the failure record written by the catch block; after a successful
				// attempt, nothing new is pending here.
				dao.commit();
				// Clearing the session after each event keeps loaded entities from piling up over
				// a long list and from leaking into the next event.
				dao.getCntSQL().cmdHome.getSession().clear();
				logger.info(
						"STOP  **************************************************************\n**************************************************************");
			}
		} catch (Exception ex) {
			// Errors outside the per-event catch, such as connection setup, reader initialisation
			// or the stop check, end the whole run here.
			logger.error("" + ex.getMessage(), ex);
		} finally {
			try {
				// Runs on every exit path, so work not yet committed, for example from an event
				// cut short by a stop request, is rolled back.
				dao.rollback(true);
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Runs one attempt for one event. The ERC field picks the user or organisational-unit path. A
	 * null ERC makes equalsIgnoreCase throw a NullPointerException, which reaches the caller's
	 * catch.
	 */
	private void doWork(EventDAO dao, UserErcDao userErcReader, OrgUnitErcDao orgUnitErcReader, EventIn event, Long id,
			EventInBean eBean) throws Exception {
		String erc = event.getErc();
		// -1 means no flow has set a state. If the value is still -1 at the end, the event row is
		// deleted rather than updated.
		eBean.setState(-1L);
		logger.info("Evento: " + eBean);

		// Any ERC other than USER_ERC, compared case-insensitively, takes the organisational-unit
		// path, including unknown values.
		if (erc.equalsIgnoreCase("USER_ERC")) {
			// The reader is primed with the event before the before flow runs, so that
			// getUserErcBean returns data for this event.
			userErcReader.beforeNext(event);

			beforeUser(dao, eBean, userErcReader);

			// The id is set again after the before flow so that the event converted from the bean
			// keeps the id of the row being processed.
			eBean.setId(id);
			event = (EventIn) reConverter.convertEventBean2Event(eBean);
			// The operation is read from the bean after the before flow, so a rule that raises it
			// to 500 or more skips buildNext and the operation flow altogether.
			if (event.getOperation() < 500) {
				userErcReader.buildNext(event);

				executeOperation(dao, eBean, userErcReader);
			}
		} else {
			orgUnitErcReader.beforeNext(event);

			beforeOU(dao, eBean, orgUnitErcReader);

			eBean.setId(id);
			event = (EventIn) reConverter.convertEventBean2Event(eBean);
			if (event.getOperation() < 500) {
				orgUnitErcReader.buildNext(event);

				toTmpOrgUnitErc(dao, eBean, orgUnitErcReader);
			}
		}

		long state = eBean.getState();
		eBean.setId(id);

		// A state set by any flow is written back through update. An untouched -1 means the event
		// is finished, and its row is merged into the session and deleted.
		if (state != -1L) {
			event = (EventIn) reConverter.convertEventBean2Event(eBean);
			dao.update(event);
		} else {
			// Merging attaches the converted event to the current session, which delete needs
			// because the object came from a bean conversion rather than a session load.
			event = (EventIn) dao.getCntSQL().cmdHome.getSession().merge(event);
			dao.delete(event);
		}
	}

	/**
	 * Polling driver. It repeatedly loads up to 50 pending events for the scheduled or real-time
	 * queue and processes each with one attempt, until a query returns none.
	 */
	public void oldRun() {
		EventDAO dao = new EventDAO(logger);
		try {
			dao.setConnection(true, dbUser, "Rule Engine IN", null, "AccessGovernanceCore");

			int eventiDaPropagare = 50;
			logger.debug("Event to process: " + eventiDaPropagare);

			UserErcDao userErcReader = new UserErcDao(isScheduled, logger);
			userErcReader.setDAO(dao);
			userErcReader.initProperties();

			OrgUnitErcDao orgUnitErcReader = new OrgUnitErcDao(isScheduled, logger);
			orgUnitErcReader.setDAO(dao);
			orgUnitErcReader.initProperties();

			// The loop ends only when findEventIN returns an empty list, so the run keeps going
			// for as long as the query keeps returning rows.
			List<EventIn> events = dao.findEventIN(eventiDaPropagare, isScheduled);
			EventIn event;
			EventInBean eBean;
			EventIn eventBackup = new EventIn();

			String erc;
			String codiceOperazione;
			long state;
			String extTable;
			Long id = null;

			while (!events.isEmpty()) {

				for (EventIn e : events) {
					stopProcess.throwExceptionifStopped();
					// The backup starts as the list element itself, so a failure in checkID or in
					// the conversion below still marks the original event.
					eventBackup = e;
					try {
						event = (EventIn) dao.getCntSQL().cmdHome.checkID(e, true);
						id = event.getId();
						extTable = String.valueOf(event.getExtTable());
						codiceOperazione = "MR_IN_" + id + "_" + extTable;

						if (isScheduled) {
							codiceOperazione = "MR_SC_IN_" + id + "_" + extTable;
						}

						dao.setCodOperation(codiceOperazione);

						logger.info(
								"*************************************************************\n*************************************************************");
						logger.info("START \n\t\t\t- Event propagation " + codiceOperazione);

						erc = event.getErc();
						eBean = (EventInBean) reConverter.convertEvent2EventBean(event);
						// From here on, the failure record is the converted event rather than the
						// list element.
						eventBackup = (EventIn) reConverter.convertEventBean2Event(eBean);
						// This does the same work as doWork, but inline: a single attempt with no
						// retry and no copy of the bean per attempt.
						eBean.setState(-1L);
						logger.info("Evento: " + eBean);

						if (erc.equalsIgnoreCase("USER_ERC")) {
							userErcReader.beforeNext(event);

							beforeUser(dao, eBean, userErcReader);

							eBean.setId(id);
							event = (EventIn) reConverter.convertEventBean2Event(eBean);
							if (event.getOperation() < 500) {
								userErcReader.buildNext(event);

								executeOperation(dao, eBean, userErcReader);
							}
						} else {
							orgUnitErcReader.beforeNext(event);

							beforeOU(dao, eBean, orgUnitErcReader);

							eBean.setId(id);
							event = (EventIn) reConverter.convertEventBean2Event(eBean);
							if (event.getOperation() < 500) {
								orgUnitErcReader.buildNext(event);

								toTmpOrgUnitErc(dao, eBean, orgUnitErcReader);
							}
						}

						state = eBean.getState();
						eBean.setId(id);

						if (state != -1L) {
							event = (EventIn) reConverter.convertEventBean2Event(eBean);
							dao.update(event);
						} else {
							event = (EventIn) dao.getCntSQL().cmdHome.getSession().merge(event);
							dao.delete(event);
						}

						dao.commit();
					} catch (Throwable ex) {
						logger.error(ex.getMessage(), ex);
						// Rolls back the event's partial work first, so the failure update below
						// is the only change that the next commit writes.
						dao.rollback(false);
						// Unlike newRun, a message of " - " is stored as it is; only a null
						// message falls back to ex.toString().
						String trace = ex.getMessage() != null ? ex.getMessage() : ex.toString();
						trace = trace == null || trace.length() <= 255 ? trace : trace.substring(0, 250);
						eventBackup.setState(2L);
						eventBackup.setTrace(trace);
						// If this update throws, it escapes the per-event catch and reaches the
						// outer catch, which ends the whole run.
						dao.update(eventBackup);
					}

					// Commits the failure update when there is one. After a successful event it
					// has nothing new to write.
					dao.commit();
					dao.getCntSQL().cmdHome.getSession().clear();
					logger.info(
							"STOP  **************************************************************\n**************************************************************");
				}

				// Polls again for the next batch after the whole batch has been processed.
				events = dao.findEventIN(eventiDaPropagare, isScheduled);
			}
		} catch (Exception ex) {
			logger.error("" + ex.getMessage(), ex);
		} finally {
			try {
				dao.rollback(true);
			} catch (Exception e) {
			}
		}
	}

	/**
	 * The scheduled offset is removed before matching, so a scheduled operation of 102 takes the
	 * USER_MODIFY case like a real-time 2. Unmatched values fall through with no flow and no
	 * error.
	 */
	private void executeOperation(SQLH sql, EventInBean event, UserErcDao ercReader) throws Exception {
		int operation = event.getOperation().intValue();
		if (isScheduled) {
			operation -= 100;
		}

		switch (operation) {
		case USER_ADD:
			insertPerson(sql, event, ercReader);
			break;

		case USER_MODIFY:
			modifyPerson(sql, event, ercReader);
			break;

		case USER_REMOVE:
			deletePerson(sql, event, ercReader);
			break;
		case USER_MOVE:
			moveEmploy(sql, event, ercReader);
			break;
		}
	}

	/**
	 * Same offset and dispatch as executeOperation, for organisational-unit codes 9 to 11. A user
	 * code such as 1 arriving on this path matches nothing.
	 */
	private void toTmpOrgUnitErc(SQLH sql, EventInBean event, OrgUnitErcDao ercReader) throws Exception {
		int operation = event.getOperation().intValue();
		if (isScheduled) {
			operation -= 100;
		}

		switch (operation) {
		case ORG_UNIT_ADD:
			insertOU(sql, event, ercReader);
			break;

		case ORG_UNIT_MODIFY:
			modifyOU(sql, event, ercReader);
			break;

		case ORG_UNIT_REMOVE:
			deleteOU(sql, event, ercReader);
			break;
		}
	}

	/**
	 * Runs the user before flow. It is the only flow on the user path that runs for every event,
	 * whatever the operation, and it may change the bean state or operation that doWork reads
	 * afterwards.
	 */
	private void beforeUser(SQLH sql, EventInBean eventBean, UserErcDao ercReader) throws Exception {
		logger.info("START ");

		UserErcBean ercBean = ercReader.getUserErcBean();
		FlowBean flowBean = new FlowBean();

		flowBean.setName(ID_FLOW_USER_BEFORE);
		flowBean.setFlowContext_id(Flow.LIVEEVENTS_IN_USERBEFORE.getFlowContext().getValue());
		flowBean.setFlowEventType_name(Flow.LIVEEVENTS_IN_USERBEFORE.getFlowEventType().getName());

		RuleDAONew dao = new RuleDAONew(logger);
		dao.setDAO(sql);
		// Default parameters are looked up by flow name, context and event type. The map is keyed
		// by group name.
		HashMap<String, DefaultParamsBean> cfgHM = dao.findDefaultParameters(flowBean);

		// HashMap.get returns null for a missing group, so the rules and the Java flow can receive
		// null parameters. A value of another class makes the cast throw ClassCastException.
		UserBeforeParam globalParams = (UserBeforeParam) cfgHM.get(DefaultParamsBean.GLOBAL_GROUP_NAME);

		UserBeforeParam customParams = (UserBeforeParam) cfgHM.get(DefaultParamsBean.DEFAULT_GROUP_NAME);
		if (customParams != null && customParams.getMultipleCfgEntity() != null) {
		}

		// The order of the array is the order in which the beans are handed to the rule engine;
		// the two parameter slots may hold null.
		AbstractBean[] beans = new AbstractBean[] { eventBean, ercBean, globalParams, customParams };

		// The before flow is run without a FlowType phase, unlike the operation flows, which run
		// BEFORE, RUN and AFTER phases.
		boolean executed = abstractSynchEvent.executeDrools(RULECLASS, PROCESS_TYPE, ID_FLOW_USER_BEFORE, beans, sql);
		// The Java default flow runs only when the rule engine reports no execution and Java rules
		// are enabled, so at most one of the two handles the event.
		if (!executed && isJavaRulesEnabled) {
			UserBeforeDefFlowNew userBeforeFlow = new UserBeforeDefFlowNew(logger);
			userBeforeFlow.execute(sql, eventBean, ercBean, globalParams, customParams);
		}
		logger.info("STOP ");
	}

	/**
	 * The organisational-unit counterpart of beforeUser. It passes the reader's ERC bean and the
	 * same two parameter groups to the ORGUNITBEFORE flow.
	 */
	private void beforeOU(SQLH sql, EventInBean eventBean, OrgUnitErcDao ercReader) throws Exception {
		logger.info("START ");

		OrgUnitErcBean ouErc = ercReader.getOrgUnitErc();
		FlowBean flowBean = new FlowBean();

		flowBean.setName(Flow.LIVEEVENTS_IN_ORGUNITBEFORE.getName());
		flowBean.setFlowContext_id(Flow.LIVEEVENTS_IN_ORGUNITBEFORE.getFlowContext().getValue());
		flowBean.setFlowEventType_name(Flow.LIVEEVENTS_IN_ORGUNITBEFORE.getFlowEventType().getName());

		RuleDAONew dao = new RuleDAONew(logger);
		dao.setDAO(sql);
		HashMap<String, DefaultParamsBean> cfgHM = dao.findDefaultParameters(flowBean);

		OrgUnitBeforeParam globalParams = (OrgUnitBeforeParam) cfgHM.get(DefaultParamsBean.GLOBAL_GROUP_NAME);

		OrgUnitBeforeParam customParams = (OrgUnitBeforeParam) cfgHM.get(DefaultParamsBean.DEFAULT_GROUP_NAME);
		if (customParams != null && customParams.getMultipleCfgEntity() != null) {
		}

		AbstractBean[] beans = new AbstractBean[] { eventBean, ouErc, globalParams, customParams };

		boolean executed = abstractSynchEvent.executeDrools(RULECLASS, PROCESS_TYPE, ID_FLOW_ORG_UNIT_BEFORE, beans,
				sql);
		if (!executed && isJavaRulesEnabled) {
			OrgUnitBeforeDefFlowNew orgUnitBeforeFlow = new OrgUnitBeforeDefFlowNew(logger);
			orgUnitBeforeFlow.execute(sql, eventBean, ouErc, globalParams, customParams);
		}

		logger.info("STOP ");
	}

	/**
	 * Adds a user. It reads the ERC, user, external-info and org-unit beans that the reader built
	 * in buildNext, so buildNext must run first for this event.
	 */
	private void insertPerson(SQLH sql, EventInBean event, UserErcDao ercReader) throws Exception {
		logger.info("START ");

		UserErcBean ercBean = ercReader.getUserErcBean();
		UserBean userBean = ercReader.getUserBean();
		ExternalInfo extInfo = ercReader.getExtInfo();
		OrgUnitBean orgUnitBean = ercReader.getOrgUnitBean();
		FlowBean flowBean = new FlowBean();

		flowBean.setName(ID_FLOW_USER_ADD);
		flowBean.setFlowContext_id(Flow.LIVEEVENTS_IN_USERADD.getFlowContext().getValue());
		flowBean.setFlowEventType_name(Flow.LIVEEVENTS_IN_USERADD.getFlowEventType().getName());

		RuleDAONew dao = new RuleDAONew(logger);
		dao.setDAO(sql);
		HashMap<String, DefaultParamsBean> cfgHM = dao.findDefaultParameters(flowBean);

		UserAddParam globalParams = (UserAddParam) cfgHM.get(DefaultParamsBean.GLOBAL_GROUP_NAME);

		UserAddParam customParams = (UserAddParam) cfgHM.get(DefaultParamsBean.DEFAULT_GROUP_NAME);
		if (customParams != null && customParams.getMultipleCfgEntity() != null) {
		}

		// Every phase below receives the same array, so changes that BEFORE rules make to these
		// beans are visible to RUN, to the Java fallback and to AFTER.
		AbstractBean[] beans = new AbstractBean[] { event, ercBean, userBean, extInfo, orgUnitBean, globalParams,
				customParams };

		// The BEFORE and AFTER phases run only for real-time events. Their results are ignored,
		// and only the RUN result decides the Java fallback.
		if (!isScheduled) {
			abstractSynchEvent.executeDrools(RULECLASS, PROCESS_TYPE, ID_FLOW_USER_ADD, FlowType.BEFORE, beans, sql);
		}
		boolean executed = abstractSynchEvent.executeDrools(RULECLASS, PROCESS_TYPE, ID_FLOW_USER_ADD, FlowType.RUN,
				beans, sql);

		// The Java flow takes its arguments in its own order rather than the order of the rule
		// array.
		if (!executed && isJavaRulesEnabled) {
			UserAddDefFlowNew userAddFlow = new UserAddDefFlowNew(logger);
			userAddFlow.execute(sql, userBean, ercBean, event, extInfo, orgUnitBean, globalParams, customParams);
		}

		if (!isScheduled) {
			abstractSynchEvent.executeDrools(RULECLASS, PROCESS_TYPE, ID_FLOW_USER_ADD, FlowType.AFTER, beans, sql);
		}

		logger.info("STOP ");
	}

	/**
	 * Modifies a user, following the same phase pattern and fallback as insertPerson with the
	 * USERMODIFY flow.
	 */
	private void modifyPerson(SQLH sql, EventInBean event, UserErcDao ercReader) throws Exception {
		logger.info("START ");

		UserErcBean ercBean = ercReader.getUserErcBean();
		UserBean userBean = ercReader.getUserBean();
		ExternalInfo extInfo = ercReader.getExtInfo();
		OrgUnitBean orgUnitBean = ercReader.getOrgUnitBean();
		FlowBean flowBean = new FlowBean();

		flowBean.setName(ID_FLOW_USER_MODIFY);
		flowBean.setFlowContext_id(Flow.LIVEEVENTS_IN_USERMODIFY.getFlowContext().getValue());
		flowBean.setFlowEventType_name(Flow.LIVEEVENTS_IN_USERMODIFY.getFlowEventType().getName());

		RuleDAONew dao = new RuleDAONew(logger);
		dao.setDAO(sql);
		HashMap<String, DefaultParamsBean> cfgHM = dao.findDefaultParameters(flowBean);

		UserModifyParam globalParams = (UserModifyParam) cfgHM.get(DefaultParamsBean.GLOBAL_GROUP_NAME);

		UserModifyParam customParams = (UserModifyParam) cfgHM.get(DefaultParamsBean.DEFAULT_GROUP_NAME);
		if (customParams != null && customParams.getMultipleCfgEntity() != null) {
		}

		AbstractBean[] beans = new AbstractBean[] { event, ercBean, userBean, extInfo, orgUnitBean, globalParams,
				customParams };

		if (!isScheduled) {
			abstractSynchEvent.executeDrools(RULECLASS, PROCESS_TYPE, ID_FLOW_USER_MODIFY, FlowType.BEFORE, beans, sql);
		}
		boolean executed = abstractSynchEvent.executeDrools(RULECLASS, PROCESS_TYPE, ID_FLOW_USER_MODIFY, FlowType.RUN,
				beans, sql);
		if (!executed && isJavaRulesEnabled) {
			UserModifyDefFlowNew userModifyFlow = new UserModifyDefFlowNew(logger);
			userModifyFlow.execute(sql, event, userBean, extInfo, ercBean, orgUnitBean, globalParams, customParams);
		}

		if (!isScheduled) {
			abstractSynchEvent.executeDrools(RULECLASS, PROCESS_TYPE, ID_FLOW_USER_MODIFY, FlowType.AFTER, beans, sql);
		}

		logger.info("STOP ");
	}

	/**
	 * Removes a user, following the same phase pattern as insertPerson with the USERREMOVE flow.
	 */
	private void deletePerson(SQLH sql, EventInBean event, UserErcDao ercReader) throws Exception {
		logger.info("START ");

		UserErcBean ercBean = ercReader.getUserErcBean();
		UserBean userBean = ercReader.getUserBean();
		ExternalInfo extInfo = ercReader.getExtInfo();
		OrgUnitBean orgUnitBean = ercReader.getOrgUnitBean();
		FlowBean flowBean = new FlowBean();

		flowBean.setName(ID_FLOW_USER_REMOVE);
		flowBean.setFlowContext_id(Flow.LIVEEVENTS_IN_USERREMOVE.getFlowContext().getValue());
		flowBean.setFlowEventType_name(Flow.LIVEEVENTS_IN_USERREMOVE.getFlowEventType().getName());

		RuleDAONew dao = new RuleDAONew(logger);
		dao.setDAO(sql);
		HashMap<String, DefaultParamsBean> cfgHM = dao.findDefaultParameters(flowBean);

		UserRemoveParam globalParams = (UserRemoveParam) cfgHM.get(DefaultParamsBean.GLOBAL_GROUP_NAME);

		UserRemoveParam customParams = (UserRemoveParam) cfgHM.get(DefaultParamsBean.DEFAULT_GROUP_NAME);
		if (customParams != null && customParams.getMultipleCfgEntity() != null) {
		}

		AbstractBean[] beans = new AbstractBean[] { event, ercBean, userBean, extInfo, orgUnitBean, globalParams,
				customParams };

		if (!isScheduled) {
			abstractSynchEvent.executeDrools(RULECLASS, PROCESS_TYPE, ID_FLOW_USER_REMOVE, FlowType.BEFORE, beans, sql);
		}
		boolean executed = abstractSynchEvent.executeDrools(RULECLASS, PROCESS_TYPE, ID_FLOW_USER_REMOVE, FlowType.RUN,
				beans, sql);
		if (!executed && isJavaRulesEnabled) {
			UserRemoveDefFlowNew userRemoveFlow = new UserRemoveDefFlowNew(logger);
			// The Java removal flow gets only the user bean and the parameters, while the rule
			// phases also see the event, ERC, external-info and org-unit beans.
			userRemoveFlow.execute(sql, userBean, globalParams, customParams);
		}

		if (!isScheduled) {
			abstractSynchEvent.executeDrools(RULECLASS, PROCESS_TYPE, ID_FLOW_USER_REMOVE, FlowType.AFTER, beans, sql);
		}

		logger.info("STOP ");
	}

	/**
	 * Adds an organisational unit. Its beans come from the organisational-unit reader that
	 * buildNext prepared; it does not use the user ERC reader.
	 */
	private void insertOU(SQLH sql, EventInBean event, OrgUnitErcDao ercReader) throws Exception {
		logger.info("START ");

		OrgUnitBean orgUnitBean = ercReader.getOrgUnit();
		OrgUnitErcBean ouErc = ercReader.getOrgUnitErc();
		FlowBean flowBean = new FlowBean();

		flowBean.setName(ID_FLOW_ORG_UNIT_ADD);
		flowBean.setFlowContext_id(Flow.LIVEEVENTS_IN_ORGUNITADD.getFlowContext().getValue());
		flowBean.setFlowEventType_name(Flow.LIVEEVENTS_IN_ORGUNITADD.getFlowEventType().getName());

		RuleDAONew dao = new RuleDAONew(logger);
		dao.setDAO(sql);
		HashMap<String, DefaultParamsBean> cfgHM = dao.findDefaultParameters(flowBean);

		OrgUnitAddParam globalParams = (OrgUnitAddParam) cfgHM.get(DefaultParamsBean.GLOBAL_GROUP_NAME);

		OrgUnitAddParam customParams = (OrgUnitAddParam) cfgHM.get(DefaultParamsBean.DEFAULT_GROUP_NAME);
		if (customParams != null && customParams.getMultipleCfgEntity() != null) {
		}

		AbstractBean[] beans = new AbstractBean[] { event, orgUnitBean, ouErc, globalParams, customParams };

		// As on the user side, only real-time events get the BEFORE and AFTER phases around RUN.
		if (!isScheduled) {
			abstractSynchEvent.executeDrools(RULECLASS, PROCESS_TYPE, ID_FLOW_ORG_UNIT_ADD, FlowType.BEFORE, beans,
					sql);
		}

		boolean executed = abstractSynchEvent.executeDrools(RULECLASS, PROCESS_TYPE, ID_FLOW_ORG_UNIT_ADD, FlowType.RUN,
				beans, sql);

		// The event bean goes to the rules but not to the Java flow, which gets only the unit, its
		// ERC and the parameters.
		if (!executed && isJavaRulesEnabled) {
			OrgUnitAddDefFlowNew orgUnitAddFlow = new OrgUnitAddDefFlowNew(logger);
			orgUnitAddFlow.execute(sql, orgUnitBean, ouErc, globalParams, customParams);
		}

		if (!isScheduled) {
			abstractSynchEvent.executeDrools(RULECLASS, PROCESS_TYPE, ID_FLOW_ORG_UNIT_ADD, FlowType.AFTER, beans, sql);
		}

		logger.info("STOP ");
	}

	/**
	 * Modifies an organisational unit, following the same phase pattern and fallback as insertOU
	 * with the ORGUNITMODIFY flow.
	 */
	private void modifyOU(SQLH sql, EventInBean event, OrgUnitErcDao ercReader) throws Exception {
		logger.info("START ");

		OrgUnitBean orgUnitBean = ercReader.getOrgUnit();
		OrgUnitErcBean ouErc = ercReader.getOrgUnitErc();
		FlowBean flowBean = new FlowBean();

		flowBean.setName(ID_FLOW_ORG_UNIT_MODIFY);
		flowBean.setFlowContext_id(Flow.LIVEEVENTS_IN_ORGUNITMODIFY.getFlowContext().getValue());
		flowBean.setFlowEventType_name(Flow.LIVEEVENTS_IN_ORGUNITMODIFY.getFlowEventType().getName());

		RuleDAONew dao = new RuleDAONew(logger);
		dao.setDAO(sql);
		HashMap<String, DefaultParamsBean> cfgHM = dao.findDefaultParameters(flowBean);

		OrgUnitModifyParam globalParams = (OrgUnitModifyParam) cfgHM.get(DefaultParamsBean.GLOBAL_GROUP_NAME);

		OrgUnitModifyParam customParams = (OrgUnitModifyParam) cfgHM.get(DefaultParamsBean.DEFAULT_GROUP_NAME);
		if (customParams != null && customParams.getMultipleCfgEntity() != null) {
		}

		AbstractBean[] beans = new AbstractBean[] { event, orgUnitBean, ouErc, globalParams, customParams };

		if (!isScheduled) {
			abstractSynchEvent.executeDrools(RULECLASS, PROCESS_TYPE, ID_FLOW_ORG_UNIT_MODIFY, FlowType.BEFORE, beans,
					sql);
		}
		boolean executed = abstractSynchEvent.executeDrools(RULECLASS, PROCESS_TYPE, ID_FLOW_ORG_UNIT_MODIFY,
				FlowType.RUN, beans, sql);

		if (!executed && isJavaRulesEnabled) {
			OrgUnitModifyDefFlowNew orgUnitModifyFlow = new OrgUnitModifyDefFlowNew(logger);
			orgUnitModifyFlow.execute(sql, orgUnitBean, ouErc, globalParams, customParams);
		}

		if (!isScheduled) {
			abstractSynchEvent.executeDrools(RULECLASS, PROCESS_TYPE, ID_FLOW_ORG_UNIT_MODIFY, FlowType.AFTER, beans,
					sql);
		}

		logger.info("STOP ");
	}

	/**
	 * Removes an organisational unit, following the same phase pattern and fallback as insertOU
	 * with the ORGUNITREMOVE flow.
	 */
	private void deleteOU(SQLH sql, EventInBean event, OrgUnitErcDao ercReader) throws Exception {
		logger.info("START ");

		OrgUnitBean orgUnitBean = ercReader.getOrgUnit();
		OrgUnitErcBean ouErc = ercReader.getOrgUnitErc();
		FlowBean flowBean = new FlowBean();

		flowBean.setName(ID_FLOW_ORG_UNIT_REMOVE);
		flowBean.setFlowContext_id(Flow.LIVEEVENTS_IN_ORGUNITREMOVE.getFlowContext().getValue());
		flowBean.setFlowEventType_name(Flow.LIVEEVENTS_IN_ORGUNITREMOVE.getFlowEventType().getName());

		RuleDAONew dao = new RuleDAONew(logger);
		dao.setDAO(sql);
		HashMap<String, DefaultParamsBean> cfgHM = dao.findDefaultParameters(flowBean);

		OrgUnitRemoveParam globalParams = (OrgUnitRemoveParam) cfgHM.get(DefaultParamsBean.GLOBAL_GROUP_NAME);

		OrgUnitRemoveParam customParams = (OrgUnitRemoveParam) cfgHM.get(DefaultParamsBean.DEFAULT_GROUP_NAME);
		if (customParams != null && customParams.getMultipleCfgEntity() != null) {
		}

		AbstractBean[] beans = new AbstractBean[] { event, orgUnitBean, ouErc, globalParams, customParams };

		if (!isScheduled) {
			abstractSynchEvent.executeDrools(RULECLASS, PROCESS_TYPE, ID_FLOW_ORG_UNIT_REMOVE, FlowType.BEFORE, beans,
					sql);
		}
		boolean executed = abstractSynchEvent.executeDrools(RULECLASS, PROCESS_TYPE, ID_FLOW_ORG_UNIT_REMOVE,
				FlowType.RUN, beans, sql);

		if (!executed && isJavaRulesEnabled) {
			OrgUnitRemoveDefFlowNew orgUnitRemoveFlow = new OrgUnitRemoveDefFlowNew(logger);
			orgUnitRemoveFlow.execute(sql, orgUnitBean, ouErc, globalParams, customParams);
		}

		if (!isScheduled) {
			abstractSynchEvent.executeDrools(RULECLASS, PROCESS_TYPE, ID_FLOW_ORG_UNIT_REMOVE, FlowType.AFTER, beans,
					sql);
		}

		logger.info("STOP ");
	}

	/**
	 * Handles operation 12, after the scheduled offset is removed, through the USERMOVE flow,
	 * following the same phase pattern as the other user operations.
	 */
	private void moveEmploy(SQLH sql, EventInBean event, UserErcDao ercReader) throws Exception {
		logger.info("START ");

		UserErcBean ercBean = ercReader.getUserErcBean();
		UserBean userBean = ercReader.getUserBean();
		ExternalInfo extInfo = ercReader.getExtInfo();
		OrgUnitBean orgUnitBean = ercReader.getOrgUnitBean();
		FlowBean flowBean = new FlowBean();

		flowBean.setName(ID_FLOW_USER_MOVE);
		flowBean.setFlowContext_id(Flow.LIVEEVENTS_IN_USERMOVE.getFlowContext().getValue());
		flowBean.setFlowEventType_name(Flow.LIVEEVENTS_IN_USERMOVE.getFlowEventType().getName());

		RuleDAONew dao = new RuleDAONew(logger);
		dao.setDAO(sql);
		HashMap<String, DefaultParamsBean> cfgHM = dao.findDefaultParameters(flowBean);

		UserMoveParam globalParams = (UserMoveParam) cfgHM.get(DefaultParamsBean.GLOBAL_GROUP_NAME);

		UserMoveParam customParams = (UserMoveParam) cfgHM.get(DefaultParamsBean.DEFAULT_GROUP_NAME);
		if (customParams != null && customParams.getMultipleCfgEntity() != null) {
		}

		AbstractBean[] beans = new AbstractBean[] { event, ercBean, userBean, extInfo, orgUnitBean, globalParams,
				customParams };

		if (!isScheduled) {
			abstractSynchEvent.executeDrools(RULECLASS, PROCESS_TYPE, ID_FLOW_USER_MOVE, FlowType.BEFORE, beans, sql);
		}
		boolean executed = abstractSynchEvent.executeDrools(RULECLASS, PROCESS_TYPE, ID_FLOW_USER_MOVE, FlowType.RUN,
				beans, sql);

		if (!executed && isJavaRulesEnabled) {
			UserMoveDefFlowNew userMoveFlow = new UserMoveDefFlowNew(logger);
			// The Java move flow gets the user, ERC and org-unit beans but not the event or
			// external info.
			userMoveFlow.execute(sql, userBean, ercBean, orgUnitBean, globalParams, customParams);
		}

		if (!isScheduled) {
			abstractSynchEvent.executeDrools(RULECLASS, PROCESS_TYPE, ID_FLOW_USER_MOVE, FlowType.AFTER, beans, sql);
		}

		logger.info("STOP ");
	}
}
