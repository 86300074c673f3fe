/*
 * Exposes role-mining analytics queries as backend calls, each one a thin wrapper over
 * AnalyticsDAO. Every method builds a new AnalyticsDAO for the call, with a logger chosen by the
 * database user of the caller's connection. It binds that DAO to the caller's DAO through setDAO
 * and forwards its arguments unchanged. Any exception from the DAO is handed to ExceptionChecker
 * with the connection's logger and, if that call returns, replaced by a BackendException with code
 * 0 that carries no cause. The only field is the notice string, so calls share nothing but the
 * connection the caller passes in, which no method here opens or closes.
 */
package com.norterix.rolemining.backend.direct;

import com.norterix.rolemining.backend.dao.AnalyticsDAO;
import com.norterix.rolemining.common.bean.RMRequest;
import com.norterix.rolemining.common.bean.RMRoleStatistics;
import com.norterix.rolemining.common.interfaces.IAnalyticsDirect;
import com.norterix.set.extras.PairExtraSet;
import com.norterix.set.pair.Pair;
import com.jaldefen.pm.dao.db.DAO;
import com.jaldefen.profilemanager.backend.business.direct.AGCoreDirect;
import com.jaldefen.profilemanager.common.bean.ApplicationBean;
import com.jaldefen.profilemanager.common.bean.GroupBean;
import com.jaldefen.profilemanager.common.bean.OrgUnitBean;
import com.jaldefen.profilemanager.common.bean.entitlement.EntitlementBean;
import com.jaldefen.rm.algorithms.dataset.Permission;
import com.jaldefen.rm.algorithms.dataset.User;
import com.jaldefen.toolkit.common.BackendException;
import com.jaldefen.toolkit.utility.ExceptionChecker;

import common.utils.annotation.Direct;

import java.text.NumberFormat;
import java.util.ArrayList;

@Direct(name = "rolemining.AnalyticsEJB")
public class AnalyticsDirect extends AGCoreDirect implements IAnalyticsDirect {

	public static final String COPYRIGHT = "Licensed Materials - Property of Sample Vendor\n" + 
														"5725-T18\n" + 
														"(C)Copyright Sample Vendor 2014-2016.\n" + 
														"US Government Users Restricted Rights - Use, duplication or\n" + 
														"disclosure restricted by GSA ADP Schedule Contract with Sample Vendor.\n" + 
														"\n";

	/**
	 * Forwards the org-unit filter and hier flag to the DAO's findHashMapDirectByOU and returns
	 * its PairExtraSet as is.
	 */
	@Override
	public PairExtraSet<User, Permission> findHashMapDirectByOU(OrgUnitBean filter, boolean hier, DAO connDao) throws BackendException {
		
		// The DAO is built per call rather than held in a field, so callers never share an
		// instance; connDao must be non-null, because its connection info is read first.
		AnalyticsDAO dao = new AnalyticsDAO(getLogger(connDao.getCntSQL().dbUser));
	
		// Binds the new DAO to the caller's DAO before any query; every method below repeats these
		// same two setup steps.
		dao.setDAO(connDao);
		
		try {
			return dao.findHashMapDirectByOU(filter, hier);
		
		}catch (Exception ex) {
			// The original exception goes only to ExceptionChecker. The BackendException below is
			// built from code 0 alone, so a caller cannot tell one failure from another.
			ExceptionChecker.check(ex,null, connDao.getLogger());
			throw new BackendException(0);
		}
	}
	
	/**
	 * Takes a GroupBean even though OU is in its name, and returns the DAO's ArrayList of Pair
	 * objects rather than a PairExtraSet.
	 */
	@Override
	public ArrayList<Pair<User, Permission>> findHashMapTaskByOU(GroupBean filter, boolean hier, DAO connDao) throws BackendException {
		
		AnalyticsDAO dao = new AnalyticsDAO(getLogger(connDao.getCntSQL().dbUser));
	
		dao.setDAO(connDao);
		
		try {
			return dao.findHashMapTaskByOU(filter, hier);
		
		}catch (Exception ex) {
			ExceptionChecker.check(ex,null, connDao.getLogger());
			throw new BackendException(0);
		}
	}

