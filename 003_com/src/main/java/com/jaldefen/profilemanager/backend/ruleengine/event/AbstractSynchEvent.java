/*
 * Runs a stored Drools rule flow over a set of objects and converts event entities to and from
 * their bean form. executeDrools always takes the stateful path: it checks its arguments, fetches
 * the RuleBase through a per-instance cache that falls back to RuleDAO, then opens a session,
 * attaches the two logging listeners, publishes the SQLH as the global "sql", inserts the objects,
 * starts the named process and fires all rules. The two conversion methods copy the shared event
 * fields across after the generic converter runs. They handle the EventIn, EventOut and
 * EventTarget types.
 */
package com.jaldefen.profilemanager.backend.ruleengine.event;

import com.jaldefen.pm.entity.Bean;
import com.jaldefen.pm.web.bean.AbstractBean;
import com.jaldefen.profilemanager.backend.connector.log.Log;
import com.jaldefen.profilemanager.backend.dao.RuleDAO;
import com.jaldefen.profilemanager.backend.dao.db.SQLH;
import com.jaldefen.profilemanager.backend.hbean.event.EventIn;
import com.jaldefen.profilemanager.backend.hbean.event.EventOut;
import com.jaldefen.profilemanager.backend.hbean.event.EventTarget;
import com.jaldefen.profilemanager.backend.utility.CachedObj;
import com.jaldefen.profilemanager.backend.utility.converters.ConverterImplWrapper;
import com.jaldefen.profilemanager.common.bean.event.EventBean;
import com.jaldefen.profilemanager.common.bean.event.EventOutBean;
import com.jaldefen.profilemanager.common.bean.event.EventTargetBean;
import com.jaldefen.profilemanager.common.ruleengine.exception.VetoException;

import java.util.HashMap;

import org.drools.RuleBase;
import org.drools.StatefulSession;
import org.drools.StatelessSession;
import org.drools.spi.ConsequenceException;

public class AbstractSynchEvent {

	/**
	 * Public entry point; the stateless variant below is not reached from here.
	 */
	public void executeDrools(String processType, String process, Object[] beans, SQLH sql) throws Exception {
		executeStatefullDrools(processType, process, beans, sql);
	}

	/**
	 * Passes the array to a stateless session as one batch. Unlike the stateful path, it attaches
	 * only the working-memory listener, starts no process and does not catch vetoes.
	 */
	private void executeStatelessDrools(String processType, String process, AbstractBean[] beans, SQLH sql) throws Exception {
		if ((processType != null) && (process != null) && (sql != null)) {
			RuleBase ruleBase = getFromCache(processType, process, sql);
			if (ruleBase != null) {
				StatelessSession session = ruleBase.newStatelessSession();
				session.addEventListener(new SynchWorkingMemoryEventListener(Log.getLog(sql.getRealmDB(), sql.getLogExt())));
				session.setGlobal("sql", sql);
				session.execute(beans);
			}
			else
				Log.getLog(sql.getRealmDB(), sql.getLogExt()).info("RuleFlow not found");
		}
		else
			throw new Exception("Eccezione durante l'esecuzione delle regole");
	}

