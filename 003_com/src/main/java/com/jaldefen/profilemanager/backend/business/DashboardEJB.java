/*
 * Stateless EJB that serves dashboard reporting: dashboard configurations and their queries (find,
 * insert, update, delete), OU lookups by role number range, event statistics and home-page
 * statistics. Each public method is annotated with the REPORT authorization and follows one
 * pattern. It creates a fresh DAO, opens a connection with the dbUser and last_mod_usr fields
 * inherited from EJB, delegates a single call and closes the connection. On any failure it rolls
 * back, logs against dbUser and throws a PMSecurityException. Nothing in this class assigns those
 * inherited fields; they are only read when each connection is opened.
 */
package com.jaldefen.profilemanager.backend.business;

import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.pm.entity.Paging;
import com.jaldefen.profilemanager.backend.business.interceptors.AuthorizedBy;
import com.jaldefen.profilemanager.backend.business.interceptors.PMInterceptor;
import com.jaldefen.profilemanager.backend.connector.log.Log;
import com.jaldefen.profilemanager.backend.dao.DashBoardDAO;
import com.jaldefen.profilemanager.backend.dao.HomeDashboardDAO;
import com.jaldefen.profilemanager.common.bean.dashboard.DashBoardBean;
import com.jaldefen.profilemanager.common.bean.dashboard.DashBoardCfgBean;
import com.jaldefen.profilemanager.common.bean.dashboard.DashBoardQueryBean;
import com.jaldefen.profilemanager.common.interfaces.local.DashboardLocal;
import com.jaldefen.profilemanager.common.interfaces.remote.DashboardRemote;

import common.errorhandling.PMSecurityException;

import java.util.ArrayList;
import java.util.HashMap;

import javax.ejb.Stateless;
import javax.ejb.TransactionManagement;
import javax.ejb.TransactionManagementType;
import javax.interceptor.Interceptors;

/**
 * PMInterceptor wraps every business method, and the container manages transactions, yet each
 * method still closes or rolls back its own DAO connection explicitly.
 */
@Interceptors({PMInterceptor.class})
@Stateless(name = "profilemanager.DashboardEJB")
@TransactionManagement(TransactionManagementType.CONTAINER)
public class DashboardEJB extends EJB implements DashboardLocal, DashboardRemote {
	public DashboardEJB() {
		super();
	}


	/* 
	 * Restituisce la dashboard per un cfg.
	*/
	@Override
	@AuthorizedBy(auths = "REPORT")
	public BeanList findDashBoardByCfg(DashBoardCfgBean cfgBean, Paging paging, String token, String realm) throws PMSecurityException {
		// A new DAO per call means no connection or DAO state is carried between invocations of
		// the pooled stateless bean.
		DashBoardDAO dao = new DashBoardDAO();
		
		// bl stays null only if the DAO itself returns null, because every failure path throws
		// instead of returning.
		BeanList bl = null;
		try {
			dao.setConnection(true, dbUser, last_mod_usr);
			bl = dao.findDashBoardByCfg(cfgBean);
			// closeConnection is reached only when the DAO call succeeds; if it throws, control
			// jumps to a catch that calls rollBack instead.
			dao.closeConnection();
		} 
		catch (PMSecurityException ex) {
			// A PMSecurityException raised by the DAO is rethrown unchanged, so its original error
			// code reaches the caller.
			dao.rollBack();
			Log.getLog(dbUser).error(ex.toString(), ex);
			throw ex;
		} 
		catch (Exception ex) {
			// Any other exception, such as a runtime error from the DAO, is logged with its stack
			// trace and replaced by code 0, so callers never see the underlying cause.
			dao.rollBack();
			Log.getLog(dbUser).error(ex.toString(), ex);
			throw new PMSecurityException(0);
		}
		
		return bl;
	}

	/**
	 * Restituisce gli elementi del menù per la dashboard
	 * @throws PMSecurityException 
	 */
	@Override
	@AuthorizedBy(auths = "REPORT")
	public BeanList findCfg(DashBoardCfgBean cfgBean, Paging paging, String token, String realm) throws PMSecurityException {
		DashBoardDAO dao = new DashBoardDAO();
		
		try {
			dao.setConnection(true, dbUser, last_mod_usr);
			BeanList bl = dao.findDashBoardCfg(cfgBean );
			dao.closeConnection();
			
			// Returning inside the try has the same effect as findDashBoardByCfg: the list is
			// returned only after the connection has been closed.
			return bl;
		} 
		catch (PMSecurityException ex) {
			dao.rollBack();
			Log.getLog(dbUser).error(ex.toString(), ex);
			throw ex;
		} 
		catch (Exception ex) {
			dao.rollBack();
			Log.getLog(dbUser).error(ex.toString(), ex);
			throw new PMSecurityException(0);
		}
	}

