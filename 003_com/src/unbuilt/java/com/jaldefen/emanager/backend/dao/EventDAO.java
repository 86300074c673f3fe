/*
 * Data access for incoming and outgoing events, built on SQLH's connection (cntSQL), converter and
 * log extension. Each search first resolves the requesting user to a stored Person and returns an
 * empty page if that person has no usable ERC. Otherwise it converts the request bean into an
 * entity, adds date criteria and an id ordering, and runs a paged criteria query. Each delete
 * passes its entity through checkID before removing it, and reprocessing reloads each listed event
 * and resets its state fields. Failures surface as PMSecurityException with numeric codes, while
 * the caller opens, closes or rolls back the connection.
 */
package com.jaldefen.emanager.backend.dao;

import com.jaldefen.emanager.backend.hbean.EventIN;
import com.jaldefen.emanager.backend.hbean.EventOUT;
import com.jaldefen.emanager.common.bean.EventINBean;
import com.jaldefen.emanager.common.bean.EventOUTBean;
import com.jaldefen.pm.entity.Bean;
import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.pm.entity.Paging;
import com.jaldefen.pm.web.bean.AbstractBean;
import com.jaldefen.profilemanager.backend.connector.log.Log;
import com.jaldefen.profilemanager.backend.dao.db.SQLH;
import com.jaldefen.profilemanager.backend.hbean.Person;
import com.jaldefen.profilemanager.common.bean.UserBean;
import com.jaldefen.toolkit.common.BackendException;

import common.errorhandling.PMSecurityException;

import java.util.Date;
import java.util.List;

public class EventDAO extends SQLH {

	public EventDAO() {
		super();
	}

	public BeanList<EventINBean> findEventIn(EventINBean eventInBean, UserBean userBean, Paging paging) throws BackendException {
		String dbUser = cntSQL.getRealmDB();
		Log.getLog(dbUser, logExt).debug("START ");
		Person p = (Person)converter.AB2HB(userBean);
		try {
			// checkID receives the converted user and its result replaces p, so the ERC test below
			// reads the returned record. A failure here becomes code 1, whereas the outgoing
			// search uses 701 for the same case.
			p = (Person)cntSQL.cmdHome.checkID((p), true);
		} catch (Exception e) {
			Log.getLog(dbUser, logExt).error("ERROR ", e);
			throw new PMSecurityException(1);
		}
		// A null or negative user ERC means no query runs. For example, an ERC of -1 returns an
		// empty raw BeanList carrying a new Paging.
		if (p.getUserErc() == null || p.getUserErc()<0) {
			@SuppressWarnings("rawtypes")
			BeanList blResult = new BeanList();
			blResult.setPaging(new Paging());
			return blResult;
		}
		// If conversion yields null, a blank EventIN is used, so the search is limited only by the
		// user link and the dates.
		EventIN eventIn = (EventIN) converter.AB2HB(eventInBean);
		if (eventIn == null) {
			eventIn = new EventIN();
		}
		// Incoming events are tied to the user through the ERC column name and the user's ERC
		// value, not the person id.
		eventIn.setErc("USER_ERC");
		eventIn.setExtTable(p.getUserErc());
		// Both date bounds target dateEvent with different operator codes. Each is added only when
		// set, so one, both or neither may apply.
		Date alDate = eventInBean != null ? eventInBean.getDataAl() : null;
		if (alDate != null) {
			eventIn.addCriteria("dateEvent", alDate, 2);
		}
		Date dalDate = eventInBean != null ? eventInBean.getDataDal() : null;
		if (dalDate != null) {
			eventIn.addCriteria("dateEvent", dalDate, 1);
		}
		// Results are ordered by id, and paging is handed to the query unchanged.
		eventIn.addOrder("id", 1);
		List<?> list;
		try {
			list = cntSQL.cmdHome.findByCriteria(eventIn, paging);
		} catch (Exception e) {
			Log.getLog(dbUser, logExt).error("ERROR " + e.toString(), e);
			// Any query failure becomes code 701.
			throw new PMSecurityException(701);
		}
		BeanList<EventINBean> bl = converter.list2BeanList(list);
		return bl;
	}

