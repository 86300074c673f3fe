/*
 * Stateless session bean that finds, inserts, updates, deletes, builds and refreshes hierarchies.
 * Each method creates its own HierarchyDAO, opens a connection with the client info, the read
 * token's last-modifying user and the application, passes the DAO to the direct implementation
 * from DirectFactory, and closes the DAO on success. Only find passes false as the first
 * setConnection argument; every other method passes true. On any exception, ExceptionChecker.check
 * gets the exception, the DAO and the logger, and then BackendException(0) is thrown. The token
 * and realm parameters are not read in any method body.
 */
package com.jaldefen.profilemanager.backend.business;

import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.pm.entity.Paging;
import com.jaldefen.profilemanager.backend.dao.hierarchy.HierarchyDAO;
import com.jaldefen.profilemanager.common.bean.HierarchyBean;
import com.jaldefen.profilemanager.common.interfaces.IHierarchyDirect;
import com.jaldefen.profilemanager.common.interfaces.local.HierarchyLocal;
import com.jaldefen.profilemanager.common.interfaces.remote.HierarchyRemote;
import com.jaldefen.toolkit.business.interceptors.AuthInterceptor;
import com.jaldefen.toolkit.business.interceptors.AuthorizedApplicationsBy;
import com.jaldefen.toolkit.business.interceptors.Interceptor;
import com.jaldefen.toolkit.common.BackendException;
import com.jaldefen.toolkit.common.enums.IdeasApplications;
import com.jaldefen.toolkit.utility.ExceptionChecker;

import common.direct.DirectFactory;

import java.util.List;

import javax.ejb.Stateless;
import javax.ejb.TransactionManagement;
import javax.ejb.TransactionManagementType;
import javax.interceptor.Interceptors;

/**
 * Hierarchy Business Layer.
 * <p>
 * This class expose methods that implements business requests:
 * <ul>
 * <li>Find Hierarchy from a Hierarchy Bean;</li>
 * <li>Insert Hierarchy;</li>
 * <li>Update Hierarchy;</li>
 * <li>Delete Hierarchy.</li>
 * </ul>
 */
@AuthorizedApplicationsBy(applications = { IdeasApplications.ACCESSGOVERNANCECORE,
                                           IdeasApplications.ACCESSRISKCONTROLS,
                                           IdeasApplications.JOB,
                                           IdeasApplications.ACCESSCERTIFIER,
                                           IdeasApplications.ACCESSRISKCONTROLS4SAP,
                                           IdeasApplications.REPORTS,
                                           IdeasApplications.CONNECTORS, 
                                           IdeasApplications.PROCESSDESIGNER,
                                           IdeasApplications.ACCESSREQUESTS })
@Interceptors({Interceptor.class, AuthInterceptor.class})
@Stateless(name = "profilemanager.HierarchyEJB")
@TransactionManagement(TransactionManagementType.BEAN)
public class HierarchyEJB extends PMEjb implements HierarchyLocal, HierarchyRemote {

	public static final String COPYRIGHT = "Licensed Materials - Property of IBM\n"
			+ "5725-T18\n" 
			+ "(C)Copyright IBM Corp. 2014-2016.\n"
			+ "US Government Users Restricted Rights - Use, duplication or\n"
			+ "disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";

	// Resolved once per instance by the bean's registered name; it holds the hierarchy logic,
	// while this class only opens and closes the DAO around each call.
	private final IHierarchyDirect hierarchyDirect = (IHierarchyDirect) DirectFactory.getDirectInterface("profilemanager.HierarchyEJB");

	/**
	 * Find Hierarchy from a HierarchyBean.
	 * 
	 * @see com.jaldefen.profilemanager.common.interfaces.local.HierarchyLocal#find(com.jaldefen.profilemanager.common.bean.HierarchyBean,
	 *      boolean, com.jaldefen.pm.entity.Paging, java.lang.String, java.lang.String)
	 */
	public BeanList<HierarchyBean> find(HierarchyBean hierarchyBean, boolean excludeOU, Paging paging, String token,
			String realm) throws BackendException {
		// A new DAO per call keeps each connection local to the request instead of the shared
		// stateless instance; its logger is taken for the inherited dbUser.
		HierarchyDAO dao = new HierarchyDAO(getLogger(dbUser));

		// The first setConnection argument is false here and true in every other method below; the
		// rest pass client info, the token's last-modifying user, null and the application.
		try {
			/* Set connection */
			dao.setConnection(false, getClientInfo(), getReadToken().getLastModUser(), null, getApplication());
			/* Get Paginated Hierarchy */
			BeanList<HierarchyBean> bL = hierarchyDirect.find(hierarchyBean, excludeOU, paging, dao);
			// Closing happens only on success; on the failure path the DAO goes to
			// ExceptionChecker.check instead.
			dao.closeConnection();
			return bL;
		} catch (Exception ex) {
			// If check returns, any exception, even a BackendException with its own code, is
			// replaced by BackendException(0), so callers cannot tell causes apart by code.
			ExceptionChecker.check(ex, dao, getLogger(dbUser));
			throw new BackendException(0);
		}
	}

