/*
 * Serves find, insert, modify and delete of user preferences from a stateless session bean with
 * bean-managed transactions. Each call is wrapped by Interceptor and then AuthInterceptor, and
 * every method carries the wildcard AuthorizedBy list. Each call builds its own UserPreferenceDAO,
 * opens a connection carrying the client info, the last-modifying user and the application,
 * delegates to preferenceDirect with that DAO, and closes the connection only on success. The
 * three write methods first make sure an operation code exists. Find passes no code and opens with
 * false. Errors from any step go to ExceptionChecker and surface as a BackendException with code
 * 0.
 */
package com.jaldefen.profilemanager.backend.business;

import com.jaldefen.profilemanager.backend.dao.UserPreferenceDAO;
import com.jaldefen.profilemanager.common.bean.PreferenceBean;
import com.jaldefen.profilemanager.common.interfaces.IPreferencesDirect;
import com.jaldefen.profilemanager.common.interfaces.local.PreferenceLocal;
import com.jaldefen.profilemanager.common.interfaces.remote.PreferenceRemote;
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
		IdeasApplications.JOB,
		IdeasApplications.ACCESSCERTIFIER, 
		IdeasApplications.ACCESSRISKCONTROLS4SAP, 
		IdeasApplications.ACCOUNTMATCHING,
		IdeasApplications.ACCESSREQUESTS})
@Stateless(name = "profilemanager.UserPreferenceEJB")
@TransactionManagement(TransactionManagementType.BEAN)
public class UserPreferenceEJB extends PMEjb implements
		PreferenceLocal,
		PreferenceRemote {
	

	public static final String COPYRIGHT = "Licensed Materials - Property of Examplesoft\n" + //$NON-NLS-1$
			"5725-T18\n" + //$NON-NLS-1$
			"(C)Copyright Examplesoft 2014-2016.\n" + //$NON-NLS-1$
			"US Government Users Restricted Rights - Use, duplication or\n" + //$NON-NLS-1$
			"disclosure restricted by GSA ADP Schedule Contract with Examplesoft.\n" + //$NON-NLS-1$
			"\n"; //$NON-NLS-1$

	
	// This delegate is resolved once per instance by the same name as the Stateless annotation. It
	// holds the preference logic, while this class supplies the DAO and its connection.
	private IPreferencesDirect preferenceDirect= (IPreferencesDirect)DirectFactory.getDirectInterface("profilemanager.UserPreferenceEJB");

	
	/**
	 * Finds the preference matching the given bean.
	 * 
	 * @param preferenceBean search filter
	 * @return the preference found
	 * @throws BackendException
	 *             
	 */
	@AuthorizedBy(auths = { "*" })
	public PreferenceBean find(PreferenceBean preferenceBean, String cod_oper, String token, String realmAdm) throws BackendException {
		

		// The cod_oper parameter is accepted here but not used: the read connection below is
		// opened with a null code.
		UserPreferenceDAO preferenceDAO = new UserPreferenceDAO(getLogger(dbUser));

		try {
			preferenceDAO.setConnection(false,getClientInfo(),
					getReadToken().getLastModUser(),null, getApplication());
			// Find returns a single PreferenceBean, not a paged list.
			PreferenceBean bean=preferenceDirect.find(preferenceBean, preferenceDAO);
			preferenceDAO.closeConnection();
			return bean;
		} catch (Exception e) {
			ExceptionChecker.check(e, preferenceDAO, getLogger(dbUser));
			throw new BackendException(0);
		}

	}

	
	/**
	 * Inserts a preference record
	 * 
	 * @param preferenceBean
	 *            preference to add
	 * @return the added preference
	 * @throws BackendException
	 *             
	 */
	@AuthorizedBy(auths = { "*" })
	public PreferenceBean insert(PreferenceBean preferenceBean, String cod_oper, String token, String realmAdm) throws BackendException {

		// When the caller passes null, a new code comes from generateCod_Operation. A code the
		// caller supplies is kept, so several calls can share one operation code.
		if (cod_oper==null)cod_oper=generateCod_Operation();
		UserPreferenceDAO preferenceDAO = new UserPreferenceDAO(getLogger(dbUser));

		try {
			preferenceDAO.setConnection(true,getClientInfo(),
					getReadToken().getLastModUser(),cod_oper, getApplication());
			// The caller's reference is replaced with the bean that insert returns, which may
			// carry values assigned during the insert.
			preferenceBean=preferenceDirect.insert(preferenceBean, preferenceDAO);
			preferenceDAO.closeConnection();
			return preferenceBean;
		} catch (Exception e) {
			ExceptionChecker.check(e, preferenceDAO, getLogger(dbUser));
			throw new BackendException(0);
		}
	}

	
	/**
	 * Modifies a preference record
	 * 
	 * @param preferenceBean
	 *            preference to modify
	 * @return the modified preference
	 * @throws BackendException
	 *             
	 */
	@AuthorizedBy(auths = { "*" })
	public PreferenceBean modify(PreferenceBean preferenceBean,String cod_oper,String token, String realmAdm) throws BackendException {

		// This follows the same null rule as insert, so the write connection always gets an
		// operation code.
		if (cod_oper==null)cod_oper=generateCod_Operation();
		UserPreferenceDAO preferenceDAO = new UserPreferenceDAO(getLogger(dbUser));

		try {
			preferenceDAO.setConnection(true,getClientInfo(),getReadToken().getLastModUser(),cod_oper, getApplication());
			// The modified bean that comes back, not the argument, is what the caller receives.
			preferenceBean=preferenceDirect.modify(preferenceBean, preferenceDAO);
			preferenceDAO.closeConnection();
			return preferenceBean;
		} catch (Exception e) {
			ExceptionChecker.check(e, preferenceDAO, getLogger(dbUser));
			throw new BackendException(0);
		}
	}

	
	/**
	 * Deletes a preference record
	 * 
	 * @param preferenceBean
	 *            preference to delete
	 * @throws BackendException
	 *             
	 */
	@AuthorizedBy(auths = { "*" })
	public void delete(PreferenceBean preferenceBean,String cod_oper,String token, String realm) throws BackendException {
		// Only a null code is replaced. An empty string is passed to setConnection as it is.
		if (cod_oper==null)cod_oper=generateCod_Operation();
		UserPreferenceDAO preferenceDAO = new UserPreferenceDAO(getLogger(dbUser));

		try {
			preferenceDAO.setConnection(true,getClientInfo(),
					getReadToken().getLastModUser(),cod_oper,getApplication());
			// Delete returns nothing, so on success the method completes without a result. On
			// failure the caller sees only the BackendException thrown in the catch block.
			preferenceDirect.delete(preferenceBean, preferenceDAO);
			preferenceDAO.closeConnection();

		} catch (Exception e) {
			ExceptionChecker.check(e, preferenceDAO, getLogger(dbUser));
			throw new BackendException(0);
		}
	}

}
