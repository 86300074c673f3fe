/*
 * Serves the lookups used for incompatibility work (users, entitlements and groups, each within an
 * environment) as a stateless EJB. Every method opens a ConflictDAO connection with the
 * last-modifying user, delegates to IIncompDirect, and closes the connection. Failures go to
 * ExceptionChecker, followed by BackendException(0). findUser also scopes its search with an
 * org-unit visibility value read from the token for the requested realm.
 */
package com.jaldefen.rpd.backend.business;

import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.pm.entity.Paging;
import com.jaldefen.profilemanager.common.bean.GroupBean;
import com.jaldefen.profilemanager.common.bean.HierarchyBean;
import com.jaldefen.profilemanager.common.bean.OrgUnitBean;
import com.jaldefen.profilemanager.common.bean.UserBean;
import com.jaldefen.profilemanager.common.bean.entitlement.EntitlementBean;
import com.jaldefen.rpd.backend.dao.ConflictDAO;
import com.jaldefen.rpd.common.bean.EnvironmentBean;
import com.jaldefen.rpd.common.interfaces.IIncompDirect;
import com.jaldefen.rpd.common.interfaces.local.IncompLocal;
import com.jaldefen.rpd.common.interfaces.remote.IncompRemote;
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
 * Only four applications may call this bean; ACCESSREQUESTS and EASYONBOARDING are not among them.
 * Bean-managed transactions leave transaction control to the DAO.
 */
@AuthorizedApplicationsBy(applications = {IdeasApplications.ACCESSGOVERNANCECORE, IdeasApplications.ACCESSRISKCONTROLS, IdeasApplications.ACCESSCERTIFIER, IdeasApplications.ACCESSRISKCONTROLS4SAP})
@Interceptors(value = {Interceptor.class, AuthInterceptor.class})
@Stateless(name = "rpd.IncompEJB")
@TransactionManagement(TransactionManagementType.BEAN)
public class IncompEJB extends ARpdEjb implements IncompLocal, IncompRemote {

	public static final String COPYRIGHT = "Licensed Materials - Property of Examplesoft\n"
			+ "5725-T18\n"
			+ "(C)Copyright Examplesoft Corp. 2014-2016.\n"
			+ "US Government Users Restricted Rights - Use, duplication or\n"
			+ "disclosure restricted by GSA ADP Schedule Contract with Examplesoft Corp.\n\n";

	private IIncompDirect incompDirect;

	public IncompEJB() {
		super();
		// The factory key is this bean's @Stateless name. The direct object is created once per
		// pooled instance and shared across requests.
		this.incompDirect = (IIncompDirect) DirectFactory.getDirectInterface("rpd.IncompEJB");
	}

	@AuthorizedBy(auths = { "*" })
	public BeanList<UserBean> findUser(UserBean userBean, OrgUnitBean orgUnitBean, EnvironmentBean envBean, boolean hier, Paging paging, String token, String realm) throws BackendException {
		// A new DAO is created on each call, so no connection is shared between calls, even on the
		// same instance.
		ConflictDAO dao = new ConflictDAO(getLogger(dbUser));
		try {
			// All three methods open the connection with true and dbUser.
			dao.setConnection(true, dbUser, getReadToken().getLastModUser(), null, getApplication());
			// realm is read only here; the visibility value for that realm is passed to the direct
			// layer as code_scope. The field readToken is used directly, after getReadToken() on
			// the line above.
			String code_scope = readToken.getOUVis(realm);
			// hier and paging are forwarded unchanged, along with the visibility scope taken from
			// the token.
			BeanList<UserBean> bL = incompDirect.findUser(userBean, orgUnitBean, envBean, hier, paging, code_scope, dao);
			dao.closeConnection();
			return bL;
		} catch (Exception ex) {
			ExceptionChecker.check(ex, dao, getLogger(dbUser));
			throw new BackendException(0);
		}
	}

	// Unlike findUser, findEntitlement and findGroup apply no token-based visibility scope; token
	// and realm are not read in their bodies.
	@AuthorizedBy(auths = { "*" })
	public BeanList<EntitlementBean> findEntitlement(EntitlementBean entBean, EnvironmentBean envBean, Paging paging, String token, String realm) throws BackendException {
		ConflictDAO dao = new ConflictDAO(getLogger(dbUser));
		try {
			dao.setConnection(true, dbUser, getReadToken().getLastModUser(), null, getApplication());
			BeanList<EntitlementBean> bL = incompDirect.findEntitlement(entBean, envBean, paging, dao);
			dao.closeConnection();
			return bL;
		} catch (Exception ex) {
			ExceptionChecker.check(ex, dao, getLogger(dbUser));
			throw new BackendException(0);
		}
	}

	@AuthorizedBy(auths = { "*" })
	public BeanList<GroupBean> findGroup(GroupBean groupBean, HierarchyBean hierarchyBean, EnvironmentBean envBean, Paging paging, String token, String realm) throws BackendException {
		ConflictDAO dao = new ConflictDAO(getLogger(dbUser));
		try {
			dao.setConnection(true, dbUser, getReadToken().getLastModUser(), null, getApplication());
			BeanList<GroupBean> bL = incompDirect.findGroup(groupBean, hierarchyBean, envBean, paging, dao);
			dao.closeConnection();
			return bL;
		} catch (Exception ex) {
			// If check returns normally, the original exception's details never reach the caller,
			// who sees only code 0.
			ExceptionChecker.check(ex, dao, getLogger(dbUser));
			throw new BackendException(0);
		}
	}
}
