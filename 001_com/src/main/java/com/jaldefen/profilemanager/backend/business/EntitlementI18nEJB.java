package com.jaldefen.profilemanager.backend.business;

import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.profilemanager.backend.dao.entitlement.EntitlementI18nDAO;
import com.jaldefen.profilemanager.common.bean.I18nEntityBean;
import com.jaldefen.profilemanager.common.bean.entitlement.EntitlementBean;
import com.jaldefen.profilemanager.common.interfaces.IEntitlementI18nDirect;
import com.jaldefen.profilemanager.common.interfaces.local.EntitlementI18nLocal;
import com.jaldefen.profilemanager.common.interfaces.remote.EntitlementI18nRemote;
import com.jaldefen.toolkit.business.interceptors.AuthInterceptor;
import com.jaldefen.toolkit.business.interceptors.AuthorizedApplicationsBy;
import com.jaldefen.toolkit.business.interceptors.AuthorizedBy;
import com.jaldefen.toolkit.business.interceptors.Interceptor;
import com.jaldefen.toolkit.common.BackendException;
import com.jaldefen.toolkit.common.DBMSException;
import com.jaldefen.toolkit.common.enums.IdeasApplications;
import com.jaldefen.toolkit.common.enums.IdeasLanguage;
import com.jaldefen.toolkit.utility.ExceptionChecker;

import common.direct.DirectFactory;

import javax.ejb.Stateless;
import javax.ejb.TransactionManagement;
import javax.ejb.TransactionManagementType;
import javax.interceptor.Interceptors;

/**
 * EJB implementing {@link EntitlementI18nLocal} and {@link EntitlementI18nRemote}.
 */
@AuthorizedApplicationsBy(applications={IdeasApplications.ACCESSGOVERNANCECORE, IdeasApplications.ACCESSRISKCONTROLS,
		IdeasApplications.JOB, IdeasApplications.ACCESSCERTIFIER, IdeasApplications.ACCESSRISKCONTROLS4SAP,
		IdeasApplications.CROSSREPORT, IdeasApplications.REPORTS, IdeasApplications.PROCESSDESIGNER,
		IdeasApplications.EASYONBOARDING, IdeasApplications.ACCESSREQUESTS})
@Interceptors({Interceptor.class, AuthInterceptor.class})
@Stateless(name = "profilemanager.EntitlementI18nEJB")
@TransactionManagement(value=TransactionManagementType.BEAN)
public class EntitlementI18nEJB extends PMEjb implements EntitlementI18nLocal, EntitlementI18nRemote {
	public static final String COPYRIGHT = 
		"Licensed Materials - Property of Acme\n"
		+ "5725-T18\n"
		+ "(C)Copyright Acme Corp. 2014-2016.\n"
		+ "US Government Users Restricted Rights - Use, duplication or\n"
		+ "disclosure restricted by GSA ADP Schedule Contract with Acme Corp.\n\n"; 

	// The direct implementation is resolved once in the constructor, from the name matching
	// @Stateless, and is never reassigned.
	private final IEntitlementI18nDirect direct;
	
	public EntitlementI18nEJB() {
		this.direct = (IEntitlementI18nDirect) DirectFactory.getDirectInterface("profilemanager.EntitlementI18nEJB");
	}

	/**
	 * Find the list of {@link I18nEntityBean} basing on the specified {@link I18nEntityBean} query parameters.
	 * @param i18nEntityBean {@link I18nEntityBean} The entity to be fetched as query parameters.
	 * @return The list of {@link I18nEntityBean} fetched basing on the specified {@link I18nEntityBean} query parameters.
	 * @throws BackendException .
	 */
	@AuthorizedBy(auths={"*"})
	public BeanList<I18nEntityBean<EntitlementBean>> find(I18nEntityBean<EntitlementBean> i18nEntityBean, String token, String realm) throws BackendException {
		// Each call gets its own DAO, opened and closed within the call.
		EntitlementI18nDAO dao = new EntitlementI18nDAO(getLogger(this.dbUser));
		try
		{
			dao.setConnection(true, getClientInfo(), getReadToken().getLastModUser(), null, getApplication());
			// The null check runs after the connection is opened. Throwing here sends the open DAO
			// through ExceptionChecker in the catch, and the caller receives BackendException(0),
			// not the DBMSException.
			if(i18nEntityBean == null) {
				throw new DBMSException(310);
			}
			// The argument works as a query template, and the result may hold one entry per
			// language.
			BeanList<I18nEntityBean<EntitlementBean>> result = direct.find(i18nEntityBean, dao);
			dao.closeConnection();
			return result; 
		}       
		catch(Exception ex)
		{
			ExceptionChecker.check(ex, dao, getLogger(this.dbUser));
			throw new BackendException(0);
		}
	}

	/**
	 * Find the list of active languages in the system.
	 * @return The list of active languages in the system.
	 * @throws BackendException .
	 */
	@AuthorizedBy(auths={"*"})
	public BeanList<IdeasLanguage> findActiveLanguages(String token, String realm) throws BackendException {
		EntitlementI18nDAO dao = new EntitlementI18nDAO(getLogger(this.dbUser));
		try
		{
			dao.setConnection(true, getClientInfo(), getReadToken().getLastModUser(), null, getApplication());
			// No filter is taken. The active languages come entirely from what the DAO reads.
			BeanList<IdeasLanguage> result = direct.findActiveLanguages(dao);
			dao.closeConnection();
			return result; 
		}       
		catch(Exception ex)
		{
			ExceptionChecker.check(ex, dao, getLogger(this.dbUser));
			throw new BackendException(0);
		}
	}

	/**
	 * Modifies I18n values of an entitlement.
	 * @param list The list of I18n objects to be modified.
	 * @param entitlementBean The entitlement that contains the data to modify.
	 * @throws BackendException .
	 */
	public void modify(BeanList<I18nEntityBean<EntitlementBean>> list, EntitlementBean entitlementBean, String token, String realm) throws BackendException {
		EntitlementI18nDAO dao = new EntitlementI18nDAO(getLogger(this.dbUser));
		try
		{
			// A fresh operation code is generated for every call, so all I18n rows changed here
			// share one code. Callers cannot supply their own.
			dao.setConnection(true, getClientInfo(), getReadToken().getLastModUser(), generateCod_Operation(), getApplication());
			// The whole list is handed over in one call, on a single connection.
			direct.modify(list, entitlementBean, dao);
			dao.closeConnection();
		}
		catch(Exception ex)
		{
			ExceptionChecker.check(ex, dao, getLogger(this.dbUser));
			throw new BackendException(0);
		}
	}
}
