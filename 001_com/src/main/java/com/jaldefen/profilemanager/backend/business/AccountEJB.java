/*
 * Exposes the profile manager's account operations as a stateless session bean, and every method
 * follows one pattern. It builds a fresh AccountDAO with the dbUser logger and opens its
 * connection with the client info, the last-modifying user from getReadToken() and the
 * application. It then hands that DAO to the IAccountDirect implementation, which does the work,
 * and closes the connection. Methods that take cod_oper use the caller's code or generate one when
 * it is null; methods without that parameter pass null, except consolidateAccount, which always
 * generates one. Any exception goes to ExceptionChecker.check with the DAO and, if that returns,
 * is replaced by BackendException(0); transactions are bean-managed, so the container starts none
 * around these calls.
 */
package com.jaldefen.profilemanager.backend.business;

import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.pm.entity.Paging;
import com.jaldefen.profilemanager.backend.dao.AccountDAO;
import com.jaldefen.profilemanager.common.bean.AccountBean;
import com.jaldefen.profilemanager.common.bean.ApplicationBean;
import com.jaldefen.profilemanager.common.bean.PwdCfgBean;
import com.jaldefen.profilemanager.common.bean.UserBean;
import com.jaldefen.profilemanager.common.bean.entitlement.EntitlementBean;
import com.jaldefen.profilemanager.common.bean.targetattr.PwdCfgAttrKeyBean;
import com.jaldefen.profilemanager.common.bean.targetattr.PwdManagementAttrValBean;
import com.jaldefen.profilemanager.common.enumerations.AccountType;
import com.jaldefen.profilemanager.common.interfaces.IAccountDirect;
import com.jaldefen.profilemanager.common.interfaces.local.AccountLocal;
import com.jaldefen.profilemanager.common.interfaces.remote.AccountRemote;
import com.jaldefen.toolkit.business.interceptors.AuthInterceptor;
import com.jaldefen.toolkit.business.interceptors.AuthorizedApplicationsBy;
import com.jaldefen.toolkit.business.interceptors.AuthorizedBy;
import com.jaldefen.toolkit.business.interceptors.Interceptor;
import com.jaldefen.toolkit.common.BackendException;
import com.jaldefen.toolkit.common.enums.IdeasApplications;
import com.jaldefen.toolkit.utility.ExceptionChecker;

import common.direct.DirectFactory;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.ejb.Stateless;
import javax.ejb.TransactionManagement;
import javax.ejb.TransactionManagementType;
import javax.interceptor.Interceptors;

/**
 * EJB per la gestione delle account in PM.
 */

@Interceptors({Interceptor.class, AuthInterceptor.class})
@AuthorizedApplicationsBy(applications = {IdeasApplications.ACCESSGOVERNANCECORE, IdeasApplications.JOB, IdeasApplications.ACCESSCERTIFIER, IdeasApplications.ACCESSRISKCONTROLS4SAP, IdeasApplications.ACCOUNTMATCHING, IdeasApplications.ACCESSREQUESTS})
@Stateless(name = "profilemanager.AccountEJB")
@TransactionManagement(TransactionManagementType.BEAN)
public class AccountEJB extends PMEjb implements AccountLocal, AccountRemote {

	public static final String COPYRIGHT = "Licensed Materials - Property of Sample Vendor\n5725-T18\n(C)Copyright Sample Vendor 2014-2016.\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Sample Vendor.\n\n";

	// Set once per bean instance in the constructor and used by every business method, always with
	// the DAO the method has just connected.
	private IAccountDirect accountDirect;

	public AccountEJB() {
		// The lookup string is the same as the @Stateless name; if the returned object does not
		// implement IAccountDirect, the cast throws ClassCastException and the bean cannot be
		// created.
		this.accountDirect = (IAccountDirect) DirectFactory.getDirectInterface("profilemanager.AccountEJB");
	}

