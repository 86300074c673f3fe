/*
 * Stateless session bean with container-managed transactions that serves event searches, event
 * reprocessing and event deletion to local and remote clients. Every public method follows the
 * same sequence: it checks the caller's token for one named permission in the realm, resolves the
 * realm's database user for logging and the connection, opens a new EventDAO connection and
 * delegates to it. On success it closes the connection; on failure it rolls back. The bean
 * declares no fields, and each call builds its own DAO.
 */
package com.jaldefen.emanager.backend.business;

import com.jaldefen.emanager.backend.dao.EventDAO;
import com.jaldefen.emanager.common.bean.EventINBean;
import com.jaldefen.emanager.common.bean.EventOUTBean;
import com.jaldefen.emanager.common.interfaces.local.EventLocal;
import com.jaldefen.emanager.common.interfaces.remote.EventRemote;
import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.pm.entity.Paging;
import com.jaldefen.pm.web.bean.AbstractBean;
import com.jaldefen.profilemanager.backend.business.EJB;
import com.jaldefen.profilemanager.backend.connector.log.Log;
import com.jaldefen.profilemanager.common.bean.UserBean;
import com.jaldefen.profilemanager.data.mapping.ReadToken;
import com.jaldefen.profilemanager.setting.GlobalSetting;

import common.errorhandling.PMSecurityException;

import java.util.ArrayList;

import javax.ejb.Stateless;
import javax.ejb.TransactionManagement;
import javax.ejb.TransactionManagementType;

@Stateless(name = "profilemanager.EventEJB")
@TransactionManagement(TransactionManagementType.CONTAINER)
public class EventEJB extends EJB implements EventLocal, EventRemote {

	public EventEJB()  {
		super();
	}

	/**
	 * Returns one page of incoming events for the given user, filtered by eventInBean, and
	 * requires the FIND_JOBROLE permission.
	 */
	public BeanList<EventINBean> find(EventINBean eventInBean, UserBean user, Paging paging, String token, String realm) throws PMSecurityException {
		ArrayList<String> auth = new ArrayList<String>();
		auth.add("FIND_JOBROLE");
		// The required-permission list holds a single name, and the returned token supplies the
		// user name written in the START and STOP log lines.
		ReadToken rT = checkAuthorization(auth, token, realm);
		String last_mod_usr = rT.getLastModUser();
		String dbUser = GlobalSetting.getDBUser(realm);
		Log.getLog(dbUser).info("START " + last_mod_usr);
		EventDAO dao = new EventDAO();
		// The connection is opened before the try block, so a failure here skips the rollback
		// below and propagates unchanged.
		dao.setConnection(true, dbUser);
		BeanList<EventINBean> bl = null;
		try {
			bl = dao.findEventIn(eventInBean, user, paging);
			// closeConnection sits inside the try, so a failure while closing is also rolled back
			// and logged.
			dao.closeConnection();
		} catch (PMSecurityException ex) {
			// A security exception keeps its own code. Any other exception is rolled back, logged
			// and replaced by code 0, so callers only ever see PMSecurityException.
			dao.rollBack();
			Log.getLog(dbUser).error(ex.toString(), ex);
			throw ex;
		} catch (Exception ex) {
			dao.rollBack();
			Log.getLog(dbUser).error(ex.toString(), ex);
			throw new PMSecurityException(0);
		}
		// The STOP line is written only when the call succeeds; a failure logs the error instead.
		Log.getLog(dbUser).info("STOP " + last_mod_usr);
		return bl;
	}

