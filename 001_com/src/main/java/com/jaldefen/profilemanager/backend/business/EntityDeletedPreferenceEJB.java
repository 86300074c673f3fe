/*
 * Looks up, inserts and deletes EntityDeletedPreferenceBean records through a stateless bean with
 * bean-managed transactions. The class allows two applications, and each method is annotated with
 * the "*" authority. Every method builds its own EntityDeletedPreferenceDAO, opens the connection
 * and hands the DAO to the direct implementation, which is fetched once in the constructor, then
 * closes the connection. Insert and delete tag the connection with an operation code, taken from
 * the caller or generated when it is null. find opens its connection with false and a null code.
 */
package com.jaldefen.profilemanager.backend.business;

import com.jaldefen.profilemanager.backend.dao.EntityDeletedPreferenceDAO;
import com.jaldefen.profilemanager.common.bean.EntityDeletedPreferenceBean;
import com.jaldefen.profilemanager.common.interfaces.IEntityDeletedPreferenceDirect;
import com.jaldefen.profilemanager.common.interfaces.local.EntityDeletedPreferenceLocal;
import com.jaldefen.profilemanager.common.interfaces.remote.EntityDeletedPreferenceRemote;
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

/**
 * EJB implementing {@link EntityDeletedPreferenceLocal} and
 * {@link EntityDeletedPreferenceRemote}.
 */
@Interceptors({ Interceptor.class, AuthInterceptor.class })
@AuthorizedApplicationsBy(applications = { IdeasApplications.ACCESSGOVERNANCECORE, IdeasApplications.JOB })
@Stateless(name = "profilemanager.EntityDeletedPreferenceEJB")
@TransactionManagement(value = TransactionManagementType.BEAN)
public class EntityDeletedPreferenceEJB extends PMEjb
		implements EntityDeletedPreferenceLocal, EntityDeletedPreferenceRemote {
	public static final String COPYRIGHT = "Licensed Materials - Property of Acme\n"
			+ "5725-T18\n" + "(C)Copyright Acme Corp. 2014-2016.\n"
			+ "US Government Users Restricted Rights - Use, duplication or\n"
			+ "disclosure restricted by GSA ADP Schedule Contract with Acme Corp.\n\n";

	// Resolved in the constructor from the name this bean is registered under, then shared by all
	// three methods.
	private IEntityDeletedPreferenceDirect entityDeletedDirect;

	public EntityDeletedPreferenceEJB() {
		entityDeletedDirect = (IEntityDeletedPreferenceDirect) DirectFactory
				.getDirectInterface("profilemanager.EntityDeletedPreferenceEJB");
	}

	/**
	 * @param entityDeletedPreferenceBean
	 *            . The EntityDeletedPreferenceBean to be fetched.
	 * @throws BackendException
	 *             .
	 * @return The {@link EntityDeletedPreferenceBean} fetched.
	 */
	@AuthorizedBy(auths = { "*" })
	public EntityDeletedPreferenceBean find(EntityDeletedPreferenceBean entityDeletedPreferenceBean,
											String cod_oper, String token, String realmAdm) throws BackendException {
		EntityDeletedPreferenceDAO dao = new EntityDeletedPreferenceDAO(getLogger(dbUser));
		try {
			// The lookup connection passes false and a null operation code, whatever the caller
			// gave in cod_oper.
			dao.setConnection(false, getClientInfo(), getReadToken().getLastModUser(), null, getApplication());

			// The direct layer's result is returned as is, after the connection is closed.
			EntityDeletedPreferenceBean result = entityDeletedDirect.find(entityDeletedPreferenceBean, dao);
			dao.closeConnection();
			return result;
		} catch (Exception ex) {
			// If an exception occurs, the open DAO goes to ExceptionChecker.check. If check
			// returns, the next line ends the call with a BackendException carrying code 0.
			ExceptionChecker.check(ex, dao, getLogger(dbUser));
			throw new BackendException(0);
		}
	}

	/**
	 * Inserts a {@link EntityDeletedPreferenceBean}.
	 *
	 * @param entityDeletedPreferenceBean
	 *            {@link EntityDeletedPreferenceBean} The entityDeletedPreference
	 *            to be inserted.
	 * @return {@link EntityDeletedPreferenceBean} The inserted entityDeletedPreference.
	 * @throws BackendException
	 *             .
	 */
	@AuthorizedBy(auths = { "*" })
	public EntityDeletedPreferenceBean insert(EntityDeletedPreferenceBean entityDeletedPreferenceBean,
											  String cod_oper, String token, String realmAdm) throws BackendException {
		// A code from the caller is used as given, and only a null code triggers
		// generateCod_Operation. Example: null gives a freshly generated code, while a non-null
		// code reaches setConnection unchanged.
		String cod_operation = cod_oper;
		if (cod_oper == null)
			cod_operation = generateCod_Operation();
		EntityDeletedPreferenceDAO dao = new EntityDeletedPreferenceDAO(getLogger(dbUser));
		try {
			// The write passes true as the first flag, along with the chosen operation code.
			dao.setConnection(true, getClientInfo(), getReadToken().getLastModUser(), cod_operation,
					getApplication());
			// The bean returned by the direct layer replaces the argument, so the caller gets what
			// the insert produced rather than the bean it passed in.
			entityDeletedPreferenceBean = entityDeletedDirect.insert(entityDeletedPreferenceBean, dao);
			dao.closeConnection();
			return entityDeletedPreferenceBean;
		} catch (Exception ex) {
			ExceptionChecker.check(ex, dao, getLogger(dbUser));
			throw new BackendException(0);
		}
	}

	/**
	 * Deletes the EntityDeletedPreference.
	 * 
	 * @param entityDeletedPreferenceBean
	 *            The EntityDeletedPreferenceBean to be deleted.
	 * @throws BackendException
	 *             .
	 */
	@AuthorizedBy(auths = { "*" })
	public void delete(EntityDeletedPreferenceBean entityDeletedPreferenceBean, String cod_oper, String token,
					   String realm)
			throws BackendException {
		// Same rule as insert: null means a new code is generated, and any other value is used
		// unchanged.
		String cod_operation = cod_oper;
		if (cod_oper == null)
			cod_operation = generateCod_Operation();
		EntityDeletedPreferenceDAO dao = new EntityDeletedPreferenceDAO(getLogger(dbUser));
		try {
			dao.setConnection(true, getClientInfo(), getReadToken().getLastModUser(), cod_operation,
					getApplication());
			// The delete runs on the connection tagged with cod_operation, and the connection is
			// closed only if the delete returns normally.
			entityDeletedDirect.delete(entityDeletedPreferenceBean, dao);
			dao.closeConnection();
		} catch (Exception ex) {
			// As in the other methods, the DAO and logger go to check, and a BackendException with
			// code 0 follows if check returns.
			ExceptionChecker.check(ex, dao, getLogger(dbUser));
			throw new BackendException(0);
		}
	}

}