	// Unpaged variant: returns the attribute values for the key and account as a map of lists. As
	// in every method here, token and realm are not read in the body; the user comes from
	// getReadToken().
	@AuthorizedBy(auths = "*")
	public Map<String, List<PwdManagementAttrValBean>> findAttrValue (PwdCfgAttrKeyBean attrKeyBean, AccountBean account, String token, String realm)
		throws BackendException
	{
		AccountDAO connDao = new AccountDAO (getLogger (dbUser));
		Map<String, List<PwdManagementAttrValBean>> m = null;
		try
		{
			// The first setConnection flag is true here and in the writing methods, and false in
			// find, countInfoAccount, findEntitlement, findApplication and resolvePlaceHolder.
			connDao.setConnection (true, getClientInfo (), getReadToken ().getLastModUser (), null, getApplication ());			
			m = this.accountDirect.findAttrValue (attrKeyBean, account, connDao);
			// closeConnection runs only when the direct call returns; on failure the DAO is passed
			// to ExceptionChecker.check instead.
			connDao.closeConnection ();
			return m;
		}
        catch (Exception ex)
        {
        	// The caller receives code 0 whatever the cause, unless check itself throws.
        	ExceptionChecker.check (ex, connDao, getLogger (dbUser));
            throw new BackendException (0);
        }
	}

	// Paged overload of the lookup above, with the same flags and a null operation code; Paging is
	// forwarded unchanged and the result comes back as a BeanList instead of a map.
	@AuthorizedBy(auths = "*")
	public BeanList<PwdManagementAttrValBean> findAttrValue(PwdCfgAttrKeyBean attrKeyBean, AccountBean account, Paging paging, String token, String realm)
		throws BackendException
	{
		AccountDAO connDao = new AccountDAO (getLogger (dbUser));
		BeanList<PwdManagementAttrValBean> bl = null;
		try
		{
			connDao.setConnection (true, getClientInfo (), getReadToken ().getLastModUser (), null, getApplication ());
			bl = this.accountDirect.findAttrValue (attrKeyBean, account, paging, connDao);
			connDao.closeConnection ();
			return bl;
		}
        catch (Exception ex)
        {
        	ExceptionChecker.check (ex, connDao, getLogger (dbUser));
            throw new BackendException (0);
        }
	}

	// Stores the list of values for the key and account. Although it writes, it takes no cod_oper
	// and opens the connection with a null operation code.
	@AuthorizedBy(auths = "*")
	public void insertAttrValue(BeanList<PwdManagementAttrValBean> pwdManAttributeBean, PwdCfgAttrKeyBean attrKeyBean, AccountBean account, String token, String realm) 
			throws BackendException
	{
		AccountDAO connDao = new AccountDAO (getLogger (dbUser));
		try
		{
			connDao.setConnection (true, getClientInfo (), getReadToken ().getLastModUser (), null, getApplication ());			
			this.accountDirect.insertAttrValue (pwdManAttributeBean, attrKeyBean, account, connDao);
			connDao.closeConnection ();
		}
        catch (Exception ex)
        {
        	ExceptionChecker.check (ex, connDao, getLogger (dbUser));
            throw new BackendException (0);
        } 
	}

	// Account search on a connection opened with the false flag; the page bounds are whatever the
	// caller set in Paging.
	@AuthorizedBy(auths = "*")
	public BeanList<AccountBean> find (AccountBean account, Paging paging, String token, String realm) 
			throws BackendException
	{
		AccountDAO dao = new AccountDAO (getLogger (dbUser));
		try
		{
			dao.setConnection (false, getClientInfo (), getReadToken ().getLastModUser (), null, getApplication ());
			BeanList<AccountBean> bl = this.accountDirect.find (account, paging, dao);
			dao.closeConnection ();
			return bl;
        }
        catch (Exception ex)
        {
        	ExceptionChecker.check (ex, dao, getLogger (dbUser));
            throw new BackendException (0);
        }
	}