	/**
	 * Runs the same flow as the incoming-event search but returns outgoing events, and checks the
	 * same FIND_JOBROLE permission.
	 */
	public BeanList<EventOUTBean> find(EventOUTBean eventOutBean, UserBean user, Paging paging, String token, String realm) throws PMSecurityException {
		ArrayList<String> auth = new ArrayList<String>();
		auth.add("FIND_JOBROLE");
		ReadToken rT = checkAuthorization(auth, token, realm);
		String last_mod_usr = rT.getLastModUser();
		String dbUser = GlobalSetting.getDBUser(realm);
		Log.getLog(dbUser).info("START " + last_mod_usr);
		EventDAO dao = new EventDAO();
		dao.setConnection(true, dbUser);
		BeanList<EventOUTBean> bl = null;
		try {
			bl = dao.findEventOut(eventOutBean, user, paging);
			dao.closeConnection();
		} catch (PMSecurityException ex) {
			dao.rollBack();
			Log.getLog(dbUser).error(ex.toString(), ex);
			throw ex;
		} catch (Exception ex) {
			dao.rollBack();
			Log.getLog(dbUser).error(ex.toString(), ex);
			throw new PMSecurityException(0);
		}
		Log.getLog(dbUser).info("STOP " + last_mod_usr);
		return bl;
	}
	
	/**
	 * Requires FIND_USER and hands the whole list to the DAO on one connection, so a failure on
	 * any event leads to a single rollBack call for the entire list.
	 */
	public void rielaboraEventi(BeanList<AbstractBean> eventList, String token, String realm) throws PMSecurityException {
		ArrayList<String> auth = new ArrayList<String>();
		auth.add("FIND_USER");
		ReadToken rT = checkAuthorization(auth, token, realm);
		String last_mod_usr = rT.getLastModUser();
		String dbUser = GlobalSetting.getDBUser(realm);
		Log.getLog(dbUser).info("START " + last_mod_usr);
		EventDAO dao = new EventDAO();
		dao.setConnection(true, dbUser);
		try {
			dao.rielaboraEventi(eventList);
			dao.closeConnection();
		} catch (Exception e) {
			// A failure here is logged and rolled back, and every exception, including a
			// PMSecurityException, becomes code 702.
			dao.rollBack();
			Log.getLog(dbUser).error(e.toString(), e);
			throw new PMSecurityException(702);
		}
		Log.getLog(dbUser).info("STOP " + last_mod_usr);
	}

	/**
	 * Deletes one outgoing event and requires MODIFY_USER. DAO codes such as 611 or 704 pass
	 * through unchanged, and any other failure becomes code 0.
	 */
	public void deleteEventOut(EventOUTBean eventOutBean, String token, String realm) throws PMSecurityException {
		ArrayList<String> auth = new ArrayList<String>();
		auth.add("MODIFY_USER");
		ReadToken rT = checkAuthorization(auth, token, realm);
		String last_mod_usr = rT.getLastModUser();
		String dbUser = GlobalSetting.getDBUser(realm);
		Log.getLog(dbUser).info("START " + last_mod_usr);
		EventDAO dao = new EventDAO();
		dao.setConnection(true, dbUser);
		try {
			dao.deleteEventOut(eventOutBean);
			dao.closeConnection();
		} catch (PMSecurityException ex) {
			dao.rollBack();
			Log.getLog(dbUser).error(ex.toString(), ex);
			throw ex;
		} catch (Exception ex) {
			dao.rollBack();
			Log.getLog(dbUser).error(ex.toString(), ex);
			throw new PMSecurityException(0);
		}
		Log.getLog(dbUser).info("STOP " + last_mod_usr);
	}

	/**
	 * Handles incoming events in the same way as deleteEventOut, with the same permission and the
	 * same error mapping.
	 */
	public void deleteEventIn(EventINBean eventInBean, String token, String realm) throws PMSecurityException {
		ArrayList<String> auth = new ArrayList<String>();
		auth.add("MODIFY_USER");
		ReadToken rT = checkAuthorization(auth, token, realm);
		String last_mod_usr = rT.getLastModUser();
		String dbUser = GlobalSetting.getDBUser(realm);
		Log.getLog(dbUser).info("START " + last_mod_usr);
		EventDAO dao = new EventDAO();
		dao.setConnection(true, dbUser);
		try {
			dao.deleteEventIn(eventInBean);
			dao.closeConnection();
		} catch (PMSecurityException ex) {
			dao.rollBack();
			Log.getLog(dbUser).error(ex.toString(), ex);
			throw ex;
		} catch (Exception ex) {
			dao.rollBack();
			Log.getLog(dbUser).error(ex.toString(), ex);
			throw new PMSecurityException(0);
		}
		Log.getLog(dbUser).info("STOP " + last_mod_usr);
	}
}
