/*
 * Session bean entry point for three lookups: task assignments per permission, permissions, and
 * permission counts by status. Each method opens a connection on a new EasyDAO, hands that DAO to
 * the IEasyOnBoardingDirect implementation obtained from DirectFactory, closes the connection and
 * returns the result. Calls pass through the Interceptor and AuthInterceptor classes. Transactions
 * are bean-managed, so no container transaction wraps these calls.
 */
package com.jaldefen.easyonboarding.business;

import com.jaldefen.easyonboarding.common.interfaces.IEasyOnBoardingDirect;
import com.jaldefen.easyonboarding.common.interfaces.local.EasyOnboardingLocal;
import com.jaldefen.easyonboarding.common.interfaces.remote.EasyOnboardingRemote;
import com.jaldefen.easyonboarding.dao.EasyDAO;
import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.pm.entity.Paging;
import com.jaldefen.profilemanager.backend.business.PMEjb;
import com.jaldefen.profilemanager.common.bean.ApplicationBean;
import com.jaldefen.profilemanager.common.bean.entitlement.EntitlementBean;
import com.jaldefen.profilemanager.common.enumerations.PermissionStatus;
import com.jaldefen.rpd.common.bean.EnvironmentBean;
import com.jaldefen.rpd.common.bean.TaskProfileBean;
import com.jaldefen.toolkit.business.interceptors.AuthInterceptor;
import com.jaldefen.toolkit.business.interceptors.AuthorizedApplicationsBy;
import com.jaldefen.toolkit.business.interceptors.AuthorizedBy;
import com.jaldefen.toolkit.business.interceptors.Interceptor;
import com.jaldefen.toolkit.common.BackendException;
import com.jaldefen.toolkit.common.Log;
import com.jaldefen.toolkit.common.enums.IdeasApplications;

import common.direct.DirectFactory;

import java.util.HashMap;

import javax.ejb.Stateless;
import javax.ejb.TransactionManagement;
import javax.ejb.TransactionManagementType;
import javax.interceptor.Interceptors;

@Interceptors(value = {Interceptor.class, AuthInterceptor.class})
@AuthorizedApplicationsBy(applications = {IdeasApplications.ACCESSGOVERNANCECORE, IdeasApplications.ACCESSRISKCONTROLS,
		IdeasApplications.JOB, IdeasApplications.ACCESSCERTIFIER, IdeasApplications.ACCESSRISKCONTROLS4SAP, IdeasApplications.CROSSREPORT,IdeasApplications.PROCESSDESIGNER,IdeasApplications.ACCOUNTMATCHING,IdeasApplications.EASYONBOARDING})
@Stateless(name = "easyonboarding.ApplicationEJB")
@TransactionManagement(value = TransactionManagementType.BEAN)
public class ApplicationEJB extends PMEjb implements EasyOnboardingLocal, EasyOnboardingRemote {
	public static final String COPYRIGHT = "Licensed Materials - Property of Acme Software\n5725-T18\n(C)Copyright Acme Software 2014-2016.\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Acme Software.\n\n";
	// Resolved once per bean instance in the constructor and shared by all three methods. The
	// lookup name is the same one declared by the @Direct annotation on EasyOnBoardingDirect.
	private final IEasyOnBoardingDirect direct;

	public ApplicationEJB() {
		this.direct = (IEasyOnBoardingDirect) DirectFactory.getDirectInterface("easyonboarding.ApplicationEJB");

	}

	@AuthorizedBy(auths =

	"*")
	public BeanList<TaskProfileBean> findTaskProfile(TaskProfileBean taskProfileBean, EnvironmentBean envBean,
			BeanList<ApplicationBean> applications, Paging paging, String token, String realm) throws BackendException {
		// Each call builds its own EasyDAO, logging under dbUser with the ACCESSGOVERNANCECORE
		// application, so the bean keeps no connection between calls.
		EasyDAO dao = new EasyDAO(Log.getLog(this.dbUser, IdeasApplications.ACCESSGOVERNANCECORE));
		try {
			// The connection must be open before the direct call, which reuses it through setDAO.
			// Client info, the read token's last-modifying user and the application come from
			// inherited methods.
			dao.setConnection(false, getClientInfo(), getReadToken().getLastModUser(), null, getApplication());
			BeanList<TaskProfileBean> result = this.direct.findTaskProfile(taskProfileBean, envBean, applications,
					paging, dao);
			// The connection is closed only on the success path; on an exception the DAO is passed
			// to ExceptionChecker instead.
			dao.closeConnection();
			return result;
		} catch (Exception ex) {
			com.jaldefen.toolkit.utility.ExceptionChecker.check(ex, dao,
					Log.getLog(this.dbUser, IdeasApplications.ACCESSGOVERNANCECORE));
		}
		// Reached only when ExceptionChecker.check returns without throwing, so a failed call
		// still ends in an exception rather than a null result.
		throw new BackendException(0);
	}

	@AuthorizedBy(auths =

	"*")
	public BeanList<EntitlementBean> findPermission(EntitlementBean entitlementBean,
			BeanList<ApplicationBean> applications, Paging paging, String token, String realm)
			throws BackendException {
		EasyDAO dao = new EasyDAO(Log.getLog(this.dbUser, IdeasApplications.ACCESSGOVERNANCECORE));
		try {
			dao.setConnection(false, getClientInfo(), getReadToken().getLastModUser(), null, getApplication());
			BeanList<EntitlementBean> result = this.direct.findPermission(entitlementBean, applications, paging,
					dao);
			dao.closeConnection();
			return result;
		} catch (Exception ex) {
			com.jaldefen.toolkit.utility.ExceptionChecker.check(ex, dao,
					Log.getLog(this.dbUser, IdeasApplications.ACCESSGOVERNANCECORE));
		}
		throw new BackendException(0);
	}

	@AuthorizedBy(auths =

	"*")
	public HashMap<PermissionStatus, Long> countPermissionInfo(BeanList<ApplicationBean> applications, String token,
			String realm) throws BackendException {
		EasyDAO dao = new EasyDAO(Log.getLog(this.dbUser, IdeasApplications.ACCESSGOVERNANCECORE));
		// Unlike the other two methods, the connection is opened before the try block, so an
		// exception from setConnection propagates directly without going through ExceptionChecker.
		dao.setConnection(false, getClientInfo(), getReadToken().getLastModUser(), null, getApplication());
		try {
			HashMap<PermissionStatus, Long> result = this.direct.countPermissionInfo(applications, dao);
			dao.closeConnection();
			return result;
		} catch (Exception ex) {
			com.jaldefen.toolkit.utility.ExceptionChecker.check(ex, dao,
					Log.getLog(this.dbUser, IdeasApplications.ACCESSGOVERNANCECORE));
		}
		throw new BackendException(0);
	}
}