	public BeanList<EventOUTBean> findEventOut(EventOUTBean eventOutBean, UserBean userBean, Paging paging) throws BackendException {
		String dbUser = cntSQL.getRealmDB();
		Log.getLog(dbUser, logExt).debug("START ");
		Person p = (Person)converter.AB2HB(userBean);
		try {
			p = (Person)cntSQL.cmdHome.checkID((p), true);
		} catch (Exception e) {
			Log.getLog(dbUser, logExt).error("ERROR ", e);
			throw new PMSecurityException(701);
		}
		if (p.getUserErc() == null || p.getUserErc() < 0) {
			@SuppressWarnings({ "rawtypes", "unchecked" })
			BeanList blResult = new BeanList();
			blResult.setPaging(new Paging());
			return blResult;
		}
		// Unlike the incoming search, a null request bean is replaced before conversion, and
		// events are linked by the person's id rather than the ERC.
		if (eventOutBean == null) {
			eventOutBean = new EventOUTBean();
		}
		EventOUT eventOut = (EventOUT)converter.AB2HB(eventOutBean);
		eventOut.setPerson(p.getId());
		Date alDate = eventOutBean.getDataAl();
		if (alDate != null) {
			eventOut.addCriteria("dateEvent", alDate, 2);
		}
		Date dalDate = eventOutBean.getDataDal();
		if (dalDate != null) {
			eventOut.addCriteria("dateEvent", dalDate, 1);
		}
		eventOut.addOrder("id", 1);
		List<?> list;
		try {
			list = cntSQL.cmdHome.findByCriteria(eventOut, paging);
		} catch (Exception e) {
			Log.getLog(dbUser, logExt).error("ERROR " + e.toString(), e);
			throw new PMSecurityException(701);
		}
		BeanList<EventOUTBean> bl = converter.list2BeanList(list);
		return bl;
	}
	
	public BeanList<AbstractBean> rielaboraEventi(BeanList<AbstractBean> bl) throws BackendException {
		Bean hBean = null;
		AbstractBean bean = null;
		// Null or empty input returns null without touching the store, and a completed loop also
		// returns null.
		if (bl == null || bl.isEmpty()) {
			return null;
		}
		for (int i = 0; i < bl.size(); i++) {
			bean = bl.get(i);
			hBean = converter.AB2HB(bean);
			// The ID attribute must hold a Long. The entity loaded by that id replaces the
			// converted bean before its STATE is set to 0 and its TRACE is cleared.
			Long id = (Long)bean.getAttribute("ID");
			hBean.setId(id);
			hBean = (Bean)cntSQL.cmdHome.findById(id, hBean);
			try {
				hBean.setAttribute("STATE", 0L);
				hBean.setAttribute("TRACE", "");
			} catch (Exception e) {
				// Only failures while setting attributes map to 702; a findById failure propagates
				// unwrapped.
				throw new PMSecurityException(702);				
			}
		}
		return null;
	}

	public void deleteEventIn(EventINBean eventInBean) throws BackendException {
		String dbUser = cntSQL.getRealmDB();
		Log.getLog(dbUser, logExt).debug("START ");
		EventIN eventIn = (EventIN)converter.AB2HB(eventInBean);
		try {
			// A checkID failure maps to 611 and a delete failure to 704, so callers can tell a
			// lookup problem from a removal problem.
			eventIn = (EventIN)cntSQL.cmdHome.checkID(eventIn, true);
		} catch (Exception e) {
			Log.getLog(dbUser, logExt).error("ERROR ", e);
			throw new PMSecurityException(611);
		}
		try {
			cntSQL.cmdHome.delete(eventIn);
		} catch (Exception e) {
			Log.getLog(dbUser, logExt).error("ERROR " + e.toString(), e);
			throw new PMSecurityException(704);
		}
	}

	public void deleteEventOut(EventOUTBean eventOutBean) throws BackendException {
		String dbUser = cntSQL.getRealmDB();
		Log.getLog(dbUser, logExt).debug("START ");
		// Handles outgoing events in the same way as deleteEventIn, with the same 611 and 704
		// codes.
		EventOUT eventOut = (EventOUT)converter.AB2HB(eventOutBean);
		try {
			eventOut = (EventOUT)cntSQL.cmdHome.checkID(eventOut, true);
		} catch (Exception e) {
			Log.getLog(dbUser, logExt).error("ERROR ", e);
			throw new PMSecurityException(611);
		}
		try {
			cntSQL.cmdHome.delete(eventOut);
		} catch (Exception e) {
			Log.getLog(dbUser, logExt).error("ERROR " + e.toString(), e);
			throw new PMSecurityException(704);
		}
	}

}
