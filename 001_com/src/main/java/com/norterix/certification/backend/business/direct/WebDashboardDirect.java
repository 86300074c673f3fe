/*
 * Runs and lists web dashboards for the certification back end by passing each call to
 * WebDashboardDAO. Each of its two methods builds a fresh DAO with a logger for the connection's
 * database user and binds the caller's connection. If the DAO call fails, the method calls
 * ExceptionChecker.check and then throws BackendException(0).
 */
package com.norterix.certification.backend.business.direct;

import com.norterix.audit.interceptors.AuditInterceptor;
import com.norterix.certification.backend.dao.WebDashboardDAO;
import com.norterix.certification.common.interfaces.IDashboardDirect;
import com.norterix.crossreport.common.bean.webdashboard.WebDashboardBean;
import com.jaldefen.pm.dao.db.DAO;
import com.jaldefen.pm.entity.DataList;
import com.jaldefen.pm.entity.Paging;
import com.jaldefen.profilemanager.backend.business.direct.AGCoreDirect;
import com.jaldefen.toolkit.common.BackendException;
import com.jaldefen.toolkit.utility.ExceptionChecker;

import common.utils.annotation.Direct;

import java.util.List;
import java.util.Locale;

import javax.interceptor.Interceptors;

/**
 * The Interceptors annotation puts AuditInterceptor around the business methods wherever the
 * container applies javax.interceptor.
 */
@Interceptors(AuditInterceptor.class)
@Direct(name = "certification.WebDashboardEJB")
public class WebDashboardDirect extends AGCoreDirect implements IDashboardDirect {

    public static final String COPYRIGHT = "Licensed Materials - Property of IBM\n" + 
    		"5725-T18\n" + 
    		"(C)Copyright IBM Corp. 2014-2016.\n" +
    		"US Government Users Restricted Rights - Use, duplication or\n" +
    		"disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n" +
    		"\n";

	/**
	 * Returns the DataList built by WebDashboardDAO.executeDashboard for this dashboard, userid
	 * and paging.
	 */
	@Override
	public DataList executeDashboard(WebDashboardBean dashboard, String userid, Paging paging, DAO connDao) throws BackendException {
		WebDashboardDAO dao = new WebDashboardDAO(getLogger(connDao.getCntSQL().dbUser));
		dao.setDAO(connDao);
		DataList result;
		try {
			 result = dao.executeDashboard(dashboard, userid, paging);
		} catch (Exception ex) {
			// Unlike the template methods, the checker gets a logger fetched again through
			// getLogger for the connection's database user, not connDao.getLogger().
			ExceptionChecker.check(ex, null, getLogger (connDao.getCntSQL().dbUser));
            throw new BackendException(0);
		}
		
		return result;
	}

	/**
	 * The arguments are reordered for the DAO: adminRoleName, then userid, then language, passed
	 * to the singular findAvailableDashboard.
	 */
	@Override
	public List<WebDashboardBean> findAvailableDashboards(String adminRoleName, Locale language, String userid, DAO connDao) throws BackendException {
		WebDashboardDAO dao = new WebDashboardDAO(getLogger(connDao.getCntSQL().dbUser));
		dao.setDAO(connDao);
		List<WebDashboardBean> result;
		try {
			 result = dao.findAvailableDashboard(adminRoleName, userid, language);
		} catch (Exception ex) {
			ExceptionChecker.check(ex, null, getLogger (connDao.getCntSQL().dbUser));
            throw new BackendException(0);
		}
		
		return result;
	}
}