	private void executeStatefullDrools(String processType, String process, Object[] beans, SQLH sql) throws Exception {
		// A null type, process or SQLH is refused before any logging, because the logger is
		// obtained from sql.
		if ((processType != null) && (process != null) && (sql != null)) {
			RuleBase ruleBase = getFromCache(processType, process, sql);
			Log.getLog(sql.getRealmDB(), sql.getLogExt()).info("START " + "\n\t\t\tProcesso " + processType + "/" + process);
			if (ruleBase != null) {
				StatefulSession session = ruleBase.newStatefulSession();

				session.addEventListener(new SynchWorkingMemoryEventListener(Log.getLog(sql.getRealmDB(), sql.getLogExt())));
				session.addEventListener(new SynchAgendaEventListener(Log.getLog(sql.getRealmDB(), sql.getLogExt())));
				Log.getLog(sql.getRealmDB(), sql.getLogExt()).info("Inserito oggetto globale sql: " + sql);
				// The global is set before any fact is inserted or rule fired, so rule conditions
				// and consequences can refer to "sql".
				session.setGlobal("sql", sql);
				Log.getLog(sql.getRealmDB(), sql.getLogExt()).info("Popolamento della working memory");
				// Null entries and a null array are skipped rather than inserted.
				if (beans != null)
					for (Object bean : beans)
						if (bean != null)
							session.insert(bean);
				// Activates the rule flow whose id is the process name; without it, rules bound to
				// ruleflow groups would not be placed on the agenda.
				session.startProcess(process);

				try {
					session.fireAllRules();
				} catch (ConsequenceException ce) {
					// A VetoException raised inside a rule consequence ends the run quietly with
					// an info log and no error to the caller. Any other consequence failure
					// propagates.
					if (ce.getCause() instanceof VetoException)
						Log.getLog(sql.getRealmDB(), sql.getLogExt()).info("[VetoException] " + ((VetoException) ce.getCause()).getMessage());
					else
						throw ce;
				} finally {
					// Releases the session whether firing succeeded, was vetoed or failed.
					session.dispose();
				}
			}
			else
				Log.getLog(sql.getRealmDB(), sql.getLogExt()).info("RuleFlow not found");

			// Reached after a normal run, a veto or a missing rule base, but not when an exception
			// propagates.
			Log.getLog(sql.getRealmDB(), sql.getLogExt()).info("STOP " + "\n\t\t\tProcesso " + processType + "/" + process);
		}
		else
			throw new Exception("Eccezione durante l'esecuzione delle regole");
	}

	/*
	 * Cached Object
	 */
	private HashMap<String, CachedObj> ruleBaseCache = new HashMap<String, CachedObj>();

	/**
	 * Returns a cached RuleBase while its CachedObj reports valid. Otherwise it drops the stale
	 * entry, loads the rule base again through RuleDAO using the caller's SQLH and caches the
	 * result.
	 */
	private RuleBase getFromCache(String processType, String process, SQLH sql) throws Exception {
		Log.getLog(sql.getRealmDB(), sql.getLogExt()).debug("RuleBase: " + processType + "/" + process);
		RuleBase ruleBase = null;
		// The key is the lowercased concatenation, so "User"/"Create" and "user"/"create" share
		// the entry "usercreate".
		String key = new StringBuilder().append(processType).append(process).toString().toLowerCase();
		if (ruleBaseCache.containsKey(key)) {
			CachedObj cO = ruleBaseCache.get(key);
			// An expired entry is removed before reloading, so the map keeps at most one entry per
			// key.
			if (cO.isValid())
				return (RuleBase) cO.getObject();
			else
				ruleBaseCache.remove(key);
		}

		RuleDAO dao = new RuleDAO();
		dao.setSQLH(sql);
		// A null result from the DAO is wrapped and cached like any other value, and is then
		// returned to the caller.
		ruleBase = dao.getRuleBase(processType, process);

		CachedObj cO = new CachedObj(ruleBase, 300000L);// 5 minuti di cache
		ruleBaseCache.put(key, cO);
		return ruleBase;
	}

