/*
 * Looks up the domains tied to a group within an environment, opening a GroupDAO read connection,
 * delegating to IGroupDirect, and turning any failure into BackendException(0) after
 * ExceptionChecker has handled it.
 */
package com.jaldefen.rpd.backend.business;

import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.pm.entity.Paging;
import com.jaldefen.profilemanager.common.bean.GroupBean;
import com.jaldefen.rpd.backend.dao.GroupDAO;
import com.jaldefen.rpd.common.bean.DomainBean;
import com.jaldefen.rpd.common.bean.EnvironmentBean;
import com.jaldefen.rpd.common.interfaces.IGroupDirect;
import com.jaldefen.rpd.common.interfaces.local.GroupLocal;
import com.jaldefen.rpd.common.interfaces.remote.GroupRemote;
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
 * The interceptors wrap the single business method. ACCESSREQUESTS is allowed here, but
 * EASYONBOARDING is not.
 */
@AuthorizedApplicationsBy(applications = {IdeasApplications.ACCESSGOVERNANCECORE, IdeasApplications.ACCESSRISKCONTROLS, IdeasApplications.ACCESSCERTIFIER, IdeasApplications.ACCESSRISKCONTROLS4SAP, IdeasApplications.ACCESSREQUESTS})
@Interceptors(value = {Interceptor.class, AuthInterceptor.class})
@Stateless(name = "rpd.GroupEJB")
@TransactionManagement(TransactionManagementType.BEAN)
public class GroupEJB extends ARpdEjb implements GroupLocal, GroupRemote {

	public static final String COPYRIGHT = "Licensed Materials - Property of Examplesoft\n"
			+ "5725-T18\n"
			+ "(C)Copyright Examplesoft Corp. 2014-2016.\n"
			+ "US Government Users Restricted Rights - Use, duplication or\n"
			+ "disclosure restricted by GSA ADP Schedule Contract with Examplesoft Corp.\n\n";

	private IGroupDirect groupDirect;

	public GroupEJB() {
		super();
		// The key matches the @Stateless name. The resolved direct object is reused by every call
		// this pooled instance serves.
		this.groupDirect = (IGroupDirect) DirectFactory.getDirectInterface("rpd.GroupEJB");
	}

	// Any authorization passes. The token and realm parameters are not read in the body.
	@AuthorizedBy(auths = { "*" })
	public BeanList<DomainBean> findDomain(DomainBean domainBean, GroupBean groupBean, EnvironmentBean envBean, Paging paging, String token, String realm) throws BackendException {
		GroupDAO dao = new GroupDAO(getLogger(dbUser));
		try {
			// The flag is false here, unlike EntitlementEJB.findDomain, which opens with true.
			dao.setConnection(false, dbUser, getReadToken().getLastModUser(), null, getApplication());
			BeanList<DomainBean> blDomain = groupDirect.findDomain(domainBean, groupBean, envBean, paging, dao);
			dao.closeConnection();
			return blDomain;
		} catch (Exception ex) {
			// The connection is closed only on success; on failure the still-open DAO goes to
			// ExceptionChecker, and the caller then always gets code 0.
			ExceptionChecker.check(ex, dao, getLogger(dbUser));
			throw new BackendException(0);
		}
	}
}