	/**
	 * Insert a Hierarchy from a HierarchyBean.
	 * 
	 * @see com.jaldefen.profilemanager.common.interfaces.local.HierarchyLocal#insert(com.jaldefen.profilemanager.common.bean.HierarchyBean,
	 *      java.lang.String, java.lang.String)
	 */
	public HierarchyBean insert(HierarchyBean hierarchyBean, String token, String realm) throws BackendException {
		// Unlike HistoryEJB.undoUnrevisioned, no explicit commit call sits between the direct
		// insert and closeConnection.
		HierarchyDAO dao = new HierarchyDAO(getLogger(dbUser));

		try {
			/* Set connection */
			dao.setConnection(true, getClientInfo(), getReadToken().getLastModUser(), null, getApplication());
			/* Insert Hierarchy */
			HierarchyBean result = hierarchyDirect.insert(hierarchyBean, dao);
			dao.closeConnection();
			// The returned bean comes from the direct call, not the argument.
			return result;
		} catch (Exception ex) {
			ExceptionChecker.check(ex, dao, getLogger(dbUser));
			throw new BackendException(0);
		}
	}

	/**
	 * Update a Hierarchy from a HierarchyBean.
	 * 
	 * @see com.jaldefen.profilemanager.common.interfaces.local.HierarchyLocal#update(com.jaldefen.profilemanager.common.bean.HierarchyBean,
	 *      java.lang.String, java.lang.String)
	 */
	public HierarchyBean update(HierarchyBean hierarchyBean, String token, String realm) throws BackendException {
		// Same shape as insert: write-mode connection, direct call, close, and a generic error on
		// failure.
		HierarchyDAO dao = new HierarchyDAO(getLogger(dbUser));

		try {
			/* Set connection */
			dao.setConnection(true, getClientInfo(), getReadToken().getLastModUser(), null, getApplication());
			/* Update Hierarchy */
			HierarchyBean result = hierarchyDirect.update(hierarchyBean, dao);
			dao.closeConnection();
			return result;
		} catch (Exception ex) {
			ExceptionChecker.check(ex, dao, getLogger(dbUser));
			throw new BackendException(0);
		}
	}

	/**
	 * Delete a Hierarchy from a HierarchyBean.
	 * 
	 * @see com.jaldefen.profilemanager.common.interfaces.local.HierarchyLocal#delete(com.jaldefen.profilemanager.common.bean.HierarchyBean,
	 *      java.lang.String, java.lang.String)
	 */
	public void delete(HierarchyBean hierarchyBean, String token, String realm) throws BackendException {
		// Returns nothing; success is signalled only by the absence of an exception.
		HierarchyDAO dao = new HierarchyDAO(getLogger(dbUser));

		try {
			/* Set connection */
			dao.setConnection(true, getClientInfo(), getReadToken().getLastModUser(), null, getApplication());
			/* Delete Hierarchy */
			hierarchyDirect.delete(hierarchyBean, dao);
			dao.closeConnection();
		} catch (Exception ex) {
			ExceptionChecker.check(ex, dao, getLogger(dbUser));
			throw new BackendException(0);
		}
	}

	/**
	 * @see com.jaldefen.profilemanager.common.interfaces.local.HierarchyLocal#buildHierarchy(com.jaldefen.profilemanager.common.bean.HierarchyBean,
	 *      java.lang.String, java.lang.String)
	 */
	@Override
	public void buildHierarchy(HierarchyBean hierarchyBean, String token, String realm) throws BackendException {
		// Build work runs in one write-mode connection that is closed once the direct call
		// returns.
		HierarchyDAO dao = new HierarchyDAO(getLogger(dbUser));

		try {
			/* Set connection */
			dao.setConnection(true, getClientInfo(), getReadToken().getLastModUser(), null, getApplication());
			/* Build Hierarchy */
			hierarchyDirect.buildHierarchy(hierarchyBean, dao);
			dao.closeConnection();
		} catch (Exception ex) {
			ExceptionChecker.check(ex, dao, getLogger(dbUser));
			throw new BackendException(0);
		}
	}

	/**
	 * @see com.jaldefen.profilemanager.common.interfaces.local.HierarchyLocal#forceRefresh(java.util.List,
	 *      java.lang.String, java.lang.String)
	 */
	@Override
	public void forceRefresh(List<HierarchyBean> list, String token, String realm) throws BackendException {
		// The whole list is passed in one direct call, so every entry is refreshed over the same
		// DAO connection.
		HierarchyDAO dao = new HierarchyDAO(getLogger(dbUser));

		try {
			/* Set connection */
			dao.setConnection(true, getClientInfo(), getReadToken().getLastModUser(), null, getApplication());
			/* Force Hierarchy refresh */
			hierarchyDirect.forceRefresh(list, dao);
			dao.closeConnection();
		} catch (Exception ex) {
			ExceptionChecker.check(ex, dao, getLogger(dbUser));
			throw new BackendException(0);
		}
	}

}
