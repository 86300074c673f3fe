/*
 * Manages user types through the shared userTypeDirect object, always with a PersonDAO as the
 * data-access object, inside a stateless session bean with bean-managed transactions. Each call
 * goes through Interceptor and then AuthInterceptor. CheckAB and both find overloads carry the
 * wildcard AuthorizedBy list, while delete, insert and update do not. Every method opens a
 * connection with the client info, the last-modifying user and the application, delegates, then
 * closes the connection. The write paths pass true and a non-null operation code, and find passes
 * false with no code. Exceptions go to ExceptionChecker and end in a BackendException with code 0.
 */
package com.jaldefen.profilemanager.backend.business;

import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.pm.entity.Paging;
import com.jaldefen.pm.web.bean.AbstractBean;
import com.jaldefen.profilemanager.backend.dao.PersonDAO;
import com.jaldefen.profilemanager.common.bean.UserTypeBean;
import com.jaldefen.profilemanager.common.interfaces.IUserTypeDirect;
import com.jaldefen.profilemanager.common.interfaces.local.UserTypeLocal;
import com.jaldefen.profilemanager.common.interfaces.remote.UserTypeRemote;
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
@AuthorizedApplicationsBy(applications = {
		IdeasApplications.ACCESSGOVERNANCECORE,
		IdeasApplications.ACCESSREQUESTS,
		IdeasApplications.ACCESSCERTIFIER,
		IdeasApplications.ACCESSRISKCONTROLS, IdeasApplications.JOB,
		IdeasApplications.ACCESSRISKCONTROLS4SAP,
		IdeasApplications.CONNECTORS,
		IdeasApplications.PROCESSDESIGNER,
		IdeasApplications.ACCOUNTMATCHING })
@Interceptors({ Interceptor.class, AuthInterceptor.class })
@Stateless(name = "profilemanager.UserTypeEJB")
@TransactionManagement(TransactionManagementType.BEAN)
public class UserTypeEJB extends PMEjb
	implements UserTypeRemote, UserTypeLocal {

	public static final String COPYRIGHT = "Licensed Materials - Property of Examplesoft\n" + //$NON-NLS-1$
			"5725-T18\n" + //$NON-NLS-1$
			"(C)Copyright Examplesoft 2014-2016.\n" + //$NON-NLS-1$
			"US Government Users Restricted Rights - Use, duplication or\n" + //$NON-NLS-1$
			"disclosure restricted by GSA ADP Schedule Contract with Examplesoft.\n" + //$NON-NLS-1$
			"\n"; //$NON-NLS-1$

	// This object is looked up under the bean's Stateless name. All six methods delegate to it, so
	// the user-type rules live there and not in this class.
	private IUserTypeDirect userTypeDirect=(IUserTypeDirect)DirectFactory.getDirectInterface("profilemanager.UserTypeEJB");

	@Override
	@AuthorizedBy(auths = { "*" })
	public AbstractBean checkAB(AbstractBean ab, boolean atLeastOne, String token, String realm) throws BackendException {
		
		// CheckAB takes no operation code parameter, so it always generates a fresh one.
		String cod_operation = generateCod_Operation();

		PersonDAO personDao = new PersonDAO(getLogger(dbUser));
		try {
			// Even though checkAB only checks a bean, it opens with true and an operation code,
			// like the write methods and unlike find.
			personDao.setConnection(true, getClientInfo(), getReadToken()
					.getLastModUser(), cod_operation, getApplication());

			// The atLeastOne flag is passed through unchanged. Its meaning is decided by
			// userTypeDirect, and the returned bean is given back as is.
			AbstractBean bean = userTypeDirect.checkAB(ab, atLeastOne, personDao);

			personDao.closeConnection();

			return bean;
		} catch (Exception ex) {
			ExceptionChecker.check(ex, personDao, getLogger(dbUser));
			throw new BackendException(0);
		}

	}

	public void delete(UserTypeBean userTypeBean,String cod_oper,String token, String realm) throws BackendException {
		
		// A null cod_oper is replaced with a generated code, so each write in this class reaches
		// setConnection with a code. This null rule is the same in insert and update.
		if (cod_oper == null)
			cod_oper = generateCod_Operation();

		PersonDAO personDAO = new PersonDAO(getLogger(dbUser));
		
		try {
			personDAO.setConnection(true, getClientInfo(), getReadToken()
					.getLastModUser(), cod_oper, getApplication());

			userTypeDirect.delete(userTypeBean, personDAO);
			
			personDAO.closeConnection();
		} catch (Exception ex) {
			ExceptionChecker.check(ex, personDAO, getLogger(dbUser));
			throw new BackendException(0);
		}
	}

	@AuthorizedBy(auths = { "*" })
	public BeanList<UserTypeBean> find(UserTypeBean userTypeBean, Paging paging, String token,
			String realm) throws BackendException {

		// Passing a null notFilter makes this overload equal to the four-argument search with no
		// exclusion filter.
		return find(userTypeBean, null, paging, token, realm);
	}

	@AuthorizedBy(auths = { "*" })
	public BeanList<UserTypeBean> find(UserTypeBean userTypeBean, String notFilter, Paging paging, String token,
			String realm) throws BackendException {

		PersonDAO personDAO = new PersonDAO(getLogger(dbUser));
		
		try {
			// A read connection opens with false and a null operation code, so a search never
			// creates an operation code.
			personDAO.setConnection(false, getClientInfo(),
					getReadToken().getLastModUser(), null, getApplication());

			BeanList<UserTypeBean> bl = userTypeDirect.find(userTypeBean, notFilter, paging, personDAO);

			personDAO.closeConnection();

			return bl;
		} catch (Exception ex) {
			ExceptionChecker.check(ex, personDAO, getLogger(dbUser));
			throw new BackendException(0);
		}

	}

	public UserTypeBean insert(UserTypeBean userTypeBean, String cod_oper, String token, String realm) throws BackendException {

		if (cod_oper == null)
			cod_oper = generateCod_Operation();

		PersonDAO personDAO = new PersonDAO(getLogger(dbUser));

		try {
			personDAO.setConnection(true, getClientInfo(), getReadToken()
					.getLastModUser(), cod_oper, getApplication());

			// The bean returned by insert replaces the argument, so any values set during the
			// insert reach the caller.
			userTypeBean = userTypeDirect.insert(userTypeBean, personDAO);

			personDAO.closeConnection();

			return userTypeBean;

		} catch (Exception ex) {
			ExceptionChecker.check(ex, personDAO, getLogger(dbUser));
			throw new BackendException(0);
		}
	}

	public void update(UserTypeBean userTypeBean,String cod_oper,String token, String realm) throws BackendException {

		if (cod_oper == null)
			cod_oper = generateCod_Operation();

		PersonDAO personDAO = new PersonDAO(getLogger(dbUser));

		try {
			personDAO.setConnection(true, getClientInfo(), getReadToken()
					.getLastModUser(), cod_oper, getApplication());

			// Update returns void, so on success the caller gets no result and should read the
			// bean again if it needs the stored state.
			userTypeDirect.update(userTypeBean, personDAO);

			personDAO.closeConnection();
		} catch (Exception ex) {
			ExceptionChecker.check(ex, personDAO, getLogger(dbUser));
			throw new BackendException(0);
		}
	}

}