	// Returns nothing, so the outcome of checking candidatePwd against the configuration shows
	// only in whether the direct call throws, which here ends as BackendException(0).
	@AuthorizedBy(auths = "*")	
	public void checkPwdSyntax(PwdCfgBean pwdCfgBean, String candidatePwd, String token, String realmAdm) 
			throws BackendException
	{
		AccountDAO dao = new AccountDAO (getLogger (dbUser));
		try
		{
			dao.setConnection (true, getClientInfo (), getReadToken ().getLastModUser (), null, getApplication ());
			this.accountDirect.checkPwdSyntax (pwdCfgBean, candidatePwd, dao);
			dao.closeConnection ();
		}
        catch (Exception ex)
        {
        	ExceptionChecker.check (ex, dao, getLogger (dbUser));
            throw new BackendException (0);
        }
	}

	// Like checkPwdSyntax, but it also takes the user and returns the direct layer's list of
	// Integer codes unchanged, including when that list is empty or null.
	@AuthorizedBy(auths = "*")
	public List<Integer> validatePasswordSyntax(PwdCfgBean pwdCfgBean, UserBean userBean, String candidatePwd, String token, String realmAdm) 
			throws BackendException
	{
		AccountDAO dao = new AccountDAO (getLogger (dbUser));
		try
		{
			dao.setConnection (true, getClientInfo (), getReadToken ().getLastModUser (), null, getApplication ());
			List<Integer> errors = this.accountDirect.validatePasswordSyntax (pwdCfgBean, userBean, candidatePwd, dao);
			dao.closeConnection ();
			return errors;
		}
        catch (Exception ex)
        {
        	ExceptionChecker.check (ex, dao, getLogger (dbUser));
            throw new BackendException (0);
        }		
	}
	
	// Creates an account. When cod_oper is null, generateCod_Operation() supplies a new code;
	// passing the same code to several calls gives each DAO that same operation code.
	@AuthorizedBy(auths = {"FEATURES/MODIFY_USER_ACCOUNT", "FEATURES/CHANGE_USER_PWD"})	
	public AccountBean add (AccountBean accountBean, String cod_oper, String token, String realmAdm) 
			throws BackendException
	{
		String cod_operation = cod_oper;
		if (cod_oper == null)
			cod_operation = generateCod_Operation ();
		
		// Setta la connessione con l'autocommit e l'id operation correnti
		AccountDAO dao = new AccountDAO (getLogger (dbUser));
		try
		{
			// distingue il richiedente dal beneficiario
			String applicantCode = getReadToken().getUserParameter("PERSON_CODE");
			String beneficiaryCode = accountBean.getPerson_code();
			boolean isSelfRequest = true;
			// Only two non-null, different codes mark a request for someone else. For example,
			// applicant "P1" and beneficiary "P2" set isSelfRequest to false, so add receives
			// true; if either code is null, add receives false.
			if (applicantCode != null && beneficiaryCode != null)
			{
				if (!applicantCode.equals(beneficiaryCode))
					isSelfRequest = false;
			}
				
			dao.setConnection (true, getClientInfo (), getReadToken ().getLastModUser (), cod_operation, getApplication ());
			accountBean = this.accountDirect.add (accountBean, !isSelfRequest, dao);
			dao.closeConnection ();
			return accountBean;
        }
        catch (Exception ex)
        {
        	ExceptionChecker.check (ex, dao, getLogger (dbUser));
            throw new BackendException (0);
        }
	}

