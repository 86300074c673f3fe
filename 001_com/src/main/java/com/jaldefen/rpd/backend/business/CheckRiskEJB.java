package com.jaldefen.rpd.backend.business;

import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.profilemanager.common.bean.GroupBean;
import com.jaldefen.profilemanager.common.bean.OrgUnitBean;
import com.jaldefen.profilemanager.common.bean.UserBean;
import com.jaldefen.profilemanager.common.bean.UserRightsBean;
import com.jaldefen.profilemanager.common.bean.entitlement.EntitlementBean;
import com.jaldefen.rpd.backend.dao.risk.CheckRiskDAO;
import com.jaldefen.rpd.common.bean.EnvironmentBean;
import com.jaldefen.rpd.common.interfaces.ICheckRiskDirect;
import com.jaldefen.rpd.common.interfaces.local.CheckRiskLocal;
import com.jaldefen.rpd.common.interfaces.remote.CheckRiskRemote;
import com.jaldefen.rpd.common.risk.RiskInfo;
import com.jaldefen.rpd.common.risk.RiskInfoFull;
import com.jaldefen.toolkit.business.interceptors.AuthInterceptor;
import com.jaldefen.toolkit.business.interceptors.AuthorizedApplicationsBy;
import com.jaldefen.toolkit.business.interceptors.AuthorizedBy;
import com.jaldefen.toolkit.business.interceptors.Interceptor;
import com.jaldefen.toolkit.common.BackendException;
import com.jaldefen.toolkit.common.enums.IdeasApplications;
import com.jaldefen.toolkit.utility.ConverterTester;
import com.jaldefen.toolkit.utility.ExceptionChecker;

import common.direct.DirectFactory;

import java.util.List;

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
		IdeasApplications.ACCESSREQUESTS,
		IdeasApplications.ROLECONSTRUCTOR
})
@Interceptors({
		Interceptor.class
		, AuthInterceptor.class
})
@Stateless(name = "rpd.CheckRiskEJB")
@TransactionManagement(TransactionManagementType.BEAN)
public class CheckRiskEJB extends ARpdEjb implements CheckRiskLocal, CheckRiskRemote {

	public static final String COPYRIGHT = "Licensed Materials - Property of Example Corp\n5725-T18\n(C)Copyright Example Corp. 2014-2016.\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Example Corp.\n\n";
	// @formatter:on

	private final ICheckRiskDirect checkRiskDirect = (ICheckRiskDirect) DirectFactory.getDirectInterface("rpd.CheckRiskEJB");

	@AuthorizedBy(auths = { "*" })
	public RiskInfo checkUser(UserBean userBean, List<EntitlementBean> blEntitlement2AddBean, List<EntitlementBean> blEntitlement2RemBean, BeanList<UserRightsBean> rightsList,
			EnvironmentBean envBean, String codOper, String token, String realm) throws BackendException {
		// Every method here starts with this step, so setConnection never receives a null
		// operation code.
		if (codOper == null) {
			codOper = generateCod_Operation();
		}

		CheckRiskDAO dao = new CheckRiskDAO(getLogger(dbUser));

		RiskInfo riskInfo = null;

		try {
			// Opened with dbUser as the second argument, as in checkUserFull and checkGroup;
			// checkEntitlementList, alignEnvironment and the second checkEntitlement overload pass
			// getClientInfo() there instead.
			dao.setConnection(true, dbUser, getReadToken().getLastModUser(), codOper, getApplication());
			riskInfo = checkRiskDirect.checkUser(userBean, blEntitlement2AddBean, blEntitlement2RemBean, rightsList, envBean, dao);
			dao.closeConnection();
		} catch (Exception ex) {
			ExceptionChecker.check(ex, dao, getLogger(dbUser));
			// If ExceptionChecker returns, the original exception is dropped and riskInfo is never
			// returned.
			throw new BackendException(0);
		}

		return riskInfo;
	}

	@AuthorizedBy(auths = { "*" })
	public RiskInfoFull checkUserFull(UserBean userBean, List<EntitlementBean> blEntitlement2AddBean, List<EntitlementBean> blEntitlement2RemBean, BeanList<UserRightsBean> rightsList,
			EnvironmentBean envBean, String codOper, String token, String realm) throws BackendException {
		if (codOper == null) {
			codOper = generateCod_Operation();
		}

		CheckRiskDAO dao = new CheckRiskDAO(getLogger(dbUser));

		RiskInfoFull riskInfo = null;

		try {
			dao.setConnection(true, dbUser, getReadToken().getLastModUser(), codOper, getApplication());
			// Same flow as checkUser, but the delegate returns the fuller RiskInfoFull result.
			riskInfo = checkRiskDirect.checkUserFull(userBean, blEntitlement2AddBean, blEntitlement2RemBean, rightsList, envBean, dao);
			dao.closeConnection();
		} catch (Exception ex) {
			ExceptionChecker.check(ex, dao, getLogger(dbUser));
			throw new BackendException(0);
		}

		return riskInfo;
	}

	/**
	 * Deprecato
	 */
	@Deprecated
	@AuthorizedBy(auths = { "*" })
	public RiskInfo checkOu(OrgUnitBean orgUnitBean, BeanList<EntitlementBean> blEntitlementBean, EnvironmentBean envBean, String codOper, String token, String realm)
			throws BackendException {
		GroupBean groupBean = new GroupBean();
		// A null unit yields an empty group rather than an error, so the check still runs with
		// only the hierarchy set below.
		if(orgUnitBean!=null){
			groupBean = ConverterTester.copyClass(orgUnitBean, new GroupBean());
		}
		// UO Compresse, con id = 1
		groupBean.setHierarchy_id(1L);

		// A direct call on this instance, so checkGroup's code handling and DAO lifecycle apply
		// unchanged; for example, a unit passed with a null codOper gets its code generated inside
		// checkGroup.
		return checkGroup(groupBean, blEntitlementBean, envBean, codOper, token, realm);
	}