	@Override
	@AuthorizedBy(auths = "REPORT")
	public void insertCfg(DashBoardCfgBean cfgBean, BeanList dashQueryList, String token, String realm) throws PMSecurityException {
		DashBoardDAO dao = new DashBoardDAO();
		try {
			dao.setConnection(true, dbUser, last_mod_usr);
			// The configuration and its whole query list are written in one DAO call on one
			// connection, so a failure partway through leads to a single rollBack on that
			// connection.
			dao.insertDashBoardCfg(cfgBean, dashQueryList);
			dao.closeConnection();
		} 
		catch (PMSecurityException ex) {
			dao.rollBack();
			Log.getLog(dbUser).error(ex.toString(), ex);
			throw ex;
		} 
		catch (Exception ex) {
			dao.rollBack();
			Log.getLog(dbUser).error(ex.toString(), ex);
			throw new PMSecurityException(0);
		}
	}

	@Override
	@AuthorizedBy(auths = "REPORT")
	public void deleteCfg(DashBoardCfgBean cfgBean, String token, String realm) throws PMSecurityException {
		DashBoardDAO dao = new DashBoardDAO();
		try {
			dao.setConnection(true, dbUser, last_mod_usr);
			// Deletion is keyed only on cfgBean; this method takes no query list.
			dao.deleteDashBoardCfg(cfgBean);
			dao.closeConnection();
		} 
		catch (PMSecurityException ex) {
			dao.rollBack();
			Log.getLog(dbUser).error(ex.toString(), ex);
			throw ex;
		} 
		catch (Exception ex) {
			dao.rollBack();
			Log.getLog(dbUser).error(ex.toString(), ex);
			throw new PMSecurityException(0);
		}
	}


	@Override
	@AuthorizedBy(auths = "REPORT")
	public void updateCfg(DashBoardCfgBean cfgBean, String token, String realm) throws PMSecurityException {
		DashBoardDAO dao = new DashBoardDAO();
		
		try {
			dao.setConnection(true, dbUser, last_mod_usr);
			// Only the configuration bean is passed for modification; its queries are changed
			// through addQuery, removeQuery and updateQuery.
			dao.modifyDashBoardCfg(cfgBean);
			dao.closeConnection();
		} 
		catch (PMSecurityException ex) {
			dao.rollBack();
			Log.getLog(dbUser).error(ex.toString(), ex);
			throw ex;
		} 
		catch (Exception ex) {
			dao.rollBack();
			Log.getLog(dbUser).error(ex.toString(), ex);
			throw new PMSecurityException(0);
		}
		
	}


	@Override
	@AuthorizedBy(auths = "REPORT")
	public BeanList findQuery(DashBoardCfgBean cfg, String token, String realm) throws PMSecurityException {
		DashBoardDAO dao = new DashBoardDAO();
		try {
			dao.setConnection(true, dbUser, last_mod_usr);
			// The lookup takes the configuration bean and returns its queries as a BeanList.
			BeanList bl = dao.findDashBoardQuery(cfg);
			dao.closeConnection();
			return bl;
		} 
		catch (PMSecurityException ex) {
			dao.rollBack();
			Log.getLog(dbUser).error(ex.toString(), ex);
			throw ex;
		} 
		catch (Exception ex) {
			dao.rollBack();
			Log.getLog(dbUser).error(ex.toString(), ex);
			throw new PMSecurityException(0);
		}
	}

	@Override
	@AuthorizedBy(auths = "REPORT")
	public void addQuery(DashBoardQueryBean dashQueryBean, DashBoardCfgBean cfgBean, String token, String realm) throws PMSecurityException {
		DashBoardDAO dao = new DashBoardDAO();
		try {
			dao.setConnection(true, dbUser, last_mod_usr);
			// The DAO takes the configuration first and the query second, the reverse of this
			// method's parameter order.
			dao.insertDashBoardQuery(cfgBean, dashQueryBean);
			dao.closeConnection();
		} 
		catch (PMSecurityException ex) {
			dao.rollBack();
			Log.getLog(dbUser).error(ex.toString(), ex);
			throw ex;
		} 
		catch (Exception ex) {
			dao.rollBack();
			Log.getLog(dbUser).error(ex.toString(), ex);
			throw new PMSecurityException(0);
		}
	}
	
	@Override
	@AuthorizedBy(auths = "REPORT")
	public void removeQuery(DashBoardQueryBean dashQueryBean, DashBoardCfgBean cfgBean, String token, String realm) throws PMSecurityException {
		DashBoardDAO dao = new DashBoardDAO();
		try {
			dao.setConnection(true, dbUser, last_mod_usr);
			// Same argument order as insertDashBoardQuery: configuration, then query.
			dao.deleteDashBoardQuery(cfgBean, dashQueryBean);
			dao.closeConnection();
		} 
		catch (PMSecurityException ex) {
			dao.rollBack();
			Log.getLog(dbUser).error(ex.toString(), ex);
			throw ex;
		} 
		catch (Exception ex) {
			dao.rollBack();
			Log.getLog(dbUser).error(ex.toString(), ex);
			throw new PMSecurityException(0);
		}
	}
	