	/**
	 * The application variant takes no hier flag; only the ApplicationBean is forwarded.
	 */
	@Override
	public PairExtraSet<User,Permission> findHashMapDirectByApp(ApplicationBean filter, DAO connDao) throws BackendException {
		
		AnalyticsDAO dao = new AnalyticsDAO(getLogger(connDao.getCntSQL().dbUser));
	
		dao.setDAO(connDao);
		
		try {
			return dao.findHashMapDirectByApp(filter);
		
		}catch (Exception ex) {
			ExceptionChecker.check(ex,null, connDao.getLogger());
			throw new BackendException(0);
		}
	}

	/**
	 * Delegates to the DAO method spelled findHashMapPemissionsByOU, so a search for the public
	 * name will not find the DAO method.
	 */
	@Override
	public PairExtraSet<User, Permission> findHashMapPermissionsByOU(OrgUnitBean filter, boolean hier, DAO connDao) throws BackendException {
		
		AnalyticsDAO dao = new AnalyticsDAO(getLogger(connDao.getCntSQL().dbUser));
	
		dao.setDAO(connDao);
		
		try {
			return dao.findHashMapPemissionsByOU(filter, hier);
		
		}catch (Exception ex) {
			ExceptionChecker.check(ex,null, connDao.getLogger());
			throw new BackendException(0);
		}
	}
	
	/**
	 * Same naming split as the OU form, here calling findHashMapPemissionsByApp.
	 */
	@Override
	public PairExtraSet<User, Permission> findHashMapPermissionsByApp(ApplicationBean filter, DAO connDao) throws BackendException {
		
		AnalyticsDAO dao = new AnalyticsDAO(getLogger(connDao.getCntSQL().dbUser));
	
		dao.setDAO(connDao);
		
		try {
			return dao.findHashMapPemissionsByApp(filter);
		
		}catch (Exception ex) {
			ExceptionChecker.check(ex,null, connDao.getLogger());
			throw new BackendException(0);
		}
	}
	
	/**
	 * Passes the request and NumberFormat through and returns the RMRequest the DAO gives back,
	 * not the argument, so callers should use the return value.
	 */
	@Override
	public RMRequest requestFromOU(RMRequest request, NumberFormat nf, DAO connDao) throws BackendException {
		AnalyticsDAO dao = new AnalyticsDAO(getLogger(connDao.getCntSQL().dbUser));
	
		dao.setDAO(connDao);
		
		try {
			return dao.requestFromOU(request, nf);
		
		}catch (Exception ex) {
			ExceptionChecker.check(ex,null, connDao.getLogger());
			throw new BackendException(0);
		}	
		
	}
	
	/**
	 * Application counterpart of requestFromOU, with the same pass-through of the request and the
	 * NumberFormat.
	 */
	@Override
	public RMRequest requestFromApp(RMRequest request, NumberFormat nf, DAO connDao) throws BackendException {
		AnalyticsDAO dao = new AnalyticsDAO(getLogger(connDao.getCntSQL().dbUser));
	
		dao.setDAO(connDao);
		
		try {
			return dao.requestFromApp(request, nf);
		
		}catch (Exception ex) {
			ExceptionChecker.check(ex,null, connDao.getLogger());
			throw new BackendException(0);
		}	
		
	}
	

	/**
	 * A false result can only come from the DAO; a DAO failure is never turned into false here but
	 * always into BackendException.
	 */
	@Override
	public boolean checkNotAssignedEntitlement(EntitlementBean filter, DAO connDao) throws BackendException {
		AnalyticsDAO dao = new AnalyticsDAO(getLogger(connDao.getCntSQL().dbUser));
	
		dao.setDAO(connDao);
		
		try {
			return dao.checkNotAssignedEntitlement(filter);
		
		}catch (Exception ex) {
			ExceptionChecker.check(ex,null, connDao.getLogger());
			throw new BackendException(0);
		}	
	}

	/**
	 * The Dimesions spelling matches the interface and DAO methods it overrides and calls; the OU
	 * form forwards hier.
	 */
	@Override
	public boolean checkOUDimesionsOK(OrgUnitBean filter, boolean hier, DAO connDao) throws BackendException {
		AnalyticsDAO dao = new AnalyticsDAO(getLogger(connDao.getCntSQL().dbUser));
		
		dao.setDAO(connDao);
		
		try {
			return dao.checkOUDimesionsOK(filter, hier);
		
		}catch (Exception ex) {
			ExceptionChecker.check(ex,null, connDao.getLogger());
			throw new BackendException(0);
		}	
	}
	
