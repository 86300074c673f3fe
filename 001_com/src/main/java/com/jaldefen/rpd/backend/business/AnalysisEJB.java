/*
 * Exposes three analysis operations as a stateless bean with bean-managed transactions, open only
 * to the listed applications and wrapped by the two interceptors. Each method keeps the same
 * order: build a RiskScheduleDAO with the logger for dbUser, open its connection with the token's
 * last-modifying user and the current application, hand the beans and the DAO to the delegate
 * obtained from DirectFactory, then close the connection. Any exception goes through
 * ExceptionChecker with that same DAO before the caller sees a BackendException with code 0, so
 * the delegate's own exception type never reaches the caller.
 */
package com.jaldefen.rpd.backend.business;

import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.rpd.backend.dao.scheduler.RiskScheduleDAO;
import com.jaldefen.rpd.common.bean.EnvironmentBean;
import com.jaldefen.rpd.common.bean.RequestBean;
import com.jaldefen.rpd.common.interfaces.IAnalysisDirect;
import com.jaldefen.rpd.common.interfaces.local.AnalysisLocal;
import com.jaldefen.rpd.common.interfaces.remote.AnalysisRemote;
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

// @formatter:off
@AuthorizedApplicationsBy(applications = {
		IdeasApplications.ACCESSGOVERNANCECORE,
		IdeasApplications.ACCESSRISKCONTROLS,
		IdeasApplications.ACCESSCERTIFIER,
		IdeasApplications.ACCESSRISKCONTROLS4SAP,
		IdeasApplications.ACCESSREQUESTS
})
@Interceptors({
		Interceptor.class
		, AuthInterceptor.class
})
@Stateless(name = "rpd.AnalysisEJB")
@TransactionManagement(TransactionManagementType.BEAN)
public class AnalysisEJB extends ARpdEjb implements AnalysisLocal, AnalysisRemote {

	public static final String COPYRIGHT = "Licensed Materials - Property of Example Corp\n5725-T18\n(C)Copyright Example Corp. 2014-2016.\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Example Corp.\n\n";
	// @formatter:on

	private IAnalysisDirect analysisDirect = (IAnalysisDirect) DirectFactory.getDirectInterface("rpd.AnalysisEJB");

	@AuthorizedBy(auths = { "RPD/FIND_ANALYSIS" })
	public void startAnalysis(RequestBean requestBean, EnvironmentBean envBean, String cod_oper, String token,
			String realm) throws BackendException {
		// Only startAnalysis fills a missing operation code; stopAnaysis passes its code to
		// setConnection as given, null included.
		if (cod_oper == null)
			cod_oper = generateCod_Operation();

		RiskScheduleDAO dao = new RiskScheduleDAO(getLogger(dbUser));
		try {
			dao.setConnection(true, dbUser, getReadToken().getLastModUser(), cod_oper, getApplication());
			analysisDirect.startAnalysis(requestBean, envBean, IdeasApplications.get(getApplication()), dao);
			dao.closeConnection();
		} catch (Exception ex) {
			ExceptionChecker.check(ex, dao, getLogger(dbUser));
			throw new BackendException(0);
		}
	}

	@AuthorizedBy(auths = { "RPD/FIND_ANALYSIS" })
	public BeanList<RequestBean> findRequest(RequestBean requestBean, EnvironmentBean envBean, String token,
			String realm) throws BackendException {

		RiskScheduleDAO dao = new RiskScheduleDAO(getLogger(dbUser));
		try {
			// The read path opens the connection with false and no operation code, unlike the two
			// other methods, which pass true and a code.
			dao.setConnection(false, dbUser, getReadToken().getLastModUser(), null, getApplication());
			BeanList<RequestBean> bl = analysisDirect.findRequest(requestBean, envBean,
					IdeasApplications.get(getApplication()), dao);
			// If the delegate throws, this close is skipped and the DAO goes to ExceptionChecker
			// without reaching it.
			dao.closeConnection();
			return bl;
		} catch (Exception ex) {
			ExceptionChecker.check(ex, dao, getLogger(dbUser));
			throw new BackendException(0);
		}

	}

	@AuthorizedBy(auths = { "RPD/MODIFY_ANALYSIS" })
	public void stopAnaysis(RequestBean requestBean, EnvironmentBean envBean, String cod_operation, String token,
			String realm) throws BackendException {

		RiskScheduleDAO dao = new RiskScheduleDAO(getLogger(dbUser));
		try {
			dao.setConnection(true, dbUser, getReadToken().getLastModUser(), cod_operation, getApplication());
			analysisDirect.stopAnaysis(requestBean, envBean, dao);
			dao.closeConnection();
		} catch (Exception ex) {
			ExceptionChecker.check(ex, dao, getLogger(dbUser));
			throw new BackendException(0);
		}

	}

}
