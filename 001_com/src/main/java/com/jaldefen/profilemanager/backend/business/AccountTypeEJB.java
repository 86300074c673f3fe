/*
 * Exposes search, insert, modify and delete for account types as a stateless session bean with
 * bean-managed transactions. Each method builds a fresh AccountTypeDAO and opens its connection
 * with the client info, the read token's last-modifying user and the application. It then
 * delegates to the IAccountTypeDirect implementation looked up in the constructor and closes the
 * connection. Writes carry the caller's operation code or a generated one when it is null, while
 * find passes null and the false flag. Failures go to ExceptionChecker.check with the DAO and then
 * become BackendException(0).
 */
package com.jaldefen.profilemanager.backend.business;

import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.pm.entity.Paging;
import com.jaldefen.profilemanager.backend.dao.AccountTypeDAO;
import com.jaldefen.profilemanager.common.bean.AccountTypeBean;
import com.jaldefen.profilemanager.common.interfaces.IAccountTypeDirect;
import com.jaldefen.profilemanager.common.interfaces.local.AccountTypeLocal;
import com.jaldefen.profilemanager.common.interfaces.remote.AccountTypeRemote;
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
 * EJB per la gestione dei tipi di account in PM.
 */

@Interceptors({Interceptor.class, AuthInterceptor.class})
@AuthorizedApplicationsBy(applications = {IdeasApplications.ACCESSGOVERNANCECORE, IdeasApplications.JOB, IdeasApplications.ACCESSCERTIFIER, IdeasApplications.ACCESSRISKCONTROLS4SAP, IdeasApplications.ACCOUNTMATCHING, IdeasApplications.ACCESSREQUESTS})
@Stateless(name = "profilemanager.AccountTypeEJB")
@TransactionManagement(TransactionManagementType.BEAN)
public class AccountTypeEJB extends PMEjb implements AccountTypeLocal, AccountTypeRemote {

	public static final String COPYRIGHT = "Licensed Materials - Property of Sample Vendor\n5725-T18\n(C)Copyright Sample Vendor 2014-2016.\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Sample Vendor.\n\n";

	// Set once per instance and shared by all four methods, each of which passes it the DAO it has
	// just connected.
	private IAccountTypeDirect accountTypeDirect;

	public AccountTypeEJB() {
		// The lookup uses the @Stateless name; an object that does not implement
		// IAccountTypeDirect makes the cast throw ClassCastException.
		this.accountTypeDirect = (IAccountTypeDirect) DirectFactory.getDirectInterface("profilemanager.AccountTypeEJB");
	}

	// The search opens the connection with the false flag and no operation code; Paging is
	// forwarded as the caller set it.
	@AuthorizedBy(auths = "*")
	public BeanList<AccountTypeBean> find (AccountTypeBean accountType, Paging paging, String token, String realm) 
			throws BackendException
	{
		AccountTypeDAO dao = new AccountTypeDAO (getLogger (dbUser));
		try
		{
			dao.setConnection (false, getClientInfo (), getReadToken ().getLastModUser (), null, getApplication ());
			BeanList<AccountTypeBean> bl = this.accountTypeDirect.find (accountType, paging, dao);
			// Closed only after a successful return; on failure the DAO goes to
			// ExceptionChecker.check instead.
			dao.closeConnection ();
			return bl;
        }
        catch (Exception ex)
        {
        	ExceptionChecker.check (ex, dao, getLogger (dbUser));
            throw new BackendException (0);
        }
	}

	// Inserts a new account type and returns the bean from the direct layer, which replaces the
	// argument.
	@AuthorizedBy(auths = {"FEATURES/MODIFY_USER_ACCOUNT", "FEATURES/CHANGE_USER_PWD"})
	public AccountTypeBean insert (AccountTypeBean accountTypeBean, String cod_oper, String token, String realmAdm)
			throws BackendException
	{
		// A null cod_oper is replaced by generateCod_Operation(), so setConnection never receives
		// null in the writing methods.
		String cod_operation = cod_oper;
		if (cod_oper == null)
			cod_operation = generateCod_Operation ();
		
		// Setta la connessione con l'autocommit e l'id operation correnti
		AccountTypeDAO dao = new AccountTypeDAO (getLogger (dbUser));
		try
		{			
			dao.setConnection (true, getClientInfo (), getReadToken ().getLastModUser (), cod_operation, getApplication ());
			accountTypeBean = this.accountTypeDirect.insert (accountTypeBean, dao);
			dao.closeConnection ();
			return accountTypeBean;
        }
        catch (Exception ex)
        {
        	ExceptionChecker.check (ex, dao, getLogger (dbUser));
            throw new BackendException (0);
        }
		
	}

	// Same flow as insert; the direct layer's returned bean is what the caller gets.
	@AuthorizedBy(auths = {"FEATURES/MODIFY_USER_ACCOUNT", "FEATURES/CHANGE_USER_PWD"})
	public AccountTypeBean modify (AccountTypeBean accountTypeBean, String cod_oper, String token, String realmAdm)
			throws BackendException
	{
		String cod_operation = cod_oper;
		if (cod_oper == null)
			cod_operation = generateCod_Operation ();
		
		// Setta la connessione con l'autocommit e l'id operation correnti
		AccountTypeDAO dao = new AccountTypeDAO (getLogger (dbUser));
		try
		{
			dao.setConnection (true, getClientInfo (), getReadToken ().getLastModUser (), cod_operation, getApplication ());
			accountTypeBean = this.accountTypeDirect.modify (accountTypeBean, dao);
			dao.closeConnection ();
			return accountTypeBean;
        }
        catch (Exception ex)
        {
        	ExceptionChecker.check (ex, dao, getLogger (dbUser));
            throw new BackendException (0);
        }
	}

	// Deletes the type under the caller's or a generated operation code and returns nothing, so
	// only an exception reports a failure.
	@AuthorizedBy(auths = {"FEATURES/MODIFY_USER_ACCOUNT", "FEATURES/CHANGE_USER_PWD"})
	public void delete (AccountTypeBean accountType, String cod_oper, String token, String realmAdm)
			throws BackendException
	{	
		String cod_operation = cod_oper;
		if (cod_oper == null)
			cod_operation = generateCod_Operation ();
		
		// Setta la connessione con l'autocommit e l'id operation correnti
		AccountTypeDAO dao = new AccountTypeDAO (getLogger (dbUser));
		try
		{
			dao.setConnection (true, getClientInfo (), getReadToken ().getLastModUser (), cod_operation, getApplication ());
			this.accountTypeDirect.delete (accountType, dao);
			dao.closeConnection ();
        }
        catch (Exception ex)
        {
        	// The caller sees code 0 whatever the cause, unless check throws first.
        	ExceptionChecker.check (ex, dao, getLogger (dbUser));
            throw new BackendException (0);
        }
	}
}
