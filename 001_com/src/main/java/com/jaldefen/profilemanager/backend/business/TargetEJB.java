/*
 * Exposes search, insert, modify and delete of targets as a stateless session bean with
 * bean-managed transactions, so the container starts no transaction around these calls. Each call
 * runs through Interceptor and then AuthInterceptor, and only the applications listed below may
 * use it. Every method follows the same sequence: build a fresh TargetDAO, open its connection
 * with the client info, the last-modifying user from the read token and the calling application,
 * hand the bean and DAO to the shared targetDirect object, then close the connection and return.
 * Any exception goes to ExceptionChecker together with the DAO.
 */
package com.jaldefen.profilemanager.backend.business;

import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.pm.entity.Paging;
import com.jaldefen.profilemanager.backend.dao.application.TargetDAO;
import com.jaldefen.profilemanager.common.bean.TargetBean;
import com.jaldefen.profilemanager.common.interfaces.ITargetDirect;
import com.jaldefen.profilemanager.common.interfaces.local.TargetLocal;
import com.jaldefen.profilemanager.common.interfaces.remote.TargetRemote;
import com.jaldefen.toolkit.business.interceptors.AuthInterceptor;
import com.jaldefen.toolkit.business.interceptors.AuthorizedApplicationsBy;
import com.jaldefen.toolkit.business.interceptors.AuthorizedBy;
import com.jaldefen.toolkit.business.interceptors.Interceptor;
import com.jaldefen.toolkit.common.BackendException;
import com.jaldefen.toolkit.common.enums.IdeasApplications;
import com.jaldefen.toolkit.utility.ExceptionChecker;

import common.direct.DirectFactory;

import javax.ejb.Stateless;
import javax.ejb.TransactionManagement;
import javax.ejb.TransactionManagementType;
import javax.interceptor.Interceptors;

@SuppressWarnings("serial")
@Interceptors({ Interceptor.class, AuthInterceptor.class })
@AuthorizedApplicationsBy(applications = {
		IdeasApplications.ACCESSGOVERNANCECORE,
		IdeasApplications.ACCESSRISKCONTROLS, IdeasApplications.JOB,
		IdeasApplications.ACCESSCERTIFIER,
		IdeasApplications.ACCESSRISKCONTROLS4SAP,
		IdeasApplications.CROSSREPORT,
		IdeasApplications.CONNECTORS })
@Stateless(name = "profilemanager.TargetEJB")
@TransactionManagement(TransactionManagementType.BEAN)
public class TargetEJB extends PMEjb
		implements TargetLocal,
		TargetRemote {

	public static final String COPYRIGHT = "Licensed Materials - Property of Examplesoft\n" + //$NON-NLS-1$
			"5725-T18\n" + //$NON-NLS-1$
			"(C)Copyright Examplesoft 2014-2016.\n" + //$NON-NLS-1$
			"US Government Users Restricted Rights - Use, duplication or\n" + //$NON-NLS-1$
			"disclosure restricted by GSA ADP Schedule Contract with Examplesoft.\n" + //$NON-NLS-1$
			"\n"; //$NON-NLS-1$

	// Each bean instance looks this object up once, using the same key as the Stateless name. All
	// four methods delegate their work to it, so this class only opens and closes connections and
	// handles errors.
	private ITargetDirect targetDirect = (ITargetDirect)DirectFactory.getDirectInterface("profilemanager.TargetEJB");

	/**
	 * Searches the targets matching the given bean.
	 * 
	 * @param idRisorsa
	 *            search filter
	 * @param pg
	 *            paging
	 * @return blAppl BeanList
	 * @throws BackendException
	 *             
	 */
	@AuthorizedBy(auths = { "*" })
	public BeanList<TargetBean> find(TargetBean idRisorsa, Paging pg, String token, String realm) throws BackendException {
		// A new DAO for each call keeps connection state out of the pooled bean instance.
		TargetDAO targetDAO = new TargetDAO(getLogger(dbUser));

		try {
			// The false first argument is used only by this read path, while every write method
			// passes true. No operation code is passed here, as in the write methods of this
			// class.
			targetDAO.setConnection(false, getClientInfo(), getReadToken().getLastModUser(), null, getApplication());
			BeanList<TargetBean> blAppl = targetDirect.find(idRisorsa, pg, targetDAO);
			// This line is reached only when find returns normally. An exception thrown by find
			// skips it and goes to the catch block.
			targetDAO.closeConnection();
			return blAppl;
		} catch (Exception e) {
			// This block also catches failures from setConnection and closeConnection, so the DAO
			// may be open or closed here. If check returns without throwing, the caller gets only
			// a BackendException with code 0.
			ExceptionChecker.check(e, targetDAO, getLogger(dbUser));
			throw new BackendException(0);
		}
	}

	/**
	 * modify a target
	 * 
	 * @param idRisorsa
	 * @return
	 * @throws BackendException
	 */
	public TargetBean modify(TargetBean idRisorsa, String token, String realm) throws BackendException {

		TargetDAO targetDAO = new TargetDAO(getLogger(dbUser));
		try {
			// The bean returned by targetDirect replaces the caller's bean, so any values set
			// during the modify reach the caller.
			targetDAO.setConnection(true, getClientInfo(), getReadToken().getLastModUser(), null, getApplication());
			idRisorsa = targetDirect.modify(idRisorsa, targetDAO);
			targetDAO.closeConnection();
			return idRisorsa;
		} catch (Exception ex) {
			ExceptionChecker.check(ex, targetDAO, getLogger(dbUser));
			throw new BackendException(0);
		}
	}

	/**
	 * delete a target
	 * 
	 * @param idRisorsa
	 * @return
	 * @throws BackendException
	 */
	public TargetBean delete(TargetBean idRisorsa, String token, String realm) throws BackendException {
		TargetDAO targetDAO = new TargetDAO(getLogger(dbUser));
		try {
			targetDAO.setConnection(true, getClientInfo(), getReadToken().getLastModUser(), null, getApplication());
			// The delete result is not read. The method returns the same bean reference it was
			// given.
			targetDirect.delete(idRisorsa, targetDAO);
			targetDAO.closeConnection();
			return idRisorsa;
		} catch (Exception ex) {
			ExceptionChecker.check(ex, targetDAO, getLogger(dbUser));
			throw new BackendException(0);
		}
	}

	/**
	 * insert a target
	 * 
	 * @param idRisorsa
	 * @return
	 * @throws BackendException
	 */
	public TargetBean insert(TargetBean idRisorsa, String token, String realm) throws BackendException {
		TargetDAO targetDAO = new TargetDAO(getLogger(dbUser));
		try {
			targetDAO.setConnection(true, getClientInfo(), getReadToken().getLastModUser(), null, getApplication());
			// As in modify, the caller gets the bean that insert returned, which may hold values
			// assigned during the insert, and not the bean it passed in.
			idRisorsa = targetDirect.insert(idRisorsa, targetDAO);
			targetDAO.closeConnection();
			return idRisorsa;
		} catch (Exception ex) {
			ExceptionChecker.check(ex, targetDAO, getLogger(dbUser));
			throw new BackendException(0);
		}
	}

}
