/*
 * Creates UME users through the shared umeDirect object inside a stateless session bean with
 * bean-managed transactions. Each call is guarded by Interceptor, then AuthInterceptor, and the
 * application list below. Both createUME overloads end up in one body: it fills in an operation
 * code if none was given, opens a write connection on a fresh UmeDao, delegates the creation,
 * closes the connection and returns the created bean. Failures go to ExceptionChecker with the DAO
 * and then end in a BackendException with code 0.
 */
package com.jaldefen.profilemanager.backend.business;

import com.jaldefen.profilemanager.backend.dao.UmeDao;
import com.jaldefen.profilemanager.common.bean.GroupBean;
import com.jaldefen.profilemanager.common.bean.UserBean;
import com.jaldefen.profilemanager.common.interfaces.IUmeDirect;
import com.jaldefen.profilemanager.common.interfaces.local.UmeLocal;
import com.jaldefen.profilemanager.common.interfaces.remote.UmeRemote;
import com.jaldefen.toolkit.business.interceptors.AuthInterceptor;
import com.jaldefen.toolkit.business.interceptors.AuthorizedApplicationsBy;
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
@AuthorizedApplicationsBy(applications = {
		IdeasApplications.ACCESSGOVERNANCECORE,
		IdeasApplications.ACCESSRISKCONTROLS, IdeasApplications.JOB,
		IdeasApplications.ACCESSCERTIFIER,
		IdeasApplications.ACCESSRISKCONTROLS4SAP,
		IdeasApplications.ACCOUNTMATCHING,
		IdeasApplications.ACCESSREQUESTS })
@Interceptors({ Interceptor.class, AuthInterceptor.class })
@Stateless(name = "profilemanager.UmeEJB")
@TransactionManagement(TransactionManagementType.BEAN)
public class UmeEJB extends PMEjb
		implements UmeRemote, UmeLocal {
	
	public static final String COPYRIGHT = "Licensed Materials - Property of Examplesoft\n" + //$NON-NLS-1$
			"5725-T18\n" + //$NON-NLS-1$
			"(C)Copyright Examplesoft 2014-2016.\n" + //$NON-NLS-1$
			"US Government Users Restricted Rights - Use, duplication or\n" + //$NON-NLS-1$
			"disclosure restricted by GSA ADP Schedule Contract with Examplesoft.\n" + //$NON-NLS-1$
			"\n"; //$NON-NLS-1$

	// This object is looked up by the bean's own Stateless name and shared by both overloads
	// through the longer one.
	private IUmeDirect umeDirect= (IUmeDirect)DirectFactory.getDirectInterface("profilemanager.UmeEJB");
	

	@Override
	public UserBean createUME(UserBean uB, UserBean masterBean, String cod_operation,String token, String realm)
			throws BackendException {
		// Passing null for groupBean lets the longer overload handle both the group and the
		// no-group case. The token and realm are passed through unchanged.
		return createUME(uB, null, masterBean, cod_operation, token, realm);
	}
	
	
	@Override
	public UserBean createUME(UserBean uB, GroupBean groupBean, UserBean masterBean, String cod_operation,String token, String realm)
			throws BackendException {
		UmeDao umeDao = new UmeDao(getLogger(dbUser));
		// A null code is replaced by generateCod_Operation, so setConnection gets a non-null
		// operation code from this method.
		if (cod_operation == null)
			cod_operation = generateCod_Operation();
		try {
			umeDao.setConnection(true, getClientInfo(), getReadToken().getLastModUser(), cod_operation, getApplication());
			
			// The result is taken from umeDirect and not from uB, so the caller should use the
			// returned bean.
			UserBean umeBean = umeDirect.createUME(uB, groupBean, masterBean, umeDao);
			
			umeDao.closeConnection();
			return umeBean;
		} catch (Exception ex) {
			ExceptionChecker.check(ex, umeDao, getLogger(dbUser));
			throw new BackendException(0);
		}
	}

}
