/*
 * Manages environments (find, insert with optional copying from another environment, update,
 * delete) as a stateless EJB that delegates each call to an IEnvironmentDirect implementation with
 * a fresh EnvironmentDAO. Most methods send failures through ExceptionChecker and rethrow
 * BackendException(0). insert instead logs, rolls back, and keeps a BackendException raised by the
 * direct layer. update is the only method that refreshes the realm's environment settings, and
 * only after a successful write. The environment changes (delete, insert, update) require
 * RPD/MODIFY_ENVIRONMENT, while find accepts any authorization.
 */
package com.jaldefen.rpd.backend.business;

import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.pm.entity.Paging;
import com.jaldefen.profilemanager.setting.RealmSetting;
import com.jaldefen.rpd.backend.dao.EnvironmentDAO;
import com.jaldefen.rpd.common.bean.DomainBean;
import com.jaldefen.rpd.common.bean.EnvironmentBean;
import com.jaldefen.rpd.common.bean.TaskBean;
import com.jaldefen.rpd.common.interfaces.IEnvironmentDirect;
import com.jaldefen.rpd.common.interfaces.local.EnvironmentLocal;
import com.jaldefen.rpd.common.interfaces.remote.EnvironmentRemote;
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
 * Unlike EntitlementEJB, ACCESSREQUESTS is not among the applications allowed to call this bean.
 */
@AuthorizedApplicationsBy(applications = {IdeasApplications.ACCESSGOVERNANCECORE, IdeasApplications.ACCESSRISKCONTROLS, IdeasApplications.ACCESSCERTIFIER, IdeasApplications.ACCESSRISKCONTROLS4SAP, IdeasApplications.EASYONBOARDING})
@Interceptors(value = {Interceptor.class, AuthInterceptor.class})
@Stateless(name = "rpd.EnvironmentEJB")
@TransactionManagement(TransactionManagementType.BEAN)
public class EnvironmentEJB extends ARpdEjb implements EnvironmentLocal, EnvironmentRemote {

	public static final String COPYRIGHT = "Licensed Materials - Property of Examplesoft\n"
			+ "5725-T18\n"
			+ "(C)Copyright Examplesoft Corp. 2014-2016.\n"
			+ "US Government Users Restricted Rights - Use, duplication or\n"
			+ "disclosure restricted by GSA ADP Schedule Contract with Examplesoft Corp.\n\n";

	private IEnvironmentDirect environmentDirect;

	public EnvironmentEJB() {
		super();
		// The factory key matches this bean's @Stateless name. The instance is kept for the bean's
		// lifetime and shared across calls.
		this.environmentDirect = (IEnvironmentDirect) DirectFactory.getDirectInterface("rpd.EnvironmentEJB");
	}

	@AuthorizedBy(auths = { "RPD/MODIFY_ENVIRONMENT" })
	public void delete(EnvironmentBean environmentBean, String token, String realm) throws BackendException {
		EnvironmentDAO dao = new EnvironmentDAO(getLogger(dbUser));
		try {
			dao.setConnection(true, dbUser, getReadToken().getLastModUser(), null, getApplication());
			environmentDirect.delete(environmentBean, dao);
			dao.closeConnection();
		} catch (Exception ex) {
			ExceptionChecker.check(ex, dao, getLogger(dbUser));
			throw new BackendException(0);
		}
	}

	@AuthorizedBy(auths = { "*" })
	public BeanList<?> find(EnvironmentBean environmentBean, Paging paging, String token, String realm) throws BackendException {
		EnvironmentDAO dao = new EnvironmentDAO(getLogger(dbUser));
		try {
			// find is the only method here that opens the connection with false; the write methods
			// pass true.
			dao.setConnection(false, dbUser, getReadToken().getLastModUser(), null, getApplication());
			BeanList<?> bl = environmentDirect.find(environmentBean, paging, dao);
			dao.closeConnection();
			return bl;
		} catch (Exception ex) {
			ExceptionChecker.check(ex, dao, getLogger(dbUser));
			throw new BackendException(0);
		}
	}

	// taskBeanList is ignored; delegates to the overload without it
	@Deprecated
	@AuthorizedBy(auths = { "RPD/MODIFY_ENVIRONMENT" })
	public EnvironmentBean insert(EnvironmentBean environmentBean, EnvironmentBean environmentToCopyBean, int copyTask, BeanList<TaskBean> taskBeanList, int copyDomain, BeanList<DomainBean> domainBeanList, String token, String realm) throws BackendException {
		// Calling through this skips the container proxy, so the interceptors and the
		// authorization check run once, for this outer call only.
		return this.insert(environmentBean, environmentToCopyBean, copyTask, copyDomain, domainBeanList, token, realm);
	}

	@AuthorizedBy(auths = { "RPD/MODIFY_ENVIRONMENT" })
	public EnvironmentBean insert(EnvironmentBean environmentBean, EnvironmentBean environmentToCopyBean, int copyTask, int copyDomain, BeanList<DomainBean> domainBeanList, String token, String realm) throws BackendException {
		EnvironmentDAO dao = new EnvironmentDAO(getLogger(dbUser));
		try {
			dao.setConnection(true, dbUser, getReadToken().getLastModUser(), null, getApplication());
			// The bean returned by the direct layer replaces the caller's argument and becomes the
			// result.
			environmentBean = environmentDirect.insert(environmentBean, environmentToCopyBean, copyTask, copyDomain, domainBeanList, dao);
			dao.closeConnection();
			getLogger(dbUser).info("STOP " + getReadToken().getLastModUser());
			return environmentBean;
		} catch (BackendException ex) {
			getLogger(dbUser).error(ex.toString(), ex);
			// The rollback is explicit here because insert does not use ExceptionChecker; the
			// connection is not closed on this path.
			dao.rollback(true);
			throw ex;
		} catch (Exception ex) {
			getLogger(dbUser).error(ex.toString(), ex);
			dao.rollback(true);
			throw new BackendException(0);
		}
	}

	@AuthorizedBy(auths = { "RPD/MODIFY_ENVIRONMENT" })
	public void update(EnvironmentBean environmentBean, String token, String realm) throws BackendException {
		EnvironmentDAO dao = new EnvironmentDAO(getLogger(dbUser));
		try {
			dao.setConnection(true, dbUser, getReadToken().getLastModUser(), null, getApplication());
			environmentDirect.update(environmentBean, dao);
			dao.closeConnection();
		} catch (Exception ex) {
			ExceptionChecker.check(ex, dao, getLogger(dbUser));
			throw new BackendException(0);
		}
		// This runs only when the try completes, since every catch path throws. It also runs after
		// the connection is closed, so a failed update never triggers a refresh.
		RealmSetting.refreshRPDEnv(dbUser);
	}
}
