/*
 * Serves dashboard calls for the remote and local web dashboard interfaces as a stateless bean.
 * Running a dashboard and listing the available dashboards both take the same path. Each reads the
 * current user code from the read token, opens a connection on a new WebDashboardDAO, and hands
 * that DAO and the code to the dashboard direct object. It then closes the connection and returns
 * the result. The trial run and the single-dashboard lookups read no data and return new empty
 * objects.
 */
package com.norterix.certification.backend.business;

import com.norterix.audit.common.enums.event.EVENTS;
import com.norterix.audit.interceptors.annotations.Audit;
import com.norterix.audit.interceptors.annotations.enums.AuditSigns;
import com.norterix.certification.backend.dao.WebDashboardDAO;
import com.norterix.certification.common.interfaces.IDashboardDirect;
import com.norterix.crossreport.common.bean.webdashboard.WebDashboardBean;
import com.norterix.crossreport.common.interfaces.local.WebDashboardLocal;
import com.norterix.crossreport.common.interfaces.remote.WebDashboardRemote;
import com.jaldefen.pm.entity.DataList;
import com.jaldefen.pm.entity.Paging;
import com.jaldefen.profilemanager.common.bean.UserBean;
import com.jaldefen.toolkit.business.interceptors.AuthInterceptor;
import com.jaldefen.toolkit.business.interceptors.Interceptor;
import com.jaldefen.toolkit.common.BackendException;
import com.jaldefen.toolkit.common.enums.IdeasApplications;
import com.jaldefen.toolkit.utility.ExceptionChecker;

import common.direct.DirectFactory;

import java.util.List;
import java.util.Locale;

import javax.ejb.Stateless;
import javax.ejb.TransactionManagement;
import javax.ejb.TransactionManagementType;
import javax.interceptor.Interceptors;

/**
 * Interceptor and AuthInterceptor wrap each business method. With bean-managed transactions the
 * container starts no transaction around these calls, so any transactional work rests with the DAO
 * and the direct object.
 */
@Interceptors({ Interceptor.class, AuthInterceptor.class })
@Stateless(name = "certification.WebDashboardEJB")
@TransactionManagement(TransactionManagementType.BEAN)
public class WebDashboardEJB extends CertificationEjb implements WebDashboardRemote, WebDashboardLocal {
	public static final java.lang.String COPYRIGHT = "Licensed Materials - Property of Example Corp\n5725-T18\n(C)Copyright Example Corp. 2014-2016.\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Example Corp.\n\n";
	// Resolved once per bean instance from DirectFactory under this bean's name. Both data calls
	// use it inside their try blocks, so any failure there ends as BackendException(0).
	private IDashboardDirect direct = (IDashboardDirect) DirectFactory
			.getDirectInterface("certification.WebDashboardEJB");

	/**
	 * Always returns an empty list.
	 */
	@Override
	public DataList executeTrialDashboard(String dashboardUniqueName, Locale locale, String payload, String clientInfo)
			throws BackendException {
		return new DataList();
	}

	// WHAT = AuditSigns.FIRST is set on the audit annotation while target and other are NONE.
	@Override
	@Audit(EVENT = EVENTS.SUBMIT_DASHBOARD, APPLICATION = IdeasApplications.ACCESSCERTIFIER, TARGET = AuditSigns.NONE, WHAT = AuditSigns.FIRST, OTHER = AuditSigns.NONE)
	public DataList executeDashboard(WebDashboardBean dashboardBean, Paging paging, String payload, String clientInfo)
			throws BackendException {
		UserBean userLogged = new UserBean();

		// creating/retrieving dao reference
		userLogged.setCode(this.readToken.getCurrentUserParam("code"));
		// The organizational unit is stored on the bean, but only the user code is passed on to
		// the direct call.
		userLogged.setOrganizationalunit_code(this.readToken.getCurrentOU());
		WebDashboardDAO dao = new WebDashboardDAO(getLogger(dbUser));

		try {
			// The connection is opened on this DAO, and the same DAO object is then handed to the
			// direct call, which works through it. The last-modifying user comes from the read
			// token.
			dao.setConnection(false, dbUser, getReadToken().getLastModUser(), null, getApplication());

			DataList dashboardList = direct.executeDashboard(dashboardBean, userLogged.getCode(), paging, dao);

			// The connection is closed only on the success path. On failure the DAO, with its
			// connection still open, is handed to ExceptionChecker instead.
			dao.closeConnection();
			return dashboardList;
		} catch (Exception ex) {
			// Once the checker returns, the caller always gets a BackendException with code 0,
			// never the original exception type.
			ExceptionChecker.check(ex, dao, getLogger(dbUser));
			throw new BackendException(0);
		}
	}

	/**
	 * Restituisce il bean della dashboard
	 */
	@Override
	public WebDashboardBean findWebDashboard(String dashboardUniqueName, String typeDB, Locale locale,
			String actionViewer, String clientInfo) throws BackendException {
		// Forwards typeDB into the first parameter of the four-argument overload, which returns a
		// new bean without reading its arguments, so the result is an empty bean.
		return findWebDashboard(typeDB, locale, actionViewer, clientInfo);
	}

	@Override
	public WebDashboardBean findWebDashboard(String dashboardUniqueName, Locale locale, String actionViewer,
			String clientInfo) throws BackendException {
		return new WebDashboardBean();
	}

	@Override
	public List<WebDashboardBean> findAvailableDashboards(String actionViewer, Locale locale, String payload,
			String clientInfo) throws BackendException {
		// searching for dashboards available for the user
		List<WebDashboardBean> list;
		UserBean userLogged = new UserBean();

		// creating/retrieving dao reference
		userLogged.setCode(this.readToken.getCurrentUserParam("code"));
		userLogged.setOrganizationalunit_code(this.readToken.getCurrentOU());
		WebDashboardDAO dao = new WebDashboardDAO(getLogger(dbUser));

		try {
			dao.setConnection(false, dbUser, getReadToken().getLastModUser(), null, getApplication());

			// Only the viewer action, the locale and the user code reach the direct search;
			// payload and clientInfo are not passed on.
			list = direct.findAvailableDashboards(actionViewer, locale, userLogged.getCode(), dao);

			dao.closeConnection();
			return list;
		} catch (Exception ex) {
			ExceptionChecker.check(ex, dao, getLogger(dbUser));
			throw new BackendException(0);
		}
	}
}