	// Uses the same operation-code rule as add; the bean returned by the direct layer replaces the
	// one passed in and is what the caller gets back.
	@AuthorizedBy(auths = {"FEATURES/MODIFY_USER_ACCOUNT", "FEATURES/CHANGE_USER_PWD"})	
	public AccountBean modify (AccountBean accountBean, String cod_oper, String token, String realmAdm) 
			throws BackendException
	{
		String cod_operation = cod_oper;
		if (cod_oper == null)
			cod_operation = generateCod_Operation ();
		
		// Setta la connessione con l'autocommit e l'id operation correnti
		AccountDAO dao = new AccountDAO (getLogger (dbUser));
		try
		{
			dao.setConnection (true, getClientInfo (), getReadToken ().getLastModUser (), cod_operation, getApplication ());
			accountBean = this.accountDirect.modify (accountBean, dao);
			dao.closeConnection ();
			return accountBean;
        }
        catch(Exception ex)
        {
        	ExceptionChecker.check (ex, dao, getLogger (dbUser));
            throw new BackendException (0);
        }
	}

	// Deletes the account under the caller's or a generated operation code; a null code never
	// reaches setConnection.
	@AuthorizedBy(auths = {"FEATURES/MODIFY_USER_ACCOUNT", "FEATURES/CHANGE_USER_PWD"})	
	public void remove (AccountBean account, String cod_oper, String token, String realmAdm)
			throws BackendException
	{
		String cod_operation = cod_oper;
		if (cod_oper == null)
			cod_operation = generateCod_Operation ();
		
		// Setta la connessione con l'autocommit e l'id operation correnti
		AccountDAO dao = new AccountDAO (getLogger (dbUser));
		try
		{
			dao.setConnection (true, getClientInfo (), getReadToken ().getLastModUser (), cod_operation, getApplication ());
			this.accountDirect.remove (account, dao);
			dao.closeConnection ();
        }
        catch (Exception ex)
        {
        	ExceptionChecker.check (ex, dao, getLogger (dbUser));
            throw new BackendException (0);
        }
	}

	// Only FEATURES/CHANGE_USER_PWD is listed here. Both passwords go to the direct layer
	// unchanged, with a fixed true as the fourth argument.
	@AuthorizedBy(auths = {"FEATURES/CHANGE_USER_PWD"})
	public void changePwd(AccountBean accountBean, String oldPwd, String newPwd, String cod_oper, String token, String realmAdm) 
			throws BackendException		
	{
		String cod_operation = cod_oper;
		if (cod_oper == null)
			cod_operation = generateCod_Operation ();
		
		// Setta la connessione con l'autocommit e l'id operation correnti
		AccountDAO dao = new AccountDAO (getLogger (dbUser));
		try
		{
			dao.setConnection (true, getClientInfo (), getReadToken ().getLastModUser (), cod_operation, getApplication ());
			this.accountDirect.changePwd(accountBean, oldPwd, newPwd, true, dao);
			dao.closeConnection ();
        }
        catch (Exception ex)
        {
        	ExceptionChecker.check (ex, dao, getLogger (dbUser));
            throw new BackendException (0);
        }
	}

	// The whole list and the bean carrying the values are handled in one direct call on a single
	// connection and operation code. ACCOUNTMATCHING/MODIFY_ACCOUNT is listed as well as the two
	// FEATURES codes.
	@AuthorizedBy(auths = {"FEATURES/MODIFY_USER_ACCOUNT", "FEATURES/CHANGE_USER_PWD", "ACCOUNTMATCHING/MODIFY_ACCOUNT"})	
	public void updateAccount(BeanList<AccountBean> accountBeanList, AccountBean accountBeanWithValuesSet, String cod_oper, String token, String realmAdm)
			throws BackendException
	{
		String cod_operation = cod_oper;
		if (cod_oper == null)
			cod_operation = generateCod_Operation ();

		// Setta la connessione con l'autocommit e l'id operation correnti
		AccountDAO dao = new AccountDAO (getLogger (dbUser));
		try
		{
			dao.setConnection (true, getClientInfo (), getReadToken ().getLastModUser (), cod_operation, getApplication ());
			this.accountDirect.updateAccount(accountBeanList, accountBeanWithValuesSet, dao);
			dao.closeConnection ();
        }
        catch(Exception ex)
        {
        	ExceptionChecker.check (ex, dao, getLogger (dbUser));
            throw new BackendException (0);
        }
	}