	@Override
	@AuthorizedBy(auths = "REPORT")
	public void updateQuery(DashBoardQueryBean dashQueryBean, DashBoardCfgBean cfgBean, String token, String realm) throws PMSecurityException {
		DashBoardDAO dao = new DashBoardDAO();
		try {
			dao.setConnection(true, dbUser, last_mod_usr);
			// Same argument order as the other query methods: configuration, then query.
			dao.modifyDashBoardQuery(cfgBean, dashQueryBean);
			dao.closeConnection();
		} 
		catch (PMSecurityException ex) {
			dao.rollBack();
			Log.getLog(dbUser).error(ex.toString(), ex);
			throw ex;
		} 
		catch (Exception ex) {
			dao.rollBack();
			Log.getLog(dbUser).error(ex.toString(), ex);
			throw new PMSecurityException(0);
		}
	}
	
	/**
	 * Estraggo tutti gli ou e i suoi utenti associati (se esistono)
	 * dove la condition indica
	 * 1) Tutti 
	 * 2) Tutti quelli con assegnato un ruolo : profilo 
	 * 3) Quelli su cui può essere assegnato un ruolo
	 * 
	 * @param initialNumber
	 * @param finalNumber
	 * @param condition
	 * @param paging
	 * @param token
	 * @param realm
	 * @return
	 * @throws PMSecurityException
	 */
	@Override
	@AuthorizedBy(auths = "REPORT")
	public BeanList findOuByRoleNumber(String initialNumber, String finalNumber, int condition, Paging paging,  String token, String realm) throws PMSecurityException {

		DashBoardDAO dao = new DashBoardDAO();
		
		try {
			dao.setConnection(true, dbUser, last_mod_usr);
			// The paging object is forwarded to the DAO here, unlike in findDashBoardByCfg and
			// findCfg. The condition value selects among the three cases in the javadoc.
			BeanList bl = dao.findOuByRoleNumber(initialNumber, finalNumber, condition, paging);
			dao.closeConnection();
			return bl;
		} 
		catch (PMSecurityException ex) {
			dao.rollBack();
			Log.getLog(dbUser).error(ex.toString(), ex);
			throw ex;
		} 
		catch (Exception ex) {
			dao.rollBack();
			Log.getLog(dbUser).error(ex.toString(), ex);
			throw new PMSecurityException(0);
		}
		
	}
	
	
	/**
	 * Il primo parametro indica su quale evento si vuole avere il dettaglio;
	 * sono accettati solo i valori: 
	 *  ‘EVENT_TARGET’
	 *  ‘EVENT_MD_TO_PM’
	 *  ‘EVENTMD’
	 * 
	 * Il secondo parametro indica il minuto dal quale vogliamo avere il dettaglio degli eventi.
	 * @param eventType
	 * @param timeBefore
	 * @param token
	 * @param realm
	 * @return
	 * @throws PMSecurityException
	 */
	@Override
	@AuthorizedBy(auths = "REPORT")
	public ArrayList findEventStatistic(String eventType, String timeBefore, String token, String realm) throws PMSecurityException {
		
		// The event type is checked against three literals before any connection is opened. The
		// literal is the receiver of equals, so a null eventType gives false on all three
		// comparisons and is rejected too. For example, "EVENT_SOURCE" fails all three, so code 0
		// is thrown without logging and without touching the DAO.
		if (!"EVENT_TARGET".equals(eventType) 
				&& !"EVENT_MD_TO_PM".equals(eventType)
				&& !"EVENTMD".equals(eventType)){
			throw new PMSecurityException(0);
		}

		DashBoardDAO dao = new DashBoardDAO();
		
		try {
			dao.setConnection(true, dbUser, last_mod_usr);
			// timeBefore is passed through as the raw String, with no parsing or range check in
			// this method.
			ArrayList bl = dao.findEventStatistic(eventType, timeBefore);
			dao.closeConnection();
			return bl;
		} 
		catch (PMSecurityException ex) {
			dao.rollBack();
			Log.getLog(dbUser).error(ex.toString(), ex);
			throw ex;
		} 
		catch (Exception ex) {
			dao.rollBack();
			Log.getLog(dbUser).error(ex.toString(), ex);
			throw new PMSecurityException(0);
		}
		
	}
	

	@Override
	@AuthorizedBy(auths = "REPORT")
	public HashMap<String,BeanList<DashBoardBean>> getHomeStatististics(String type, String token, String realm) throws PMSecurityException {
		
		// HomeDashboardDAO is used here instead of DashBoardDAO, but the connection, close and
		// rollback sequence is the same.
		HomeDashboardDAO dao = new HomeDashboardDAO();
		
		try {
			dao.setConnection(true, dbUser, last_mod_usr);
			HashMap<String,BeanList<DashBoardBean>> hm;
			// The result maps String keys to lists of DashBoardBean, computed for the given type.
			hm =dao.getHomeStatististics(type);
			dao.closeConnection();
			return hm;
		} 
		catch (PMSecurityException ex) {
			dao.rollBack();
			Log.getLog(dbUser).error(ex.toString(), ex);
			throw ex;
		} 
		catch (Exception ex) {
			dao.rollBack();
			Log.getLog(dbUser).error(ex.toString(), ex);
			throw new PMSecurityException(0);
		}
		
	}
	
}
