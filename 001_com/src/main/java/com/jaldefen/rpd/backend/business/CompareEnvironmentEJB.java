/*
 * Serves comparisons between two environments: counts of incompatible users, tasks and
 * entitlements, paged user and entitlement lists, and a map from environments to request lists.
 * Every public method follows one pattern: build an EnvironmentCompareDAO, open its connection,
 * pass both environments and the DAO to the ICompareEnvironmentDirect held in a field, close the
 * connection and return the Direct's result. Any exception goes to ExceptionChecker.check together
 * with that same DAO, and the method then throws a BackendException with code 0. The two
 * user-based methods also read an org-unit visibility code for the realm and hand it to the
 * Direct. The container runs the listed interceptors, Interceptor then AuthInterceptor, around
 * each call.
 */
package com.jaldefen.rpd.backend.business;

import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.pm.entity.Paging;
import com.jaldefen.profilemanager.common.bean.OrgUnitBean;
import com.jaldefen.profilemanager.common.bean.UserBean;
import com.jaldefen.profilemanager.common.bean.dashboard.DashBoardBean;
import com.jaldefen.profilemanager.common.bean.entitlement.EntitlementBean;
import com.jaldefen.rpd.backend.dao.EnvironmentCompareDAO;
import com.jaldefen.rpd.common.bean.EnvironmentBean;
import com.jaldefen.rpd.common.bean.RequestBean;
import com.jaldefen.rpd.common.interfaces.ICompareEnvironmentDirect;
import com.jaldefen.rpd.common.interfaces.local.CompareEnvironmentLocal;
import com.jaldefen.rpd.common.interfaces.remote.CompareEnvironmentRemote;
import com.jaldefen.toolkit.business.interceptors.AuthInterceptor;
import com.jaldefen.toolkit.business.interceptors.AuthorizedApplicationsBy;
import com.jaldefen.toolkit.business.interceptors.AuthorizedBy;
import com.jaldefen.toolkit.business.interceptors.Interceptor;
import com.jaldefen.toolkit.common.BackendException;
import com.jaldefen.toolkit.common.enums.IdeasApplications;
import com.jaldefen.toolkit.utility.ExceptionChecker;

import common.direct.DirectFactory;

import java.util.HashMap;

import javax.ejb.Stateless;
import javax.ejb.TransactionManagement;
import javax.ejb.TransactionManagementType;
import javax.interceptor.Interceptors;

/**
 * EJB Session Bean for {@link com.jaldefen.rpd.common.interfaces.local.CompareEnvironmentLocal}
 */
@Stateless(name = "rpd.CompareEnvironmentEJB")
@TransactionManagement(TransactionManagementType.BEAN)
@Interceptors({Interceptor.class, AuthInterceptor.class})
@AuthorizedApplicationsBy(applications = {IdeasApplications.ACCESSGOVERNANCECORE,
		IdeasApplications.ACCESSRISKCONTROLS, IdeasApplications.ACCESSRISKCONTROLS4SAP})
public class CompareEnvironmentEJB extends ARpdEjb implements CompareEnvironmentLocal,CompareEnvironmentRemote {

	// Looked up under the same key as the @Stateless name. A pooled stateless instance keeps this
	// one Direct for all its calls, so per-call data travels only as method arguments and in the
	// DAO made by each call.
	private ICompareEnvironmentDirect compareEnvironmentDirect =(ICompareEnvironmentDirect) DirectFactory
			.getDirectInterface("rpd.CompareEnvironmentEJB");
	
	public static final String COPYRIGHT = "Licensed Materials - Property of Examplesoft\n" + 
      "5725-T18\n" + 
      "(C)Copyright Examplesoft Inc. 2014-2016.\n" + 
      "US Government Users Restricted Rights - Use, duplication or\n" + 
      "disclosure restricted by GSA ADP Schedule Contract with Examplesoft Inc.\n\n";
	
	// This method and getCompareUser are the only ones here that scope by organisation unit. They
	// pass ouBean and hier through unchanged, together with the visibility code read for realm.
	@AuthorizedBy(auths={"RPD/FIND_REPORT"})
	public HashMap <String, BeanList<DashBoardBean>> getCompareCountIncompUser(EnvironmentBean environmentBean, EnvironmentBean compareWithenvironmentBean, OrgUnitBean ouBean, boolean hier, String token, String realm)
	throws BackendException {
		// Created before the try so that the catch block can hand this same DAO to
		// ExceptionChecker.check, whether or not its connection was opened.
		EnvironmentCompareDAO dao = new EnvironmentCompareDAO(getLogger(dbUser));
		String code_scope = null ;
		
		try {
			
			// Read before the connection is opened. If getOUVis throws, the catch runs with a DAO
			// that was never connected.
			code_scope=readToken.getOUVis (realm);
			dao.setConnection(true, dbUser, getReadToken().getLastModUser(), null, getApplication());
			HashMap <String, BeanList<DashBoardBean>> hm = compareEnvironmentDirect.getCompareCountIncompUser(environmentBean, compareWithenvironmentBean, ouBean, hier, code_scope, dao);
			// Reached only when the Direct call returns normally. On an exception the connection
			// is still open, and it reaches ExceptionChecker.check inside the DAO.
			dao.closeConnection();
			return hm;
		}
		catch (Exception ex) {
			// check runs first, and the BackendException below is thrown only if check returns.
			// That exception carries code 0 and not the original exception, so callers of this
			// method see no detail of the failure.
			ExceptionChecker.check(ex, dao, getLogger(dbUser));
			throw new BackendException(0);
		}
	}