	// Forwards riexecuteTargetEvent unchanged and returns the entitlements that the direct layer
	// produces for the user and account.
	@AuthorizedBy(auths = {"FEATURES/MODIFY_USER_ACCOUNT", "ACCOUNTMATCHING/MODIFY_ACCOUNT"})
	public BeanList<EntitlementBean> matchAccount(UserBean uBean, AccountBean accountBean, boolean riexecuteTargetEvent, 
			                                            String cod_oper, String token, String realmAdm)
			throws BackendException
	{	
		String cod_operation = cod_oper;
		if (cod_oper == null)
			cod_operation = generateCod_Operation ();

		// Setta la connessione con l'autocommit e l'id operation correnti
		AccountDAO dao = new AccountDAO (getLogger (dbUser));
		try
		{
			dao.setConnection (true, getClientInfo (), getReadToken ().getLastModUser (), cod_operation, getApplication ());
			BeanList<EntitlementBean> entitlements = this.accountDirect.matchAccount(uBean, accountBean, riexecuteTargetEvent, dao);
			dao.closeConnection ();
			return entitlements;
        }
        catch(Exception ex)
        {
        	ExceptionChecker.check (ex, dao, getLogger (dbUser));
            throw new BackendException (0);
        }
		
	}
	
	// Counterpart of matchAccount: it takes only the account and returns the direct layer's
	// entitlement list as is.
	@AuthorizedBy(auths = {"FEATURES/MODIFY_USER_ACCOUNT", "ACCOUNTMATCHING/MODIFY_ACCOUNT"})
	public BeanList<EntitlementBean>  unMatchAccount(AccountBean accountBean, String cod_oper, String token, String realmAdm)
			throws BackendException
	{
		String cod_operation = cod_oper;
		if (cod_oper == null)
			cod_operation = generateCod_Operation ();

		// Setta la connessione con l'autocommit e l'id operation correnti
		AccountDAO dao = new AccountDAO (getLogger (dbUser));
		try
		{
			dao.setConnection (true, getClientInfo (), getReadToken ().getLastModUser (), cod_operation, getApplication ());
			BeanList<EntitlementBean> result = this.accountDirect.unMatchAccount(accountBean, dao);
			dao.closeConnection ();
			return result;
        }
        catch(Exception ex)
        {
        	ExceptionChecker.check (ex, dao, getLogger (dbUser));
            throw new BackendException (0);
        }
	}
	
	// Returns the direct layer's counts per AccountType for the given password configuration, read
	// on a false-flag connection with no operation code.
	@AuthorizedBy(auths = {"*"})
	public HashMap<AccountType, Long> countInfoAccount(PwdCfgBean pwdCfgBean, String token, String realmAdm) 
			throws BackendException
	{
		AccountDAO dao = new AccountDAO(getLogger (dbUser));

		try
		{
			dao.setConnection(false, getClientInfo(), getReadToken().getLastModUser(), null, getApplication());
			HashMap<AccountType, Long> result = this.accountDirect.countInfoAccount(pwdCfgBean, dao);
			dao.closeConnection();
			return result;
		}
		catch (Exception ex)
		{
			ExceptionChecker.check (ex, dao, getLogger (dbUser));
			throw new BackendException (0);
		}
	}

	// Paged entitlement lookup filtered by the entitlement, application and account beans;
	// code_scope is forwarded unchanged.
	@AuthorizedBy(auths = {"*"})
	public BeanList<EntitlementBean> findEntitlement(EntitlementBean entBean, ApplicationBean appBean,
			AccountBean accountBean, Paging paging, String code_scope, String token, String realmAdm) 
			throws BackendException
	{
		AccountDAO dao = new AccountDAO (getLogger (dbUser));

		try
		{
			dao.setConnection(false, getClientInfo(), getReadToken().getLastModUser(), null, getApplication());
			BeanList<EntitlementBean> result = this.accountDirect.findEntitlement(entBean, appBean, accountBean, paging, code_scope, dao);
			dao.closeConnection();
			return result;
		}
		catch (Exception ex)
		{
			ExceptionChecker.check (ex, dao, getLogger (dbUser));
			throw new BackendException (0);
		}
	}

