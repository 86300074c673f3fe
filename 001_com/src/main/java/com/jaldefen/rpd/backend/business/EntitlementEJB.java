/*
 * Exposes entitlement lookups and task assignment as a stateless EJB, handing each call to an
 * IEntitlementDirect implementation together with a fresh EntitlementDAO. Every method follows the
 * same order: build the DAO, open its connection with the caller's last-modifying user and
 * application, delegate, close the connection, and return. Any exception goes to ExceptionChecker
 * with the DAO and logger, and the caller then receives a BackendException with code 0. Read
 * methods accept any authorization ("*"), while addTask and removeTask require one of two modify
 * authorizations. The token and realm parameters are never read in these method bodies.
 */
package com.jaldefen.rpd.backend.business;

import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.pm.entity.Paging;
import com.jaldefen.profilemanager.common.bean.ApplicationBean;
import com.jaldefen.profilemanager.common.bean.OrgUnitBean;
import com.jaldefen.profilemanager.common.bean.entitlement.EntitlementBean;
import com.jaldefen.rpd.backend.dao.EntitlementDAO;
import com.jaldefen.rpd.common.bean.DomainBean;
import com.jaldefen.rpd.common.bean.EnvironmentBean;
import com.jaldefen.rpd.common.bean.TaskBean;
import com.jaldefen.rpd.common.interfaces.IEntitlementDirect;
import com.jaldefen.rpd.common.interfaces.local.EntitlementLocal;
import com.jaldefen.rpd.common.interfaces.remote.EntitlementRemote;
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
 * The container applies both interceptors, at class level, to every business method. Bean-managed
 * transactions mean the container opens no JTA transaction around a call, so commit and rollback
 * rest with the DAO and the code it is passed to.
 */
@AuthorizedApplicationsBy(applications = {IdeasApplications.ACCESSGOVERNANCECORE, IdeasApplications.ACCESSRISKCONTROLS, IdeasApplications.ACCESSCERTIFIER, IdeasApplications.ACCESSRISKCONTROLS4SAP, IdeasApplications.EASYONBOARDING, IdeasApplications.ACCESSREQUESTS})
@Interceptors(value = {Interceptor.class, AuthInterceptor.class})
@Stateless(name = "rpd.EntitlementEJB")
@TransactionManagement(TransactionManagementType.BEAN)
public class EntitlementEJB extends ARpdEjb implements EntitlementLocal, EntitlementRemote {

	public static final String COPYRIGHT = "Licensed Materials - Property of Examplesoft\n"
			+ "5725-T18\n"
			+ "(C)Copyright Examplesoft Corp. 2014-2016.\n"
			+ "US Government Users Restricted Rights - Use, duplication or\n"
			+ "disclosure restricted by GSA ADP Schedule Contract with Examplesoft Corp.\n\n";

	// Set once per instance in the constructor and shared by every request that the pooled
	// stateless instance serves, so the direct object must keep no per-call state.
	private IEntitlementDirect entitlementDirect;

	public EntitlementEJB() {
		super();
		// The lookup key is the same string as the @Stateless name above, and the cast assumes the
		// factory returns an IEntitlementDirect for that key.
		this.entitlementDirect = (IEntitlementDirect) DirectFactory.getDirectInterface("rpd.EntitlementEJB");
	}

	@AuthorizedBy(auths = { "*" })
	public BeanList<DomainBean> findDomain(DomainBean domainBean, EntitlementBean entBean, EnvironmentBean envBean, Paging paging, String token, String realm) throws BackendException {
		EntitlementDAO dao = new EntitlementDAO(getLogger(dbUser));
		// This empty list is never returned: either the direct call's result replaces it, or the
		// catch block throws.
		BeanList<DomainBean> blDomain = new BeanList<DomainBean>();
		try {
			// getReadToken() is called inside the try, so if it fails the error takes the same
			// catch path as a failed query. findDomain, both findTask variants, addTask and
			// removeTask pass true with dbUser.
			dao.setConnection(true, dbUser, getReadToken().getLastModUser(), null, getApplication());
			blDomain = entitlementDirect.findDomain(domainBean, entBean, envBean, paging, dao);
			// The connection is closed only on the success path; on failure the open DAO is handed
			// to ExceptionChecker instead.
			dao.closeConnection();
		} catch (Exception ex) {
			ExceptionChecker.check(ex, dao, getLogger(dbUser));
			// If check returns normally, the caller always sees code 0, whatever exception was
			// raised, including a BackendException from the direct layer.
			throw new BackendException(0);
		}
		return blDomain;
	}

	@AuthorizedBy(auths = { "*" })
	public BeanList<TaskBean> findTask(TaskBean taskBean, EntitlementBean entBean, EnvironmentBean envBean, Paging paging, String token, String realm) throws BackendException {
		EntitlementDAO dao = new EntitlementDAO(getLogger(dbUser));
		try {
			dao.setConnection(true, dbUser, getReadToken().getLastModUser(), null, getApplication());
			BeanList<TaskBean> blTask = entitlementDirect.findTask(taskBean, entBean, envBean, paging, dao);
			dao.closeConnection();
			return blTask;
		} catch (Exception ex) {
			ExceptionChecker.check(ex, dao, getLogger(dbUser));
			throw new BackendException(0);
		}
	}