	/*
	 * CONVERSIONI
	 */
	public EventBean convertEvent2EventBean(Bean event) throws Exception {

		// Entities other than the three event types yield null instead of an exception.
		if (!(event instanceof EventIn) && !(event instanceof EventOut) && !(event instanceof EventTarget)) {
			return null;
		}
		// The generic converter builds the bean. The cast assumes it returns an EventBean, and the
		// subtype casts below assume EventOutBean for EventOut and EventTargetBean for
		// EventTarget.
		EventBean eB = (EventBean) ConverterImplWrapper.HB2AB(event);

		// The id, operation, trace, state, date and last-modification fields are copied explicitly
		// for each type after the generic conversion.
		if (event instanceof EventIn) {
			EventIn eIn = (EventIn) event;

			eB.setId(eIn.getId());
			eB.setOperation(eIn.getOperation());
			eB.setTrace(eIn.getTrace());
			eB.setState(eIn.getState());

			eB.setDateProcess(eIn.getDateProcess());
			eB.setDateEvent(eIn.getDateEvent());
			eB.setLastModTime(eIn.getLastModTime());
			eB.setLastModUser(eIn.getLastModUser());

		} else if (event instanceof EventOut) {
			EventOut eOut = (EventOut) event;

			eB.setId(eOut.getId());
			eB.setOperation(eOut.getOperation());
			eB.setTrace(eOut.getTrace());
			eB.setState(eOut.getState());

			eB.setDateProcess(eOut.getDateProcess());
			eB.setDateEvent(eOut.getDateEvent());
			eB.setLastModTime(eOut.getLastModTime());
			eB.setLastModUser(eOut.getLastModUser());

			((EventOutBean) eB).setUserErc(eOut.getUserErc());
			((EventOutBean) eB).setPriority(eOut.getPriority());

		} else if (event instanceof EventTarget) {
			EventTarget eTarget = (EventTarget) event;

			eB.setId(eTarget.getId());
			eB.setOperation(eTarget.getOperation());
			eB.setTrace(eTarget.getTrace());
			eB.setState(eTarget.getState());

			eB.setDateProcess(eTarget.getDateProcess());
			eB.setDateEvent(eTarget.getDateEvent());
			eB.setLastModTime(eTarget.getLastModTime());
			eB.setLastModUser(eTarget.getLastModUser());

			((EventTargetBean) eB).setPriority(eTarget.getPriority());
		}

		return eB;
	}

	public Bean convertEventBean2Event(EventBean eB) throws Exception {

		// The result's runtime type, chosen by the converter, selects the branch. A type outside
		// the three is returned as converted, with no extra copying.
		Bean event = ConverterImplWrapper.AB2HB(eB);

		if (event instanceof EventIn) {
			EventIn eIn = (EventIn) event;

			eIn.setId(eB.getId());
			eIn.setOperation(eB.getOperation());
			eIn.setTrace(eB.getTrace());
			eIn.setState(eB.getState());

			eIn.setDateProcess(eB.getDateProcess());
			eIn.setDateEvent(eB.getDateEvent());
			eIn.setLastModTime(eB.getLastModTime());
			eIn.setLastModUser(eB.getLastModUser());

		} else if (event instanceof EventOut) {
			EventOut eOut = (EventOut) event;

			eOut.setId(eB.getId());
			eOut.setOperation(eB.getOperation());
			eOut.setTrace(eB.getTrace());
			eOut.setState(eB.getState());

			eOut.setDateProcess(eB.getDateProcess());
			eOut.setDateEvent(eB.getDateEvent());
			eOut.setLastModTime(eB.getLastModTime());
			eOut.setLastModUser(eB.getLastModUser());

			// The casts require the bean to be an EventOutBean whenever the converter produced an
			// EventOut, and an EventTargetBean for an EventTarget.
			eOut.setUserErc(((EventOutBean) eB).getUserErc());
			eOut.setPriority(((EventOutBean) eB).getPriority());

		} else if (event instanceof EventTarget) {
			EventTarget eTarget = (EventTarget) event;

			eTarget.setId(eB.getId());
			eTarget.setOperation(eB.getOperation());
			eTarget.setTrace(eB.getTrace());
			eTarget.setState(eB.getState());

			eTarget.setDateProcess(eB.getDateProcess());
			eTarget.setDateEvent(eB.getDateEvent());
			eTarget.setLastModTime(eB.getLastModTime());
			eTarget.setLastModUser(eB.getLastModUser());

			eTarget.setPriority(((EventTargetBean) eB).getPriority());
		}
		return event;
	}
}
