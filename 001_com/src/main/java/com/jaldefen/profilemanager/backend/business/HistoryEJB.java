/*
 * Stateless session bean that reads history entries and undoes unrevisioned changes. The reads,
 * find and findRelease, open a HistoryDAO with false and return what the direct call gives.
 * undoUnrevisioned opens it with true and a "reverting" marker, then commits, cleans rollback
 * history and closes. On any failure, ExceptionChecker.check gets the exception, DAO and logger
 * before BackendException(0) is thrown.
 */
package com.jaldefen.profilemanager.backend.business;

import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.pm.entity.Paging;
import com.jaldefen.pm.web.bean.AbstractBean;
import com.jaldefen.profilemanager.backend.dao.history.HistoryDAO;
import com.jaldefen.profilemanager.common.bean.history.HistoryBean;
import com.jaldefen.profilemanager.common.interfaces.IHistoryDirect;
import com.jaldefen.profilemanager.common.interfaces.local.HistoryLocal;
import com.jaldefen.profilemanager.common.interfaces.remote.HistoryRemote;
import com.jaldefen.toolkit.business.interceptors.AuthInterceptor;
import com.jaldefen.toolkit.business.interceptors.AuthorizedApplicationsBy;
import com.jaldefen.toolkit.business.interceptors.AuthorizedBy;
import com.jaldefen.toolkit.business.interceptors.Interceptor;
import com.jaldefen.toolkit.common.BackendException;
import com.jaldefen.toolkit.common.enums.IdeasApplications;
import com.jaldefen.toolkit.utility.ExceptionChecker;

import common.direct.DirectFactory;

import java.util.HashMap;
import java.util.Map;

import javax.ejb.Stateless;
import javax.ejb.TransactionManagement;
import javax.ejb.TransactionManagementType;
import javax.interceptor.Interceptors;

@Interceptors({ Interceptor.class, AuthInterceptor.class })
@AuthorizedApplicationsBy(applications = { IdeasApplications.ACCESSGOVERNANCECORE,
                                           IdeasApplications.ACCESSRISKCONTROLS,
                                           IdeasApplications.JOB,
                                           IdeasApplications.ACCESSCERTIFIER,
                                           IdeasApplications.ACCESSRISKCONTROLS4SAP,
                                           IdeasApplications.CROSSREPORT, 
                                           IdeasApplications.PROCESSDESIGNER,
                                           IdeasApplications.ACCOUNTMATCHING,
                                           IdeasApplications.EASYONBOARDING })
@Stateless(name = "profilemanager.HistoryEJB")
@TransactionManagement(TransactionManagementType.BEAN)
public class HistoryEJB extends PMEjb implements HistoryLocal, HistoryRemote {

	public static final String COPYRIGHT =
        "Licensed Materials - Property of IBM\n5725-T18\n(C)Copyright IBM Corp. 2014-2016.\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";
	// Resolved once per instance from DirectFactory by the bean's registered name; all three
	// methods delegate to it.
	private IHistoryDirect historyDirect = (IHistoryDirect) DirectFactory.getDirectInterface("profilemanager.HistoryEJB");

	/**
	 * Returns the paged history entries matching the given filter.
	 */
	@AuthorizedBy(auths={"*"})
	public BeanList<HistoryBean> find(HistoryBean filter, Paging paging, String token, String realm)
	throws BackendException {
		HistoryDAO dao = new HistoryDAO(getLogger(dbUser));
		// This empty list is replaced by the direct result before it is returned; on failure an
		// exception is thrown instead, so callers never receive it.
		BeanList<HistoryBean> result = new BeanList<HistoryBean>();

		try {
			dao.setConnection(false, getClientInfo(), getReadToken().getLastModUser(), null, getApplication());
			result = historyDirect.find(filter, paging, dao);
			dao.closeConnection();
			return result;
		} catch (Exception ex) {
			ExceptionChecker.check(ex, dao, getLogger(dbUser));
			throw new BackendException(0);
		}
	}
	// Returns the Long-to-String map built by the direct call; token and realm are not read here.
	@AuthorizedBy(auths={"*"})
	public Map<Long, String> findRelease(HistoryBean historyBean, String token, String realm)
			throws BackendException {
		HistoryDAO dao = new HistoryDAO(getLogger(dbUser));
		Map<Long, String> result = new HashMap<Long, String>();

		try {
			dao.setConnection(false, getClientInfo(), getReadToken().getLastModUser(), null, getApplication());
			result = historyDirect.findRelease(historyBean, dao);
			dao.closeConnection();
			return result;
		} catch (Exception ex) {
			ExceptionChecker.check(ex, dao, getLogger(dbUser));
			throw new BackendException(0);
		}
	}

	// Has no @AuthorizedBy annotation, unlike the two read methods above.
	public void undoUnrevisioned(AbstractBean bean, String token, String realm) throws BackendException {
		HistoryDAO dao = new HistoryDAO(getLogger(dbUser));
		try {
			// The fourth setConnection argument, null in the reads, is "reverting" here, alongside
			// the true first argument.
			dao.setConnection(true, getClientInfo(), getReadToken().getLastModUser(), "reverting", getApplication());
			historyDirect.undoUnrevisioned(bean, dao);
			// Commit runs first, then cleanRollbackHistory, then closeConnection; an exception at
			// any step skips the later ones and goes to ExceptionChecker.check.
			dao.commit();
			dao.cleanRollbackHistory();
			dao.closeConnection();
		} catch (Exception ex) {
			ExceptionChecker.check(ex, dao, getLogger(dbUser));
			throw new BackendException(0);
		}

	}

}