	/**
	 * Group counterpart of the OU dimension check, also forwarding hier unchanged.
	 */
	@Override
	public boolean checkGroupTaskDimesionsOK(GroupBean filter, boolean hier, DAO connDao) throws BackendException {
		AnalyticsDAO dao = new AnalyticsDAO(getLogger(connDao.getCntSQL().dbUser));
		
		dao.setDAO(connDao);
		
		try {
			return dao.checkGroupTaskDimesionsOK(filter, hier);
		
		}catch (Exception ex) {
			ExceptionChecker.check(ex,null, connDao.getLogger());
			throw new BackendException(0);
		}	
	}

	/**
	 * Application dimension check; like the other application calls it takes no hier flag.
	 */
	@Override
	public boolean checkAppDimesionsOK(ApplicationBean filter, DAO connDao) throws BackendException {
		AnalyticsDAO dao = new AnalyticsDAO(getLogger(connDao.getCntSQL().dbUser));
		
		dao.setDAO(connDao);
		
		try {
			return dao.checkAppDimesionsOK(filter);
		
		}catch (Exception ex) {
			ExceptionChecker.check(ex,null, connDao.getLogger());
			throw new BackendException(0);
		}
	}

	/**
	 * Emptiness of the org unit is decided entirely by the DAO; hier is passed on as given.
	 */
	@Override
	public boolean checkEmptyOU(OrgUnitBean filter, boolean hier, DAO connDao) throws BackendException {
		AnalyticsDAO dao = new AnalyticsDAO(getLogger(connDao.getCntSQL().dbUser));
		
		dao.setDAO(connDao);
		
		try {
			return dao.checkEmptyOU(filter, hier);
		
		}catch (Exception ex) {
			ExceptionChecker.check(ex,null, connDao.getLogger());
			throw new BackendException(0);
		}	
	}
	
	/**
	 * Group form of the emptiness check, taking a GroupBean and hier.
	 */
	@Override
	public boolean checkEmptyGroupTask(GroupBean filter, boolean hier, DAO connDao) throws BackendException {
		AnalyticsDAO dao = new AnalyticsDAO(getLogger(connDao.getCntSQL().dbUser));
		
		dao.setDAO(connDao);
		
		try {
			return dao.checkEmptyGroupTask(filter, hier);
		
		}catch (Exception ex) {
			ExceptionChecker.check(ex,null, connDao.getLogger());
			throw new BackendException(0);
		}	
	}
	
	/**
	 * Application form of the emptiness check, with the filter as its only query argument.
	 */
	@Override
	public boolean checkEmptyApp(ApplicationBean filter, DAO connDao) throws BackendException {
		AnalyticsDAO dao = new AnalyticsDAO(getLogger(connDao.getCntSQL().dbUser));
		
		dao.setDAO(connDao);
		
		try {
			return dao.checkEmptyApp(filter);
		
		}catch (Exception ex) {
			ExceptionChecker.check(ex,null, connDao.getLogger());
			throw new BackendException(0);
		}
	}

	/**
	 * Takes only an entitlement bean and returns the RMRequest the DAO builds; no NumberFormat is
	 * involved.
	 */
	@Override
	public RMRequest allOUsByEntitlement(EntitlementBean eb, DAO connDao) throws BackendException {
		AnalyticsDAO dao = new AnalyticsDAO(getLogger(connDao.getCntSQL().dbUser));
	
		dao.setDAO(connDao);
		
		try {
			return dao.allOUsByEntitlement(eb);
		
		}catch (Exception ex) {
			ExceptionChecker.check(ex,null, connDao.getLogger());
			throw new BackendException(0);
		}		
	}

	/**
	 * Both id_ENTITLEMENT and realm reach the DAO unchanged; a null id is not rejected here.
	 */
	@Override
	public RMRoleStatistics roleStatistics(Long id_ENTITLEMENT, String realm, DAO connDao) throws BackendException{
		AnalyticsDAO dao = new AnalyticsDAO(getLogger(connDao.getCntSQL().dbUser));
	
		dao.setDAO(connDao);
		
		try {
			return dao.roleStatistics(id_ENTITLEMENT, realm);
		
		}catch (Exception ex) {
			ExceptionChecker.check(ex,null, connDao.getLogger());
			throw new BackendException(0);
		}		
	}
}