	// Paged application lookup for an account, built the same way as findEntitlement.
	@AuthorizedBy(auths = {"*"})
	public BeanList<ApplicationBean> findApplication(ApplicationBean appBean, AccountBean accountBean, 
			Paging paging, String code_scope, String token, String realmAdm) 
			throws BackendException
	{
		AccountDAO dao = new AccountDAO (getLogger (dbUser));

		try
		{
			dao.setConnection(false, getClientInfo(), getReadToken().getLastModUser(), null, getApplication());
			BeanList<ApplicationBean> result = this.accountDirect.findApplication(appBean, accountBean, paging, code_scope, dao);
			dao.closeConnection();
			return result;
		}
		catch (Exception ex)
		{
			ExceptionChecker.check (ex, dao, getLogger (dbUser));
			throw new BackendException (0);
		}
	}

	// Unlike the methods above, it closes the connection in finally, so closeConnection also runs
	// after check when BackendException(0) is being thrown.
	@AuthorizedBy(auths = {"*"})
	public String resolvePlaceHolder(Long personId, String placeHolder, String token, String realmAdm) throws BackendException
	{
		AccountDAO dao = new AccountDAO (getLogger (dbUser));
		try
		{
			dao.setConnection (false, getClientInfo (), getReadToken ().getLastModUser (), null, getApplication ());
			String resolvedPlaceHolder = this.accountDirect.resolvePlaceHolder(personId, placeHolder, dao);
			return resolvedPlaceHolder;
		}
		catch (Exception e)
		{
			ExceptionChecker.check(e, dao, getLogger(dbUser));
			throw new BackendException(0);
		}
		finally
		{
			dao.closeConnection();
		}
	}

	// Always generates a fresh operation code because no cod_oper is accepted; removeOthers is
	// forwarded unchanged, and the connection is closed in finally on both paths.
	public void consolidateAccount(AccountBean accountBean, boolean removeOthers, String token, String realmAdm)
			throws BackendException
	{
		String cod_operation = generateCod_Operation ();
		
		// Setta la connessione con l'autocommit e l'id operation correnti
		AccountDAO dao = new AccountDAO (getLogger (dbUser));
		try
		{
			dao.setConnection (true, getClientInfo (), getReadToken ().getLastModUser (), cod_operation, getApplication ());
			this.accountDirect.consolidateAccount(accountBean, removeOthers, dao);
		}
		catch (Exception e)
		{
			ExceptionChecker.check(e, dao, getLogger (dbUser));
			throw new BackendException(0);
		}
		finally
		{
			dao.closeConnection();
		}
	}

	// Same operation-code rule as remove, but the direct call gets a fixed true as its second
	// argument.
	@Override
	@AuthorizedBy(auths = {"FEATURES/MODIFY_USER_ACCOUNT", "FEATURES/CHANGE_USER_PWD"})	
	public void removeAndRefreshSOD (AccountBean account, String cod_oper, String token, String realmAdm)
			throws BackendException
	{
		String cod_operation = cod_oper;
		if (cod_oper == null)
			cod_operation = generateCod_Operation ();
		
		// Setta la connessione con l'autocommit e l'id operation correnti
		AccountDAO dao = new AccountDAO (getLogger (dbUser));
		try
		{
			dao.setConnection (true, getClientInfo (), getReadToken ().getLastModUser (), cod_operation, getApplication ());
			this.accountDirect.removeAndRefreshSOD (account, true, dao);
			dao.closeConnection ();
        }
        catch (Exception ex)
        {
        	ExceptionChecker.check (ex, dao, getLogger (dbUser));
            throw new BackendException (0);
        }
	}
}