	// Follows the same connection setup and error path as findTask and differs only in the direct
	// method it calls.
	@AuthorizedBy(auths = { "*" })
	public BeanList<TaskBean> findTaskDoveSiTrova(TaskBean taskBean, EntitlementBean entBean, EnvironmentBean envBean, Paging paging, String token, String realm) throws BackendException {
		EntitlementDAO dao = new EntitlementDAO(getLogger(dbUser));
		try {
			dao.setConnection(true, dbUser, getReadToken().getLastModUser(), null, getApplication());
			BeanList<TaskBean> blTask = entitlementDirect.findTaskDoveSiTrova(taskBean, entBean, envBean, paging, dao);
			dao.closeConnection();
			return blTask;
		} catch (Exception ex) {
			ExceptionChecker.check(ex, dao, getLogger(dbUser));
			throw new BackendException(0);
		}
	}

	@AuthorizedBy(auths = { "*" })
	public BeanList<EntitlementBean> find(EntitlementBean entBean, EnvironmentBean envBean, Paging paging, String token, String realm) throws BackendException {
		EntitlementDAO dao = new EntitlementDAO(getLogger(dbUser));
		try {
			// find and findAll are the only methods in this class that pass false with
			// getClientInfo() rather than dbUser.
			dao.setConnection(false, getClientInfo(), getReadToken().getLastModUser(), null, getApplication());
			BeanList<EntitlementBean> blEnt = entitlementDirect.find(entBean, envBean, paging, dao);
			dao.closeConnection();
			return blEnt;
		} catch (Exception ex) {
			ExceptionChecker.check(ex, dao, getLogger(dbUser));
			throw new BackendException(0);
		}
	}

	@AuthorizedBy(auths = { "*" })
	public BeanList<EntitlementBean> findAll(EntitlementBean entBean, Paging paging, String token, String realm) throws BackendException {
		EntitlementDAO dao = new EntitlementDAO(getLogger(dbUser));
		try {
			dao.setConnection(false, getClientInfo(), getReadToken().getLastModUser(), null, getApplication());
			BeanList<EntitlementBean> blEnt = entitlementDirect.findAll(entBean, paging, dao);
			dao.closeConnection();
			return blEnt;
		} catch (Exception ex) {
			ExceptionChecker.check(ex, dao, getLogger(dbUser));
			throw new BackendException(0);
		}
	}

	@AuthorizedBy(auths = { "*" })
	public BeanList<EntitlementBean> findPublished(EntitlementBean entBean, ApplicationBean appBean, OrgUnitBean ouBean, boolean hier, EnvironmentBean envBean, Paging paging, String token, String realm) throws BackendException {
		EntitlementDAO dao = new EntitlementDAO(getLogger(dbUser));
		try {
			// findPublished passes false like find, but uses dbUser as the findDomain group does;
			// hier is forwarded unchanged.
			dao.setConnection(false, dbUser, getReadToken().getLastModUser(), null, getApplication());
			BeanList<EntitlementBean> blTask = entitlementDirect.findPublished(entBean, appBean, ouBean, hier, envBean, paging, dao);
			dao.closeConnection();
			return blTask;
		} catch (Exception ex) {
			ExceptionChecker.check(ex, dao, getLogger(dbUser));
			throw new BackendException(0);
		}
	}

	@AuthorizedBy(auths = { "RPD/MODIFY_TASK", "EASYONBOARDING/MODIFY_ONBOARDING" })
	public void addTask(BeanList<TaskBean> blTask, EntitlementBean eBean, EnvironmentBean envBean, String token, String realm) throws BackendException {
		EntitlementDAO dao = new EntitlementDAO(getLogger(dbUser));
		try {
			dao.setConnection(true, dbUser, getReadToken().getLastModUser(), null, getApplication());
			entitlementDirect.addTask(blTask, eBean, envBean, dao);
			dao.closeConnection();
			// The STOP line is written only after a successful close, so its absence in the log
			// marks a failed or unfinished call; removeTask logs the same way.
			getLogger(dbUser).info("STOP " + getReadToken().getLastModUser());
		} catch (Exception ex) {
			ExceptionChecker.check(ex, dao, getLogger(dbUser));
			throw new BackendException(0);
		}
	}

	@AuthorizedBy(auths = { "RPD/MODIFY_TASK", "EASYONBOARDING/MODIFY_ONBOARDING" })
	public void removeTask(BeanList<TaskBean> blTask, EntitlementBean eBean, EnvironmentBean envBean, String token, String realm) throws BackendException {
		EntitlementDAO dao = new EntitlementDAO(getLogger(dbUser));
		try {
			dao.setConnection(true, dbUser, getReadToken().getLastModUser(), null, getApplication());
			entitlementDirect.removeTask(blTask, eBean, envBean, dao);
			dao.closeConnection();
			getLogger(dbUser).info("STOP " + getReadToken().getLastModUser());
		} catch (Exception ex) {
			ExceptionChecker.check(ex, dao, getLogger(dbUser));
			throw new BackendException(0);
		}
	}
}