	// Called directly by checkOu as well as by clients; the group's hierarchy_id is whatever the
	// caller set, while checkOu always sets 1.
	public RiskInfo checkGroup(GroupBean groupBean, BeanList<EntitlementBean> entBeanList, EnvironmentBean envBean, String codOper, String token, String realm)
			throws BackendException {
		if (codOper == null) {
			codOper = generateCod_Operation();
		}

		CheckRiskDAO dao = new CheckRiskDAO(getLogger(dbUser));

		RiskInfo riskInfo = null;

		try {
			dao.setConnection(true, dbUser, getReadToken().getLastModUser(), codOper, getApplication());
			riskInfo = checkRiskDirect.checkGroup(groupBean, entBeanList, envBean, dao);
			dao.closeConnection();
		} catch (Exception ex) {
			ExceptionChecker.check(ex, dao, getLogger(dbUser));
			throw new BackendException(0);
		}

		return riskInfo;

	}

	@AuthorizedBy(auths = { "*" })
	public RiskInfo checkEntitlement(EntitlementBean entitlementBean, List<EntitlementBean> blEntitlement2AddBean, List<EntitlementBean> blEntitlement2RemBean,
			BeanList<UserRightsBean> rightsList, EnvironmentBean envBean, String codOper, String token, String realm) throws BackendException {

		if (codOper == null) {
			codOper = generateCod_Operation();
		}

		CheckRiskDAO dao = new CheckRiskDAO(getLogger(dbUser));
		RiskInfo riskInfo = null;

		try {
			dao.setConnection(true, dbUser, getReadToken().getLastModUser(), codOper, getApplication());
			// Unlike the other methods, no closeConnection follows; the finally block below
			// handles the DAO on both paths.
			riskInfo = checkRiskDirect.checkEntitlement(entitlementBean, blEntitlement2AddBean, blEntitlement2RemBean, rightsList, envBean, dao);
		} catch (Exception ex) {
			ExceptionChecker.check(ex, dao, getLogger(dbUser));
			throw new BackendException(0);
		} finally {
			// rollback(true) is called after success and after ExceptionChecker alike, so this
			// overload ends its DAO work through rollback rather than closeConnection.
			dao.rollback(true);
		}

		// Holds null only if the delegate returned null, since every failure path throws before
		// reaching here.
		return riskInfo;

	}

	@AuthorizedBy(auths = { "*" })
	public RiskInfo checkEntitlement(EntitlementBean entitlementBean, BeanList<EntitlementBean> blEntitlementBean, EnvironmentBean envBean, String codOper, String token, String realm)
			throws BackendException {
		if (codOper == null) {
			codOper = generateCod_Operation();
		}

		CheckRiskDAO dao = new CheckRiskDAO(getLogger(dbUser));

		RiskInfo riskInfo = null;

		try {
			// This overload takes one BeanList of entitlements with no add/remove split or rights
			// list, and passes getClientInfo() rather than dbUser to setConnection.
			dao.setConnection(true, getClientInfo(), getReadToken().getLastModUser(), codOper, getApplication());
			riskInfo = checkRiskDirect.checkEntitlement(entitlementBean, blEntitlementBean, envBean, dao);
			dao.closeConnection();
		} catch (Exception ex) {
			ExceptionChecker.check(ex, dao, getLogger(dbUser));
			throw new BackendException(0);
		}

		return riskInfo;

	}

	@AuthorizedBy(auths = { "*" })
	public RiskInfo checkEntitlementList(BeanList<EntitlementBean> blEntitlementBean, EnvironmentBean envBean, String codOper, String token, String realm) throws BackendException {
		if (codOper == null) {
			codOper = generateCod_Operation();
		}

		CheckRiskDAO dao = new CheckRiskDAO(getLogger(dbUser));

		RiskInfo riskInfo = null;

		try {
			dao.setConnection(true, getClientInfo(), getReadToken().getLastModUser(), codOper, getApplication());
			// The whole list is checked in one delegate call under a single connection and
			// operation code.
			riskInfo = checkRiskDirect.checkEntitlementList(blEntitlementBean, envBean, dao);
			dao.closeConnection();
		} catch (Exception ex) {
			ExceptionChecker.check(ex, dao, getLogger(dbUser));
			throw new BackendException(0);
		}

		return riskInfo;
	}

	@AuthorizedBy(auths = { "*" })
	public void alignEnvironment(EnvironmentBean envBean, String codOper, String token, String realm) throws BackendException {
		if (codOper == null) {
			codOper = generateCod_Operation();
		}

		CheckRiskDAO dao = new CheckRiskDAO(getLogger(dbUser));

		try {
			dao.setConnection(true, getClientInfo(), getReadToken().getLastModUser(), codOper, getApplication());
			// Returns nothing; success is signalled only by the absence of an exception.
			checkRiskDirect.alignEnvironment(envBean, dao);
			dao.closeConnection();
		} catch (Exception ex) {
			ExceptionChecker.check(ex, dao, getLogger(dbUser));
			throw new BackendException(0);
		}

	}

}