	// Same pattern without a visibility scope: only the two environments and the DAO reach the
	// Direct.
	@AuthorizedBy(auths={"RPD/FIND_REPORT"})
	public HashMap <String, BeanList<DashBoardBean>>  getCompareCountIncompTask(EnvironmentBean environmentBean, EnvironmentBean compareWithenvironmentBean, String token, String realm)
	throws BackendException {
		EnvironmentCompareDAO dao = new EnvironmentCompareDAO(getLogger(dbUser));

		try {
			dao.setConnection(true, dbUser, getReadToken().getLastModUser(), null, getApplication());
			HashMap <String, BeanList<DashBoardBean>> hm =  this.compareEnvironmentDirect.getCompareCountIncompTask(environmentBean, compareWithenvironmentBean, dao);
			dao.closeConnection();
			return hm;
		}
		catch (Exception ex) {
			ExceptionChecker.check(ex, dao, getLogger(dbUser));
			throw new BackendException(0);
		}
	}

	// type is handed to the Direct unchanged; this method does no check of its own on it, null
	// included.
	@AuthorizedBy(auths={"RPD/FIND_REPORT"})
	public HashMap <String, BeanList<DashBoardBean>>  getCompareCountIncompEntitlement(EnvironmentBean environmentBean, EnvironmentBean compareWithenvironmentBean, Long type, String token, String realm)
	throws BackendException {
		EnvironmentCompareDAO dao = new EnvironmentCompareDAO(getLogger(dbUser));
		try {
			dao.setConnection(true, dbUser, getReadToken().getLastModUser(), null, getApplication());
			HashMap <String, BeanList<DashBoardBean>> hm =  this.compareEnvironmentDirect.getCompareCountIncompEntitlement(environmentBean, compareWithenvironmentBean, type, dao);
			dao.closeConnection();
			return hm;
		}
		catch (Exception ex) {
			ExceptionChecker.check(ex, dao, getLogger(dbUser));
			throw new BackendException(0);
		}
	}

	@AuthorizedBy(auths={"RPD/FIND_REPORT"})
	public BeanList<UserBean> getCompareUser(UserBean userBean, OrgUnitBean ouBean, boolean hier, EnvironmentBean environmentBean, EnvironmentBean compareWithenvironmentBean, Paging paging, String token, String realm)
	throws BackendException {
		EnvironmentCompareDAO dao = new EnvironmentCompareDAO(getLogger(dbUser));
		String code_scope = null ;
		
		try {
			// Same ordering as in getCompareCountIncompUser: the visibility code is read first and
			// is passed to the Direct just before paging.
			code_scope=readToken.getOUVis (realm);
			dao.setConnection(true, dbUser, getReadToken().getLastModUser(), null, getApplication());
			
			BeanList<UserBean> result = this.compareEnvironmentDirect.getCompareUser(userBean, ouBean, hier, environmentBean, compareWithenvironmentBean, code_scope, paging, dao);
			
			dao.closeConnection();
			return result;
		}
		catch (Exception ex) {
			ExceptionChecker.check(ex, dao, getLogger(dbUser));
			throw new BackendException(0);
		}
	}

	@AuthorizedBy(auths={"RPD/FIND_REPORT"})
	public BeanList<EntitlementBean> getCompareEntitlement(EntitlementBean eBean, EnvironmentBean environmentBean, EnvironmentBean compareWithenvironmentBean, Paging paging, String token, String realm) 
	throws BackendException {
		EnvironmentCompareDAO dao = new EnvironmentCompareDAO(getLogger(dbUser));
		try {
			// Unlike the other methods in this class, the second setConnection argument is
			// getClientInfo() rather than dbUser.
			dao.setConnection(true, getClientInfo(), getReadToken().getLastModUser(), null, getApplication());
			BeanList<EntitlementBean> bl =  this.compareEnvironmentDirect.getCompareEntitlement(eBean,environmentBean, compareWithenvironmentBean, paging, dao);
			dao.closeConnection();
			return bl;
		}
		catch (Exception ex) {
			ExceptionChecker.check(ex, dao, getLogger(dbUser));
			throw new BackendException(0);
		}
	}

	// The result map is keyed by EnvironmentBean rather than String. Each key maps to a list of
	// RequestBean, and the Direct builds both the keys and the lists.
	@AuthorizedBy(auths={"RPD/FIND_REPORT"})
	public HashMap <EnvironmentBean, BeanList<RequestBean>> checkCompareAnalisys(EnvironmentBean environmentBean, EnvironmentBean compareWithenvironmentBean, String token, String realm) throws BackendException
	{
		EnvironmentCompareDAO dao = new EnvironmentCompareDAO(getLogger(dbUser));
		try {
			dao.setConnection(true, dbUser, getReadToken().getLastModUser(), null, getApplication());
			HashMap <EnvironmentBean, BeanList<RequestBean>> hm = this.compareEnvironmentDirect.checkCompareAnalisys(environmentBean, compareWithenvironmentBean, dao);
			dao.closeConnection();
			return hm;
		}
		catch (Exception ex) {
			ExceptionChecker.check(ex, dao, getLogger(dbUser));
			throw new BackendException(0);
		}
	}
}
