/*
 * Backend service for accounts: most public methods create an AccountDAO, bind it to the caller's
 * DAO connection, delegate one query or update, and on failure pass the exception to
 * ExceptionChecker.check before throwing a BackendException. Password changes take a longer path.
 * changePwd decides from the account's password configuration whether synchronization applies,
 * then either changes that single account or calls synchronizePassword. synchronizePassword groups
 * the owner's accounts by password policy name and changes each one through changePassword, with
 * configuration 1 accounts changed last. The person's synchronized password is stored only once a
 * whole policy group succeeds, and the client's operation code, read from the connection, decides
 * whether the source account is left out.
 */
package com.jaldefen.profilemanager.backend.business.direct;

import com.jaldefen.logger.ILogger;
import com.jaldefen.passwordservice.common.bean.PwdPolicyBean;
import com.jaldefen.pm.dao.db.DAO;
import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.pm.entity.Paging;
import com.jaldefen.profilemanager.backend.dao.AccountDAO;
import com.jaldefen.profilemanager.backend.dao.PersonSyncPwdDAO;
import com.jaldefen.profilemanager.backend.dao.PwdCfgDAO;
import com.jaldefen.profilemanager.backend.utility.PwdSyncHelper;
import com.jaldefen.profilemanager.common.bean.AccountBean;
import com.jaldefen.profilemanager.common.bean.ApplicationBean;
import com.jaldefen.profilemanager.common.bean.PersonSyncPwdBean;
import com.jaldefen.profilemanager.common.bean.PwdCfgBean;
import com.jaldefen.profilemanager.common.bean.UserBean;
import com.jaldefen.profilemanager.common.bean.entitlement.EntitlementBean;
import com.jaldefen.profilemanager.common.bean.targetattr.PwdCfgAttrKeyBean;
import com.jaldefen.profilemanager.common.bean.targetattr.PwdManagementAttrValBean;
import com.jaldefen.profilemanager.common.enumerations.AccountType;
import com.jaldefen.profilemanager.common.interfaces.IAccountDirect;
import com.jaldefen.profilemanager.common.interfaces.IUserDirect;
import com.jaldefen.toolkit.business.interceptors.AuthorizedBy;
import com.jaldefen.toolkit.common.BackendException;
import com.jaldefen.toolkit.common.DBMSException;
import com.jaldefen.toolkit.utility.ExceptionChecker;
import com.ibm.passwordservice.backend.dao.PwdPolicyDAO;

import common.direct.DirectFactory;
import common.utils.annotation.Direct;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Set;

@Direct(name = "profilemanager.AccountEJB")
public class AccountDirect extends AGCoreDirect implements IAccountDirect
{
	public static final String COPYRIGHT = "Licensed Materials - Property of IBM\n"
			+ "5725-T18\n" + "(C)Copyright IBM Corp. 2014-2016.\n"
			+ "US Government Users Restricted Rights - Use, duplication or\n"
			+ "disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";

	/**
	 * Returns attribute values for one attribute key and account as a map keyed by string; the
	 * paged overload below returns a flat BeanList instead. Any failure goes to
	 * ExceptionChecker.check and is then replaced by BackendException(0), so callers never see the
	 * DAO's own exception type.
	 */
	@Override
	public Map<String, List<PwdManagementAttrValBean>> findAttrValue(
			PwdCfgAttrKeyBean attrKeyBean, AccountBean account, DAO connDao)
			throws BackendException
	{
		// setDAO binds the new DAO to the caller's connection, and every DAO call in this class
		// comes after that binding.
		AccountDAO dao = new AccountDAO(connDao.getLogger());
		dao.setDAO(connDao);
		try
		{
			Map<String, List<PwdManagementAttrValBean>> bl = dao.findAttrValue(
					attrKeyBean, account);
			return bl;
		} catch (Exception ex)
		{
			ExceptionChecker.check(ex, connDao, connDao.getLogger());
			throw new BackendException(0);
		}
	}

	/**
	 * Paged variant; the Paging argument is passed straight to the DAO.
	 */
	@Override
	public BeanList<PwdManagementAttrValBean> findAttrValue(
			PwdCfgAttrKeyBean attrKeyBean, AccountBean account, Paging paging,
			DAO connDao) throws BackendException
	{

		AccountDAO dao = new AccountDAO(connDao.getLogger());
		dao.setDAO(connDao);
		try
		{
			BeanList<PwdManagementAttrValBean> bl = dao.findAttrValue(
					attrKeyBean, account, paging);
			return bl;
		} catch (Exception ex)
		{
			ExceptionChecker.check(ex, connDao, connDao.getLogger());
			throw new BackendException(0);
		}

	}

	/**
	 * Returns nothing, so success is signalled only by the absence of an exception.
	 */
	@Override
	public void insertAttrValue(
			BeanList<PwdManagementAttrValBean> pwdManAttributeBean,
			PwdCfgAttrKeyBean attrKeyBean, AccountBean account, DAO connDao)
			throws BackendException
	{

		AccountDAO dao = new AccountDAO(connDao.getLogger());
		dao.setDAO(connDao);
		try
		{
			dao.insertAttrValue(pwdManAttributeBean, attrKeyBean, account);
		} catch (Exception ex)
		{
			ExceptionChecker.check(ex, connDao, connDao.getLogger());
			throw new BackendException(0);
		}
	}

	/**
	 * Searches accounts with the given bean as search input and the paging as passed.
	 */
	@Override
	public BeanList<AccountBean> find(AccountBean account, Paging paging,
			DAO connDao) throws BackendException
	{
		AccountDAO dao = new AccountDAO(connDao.getLogger());
		dao.setDAO(connDao);
		try
		{
			BeanList<AccountBean> bl = dao.findAccount(account, paging);
			return bl;
		} catch (Exception ex)
		{
			ExceptionChecker.check(ex, connDao, connDao.getLogger());
			throw new BackendException(0);
		}
	}

	/**
	 * Convenience overload that keeps the password history check on by passing false for
	 * skipPwddHistoryCheck.
	 */
	public AccountBean add(AccountBean accountBean, DAO connDao)
			throws BackendException
	{
		return add(accountBean, false, connDao);
	}

	@Override
	public AccountBean add(AccountBean accountBean,
			boolean skipPwddHistoryCheck, DAO connDao) throws BackendException
	{
		// Fixed to true, so every account added through this class passes useSyncPwd as true to
		// addAccount; only the history check is chosen by the caller.
		boolean useSyncPwd = true;

		AccountDAO dao = new AccountDAO(connDao.getLogger());
		try
		{
			dao.setDAO(connDao);
			accountBean = dao.addAccount(accountBean, useSyncPwd,
					skipPwddHistoryCheck);
			return accountBean;
		} catch (Exception ex)
		{
			ExceptionChecker.check(ex, connDao, connDao.getLogger());
			throw new BackendException(0);
		}

	}

	/**
	 * Returns the bean that updateAccount hands back rather than the one passed in, so callers
	 * should use the returned instance.
	 */
	@Override
	public AccountBean modify(AccountBean accountBean, DAO connDao)
			throws BackendException
	{
		AccountDAO dao = new AccountDAO(connDao.getLogger());
		try
		{
			dao.setDAO(connDao);
			accountBean = dao.updateAccount(accountBean);
			return accountBean;
		} catch (Exception ex)
		{
			ExceptionChecker.check(ex, connDao, connDao.getLogger());
			throw new BackendException(0);
		}
	}

	@Override
	public void remove(AccountBean accountBean, DAO connDao)
			throws BackendException
	{
		AccountDAO dao = new AccountDAO(connDao.getLogger());
		try
		{
			dao.setDAO(connDao);
			dao.deleteAccount(accountBean);

		} catch (Exception ex)
		{
			ExceptionChecker.check(ex, connDao, connDao.getLogger());
			throw new BackendException(0);
		}

	}

	/**
	 * Entry point for a password change. For example, a newPwd of three spaces trims to length 0
	 * and is refused with DBMSException(318) before any DAO is built. For an administrator,
	 * forceChangePassword starts as true but is replaced by the account's configured value; for
	 * anyone else it stays false.
	 */
	@Override
	public void changePwd(AccountBean accountBean, String oldPwd,
			String newPwd, boolean isAdm, DAO connDao) throws BackendException
	{
		if (newPwd == null || (newPwd != null && newPwd.trim().length() == 0))
			throw new DBMSException(318);

		boolean forceChangePassword = isAdm;
		AccountDAO dao = new AccountDAO(connDao.getLogger());

		if (isAdm)
		{
			try
			{
				dao.setDAO(connDao);
				forceChangePassword = dao
						.getForceChangePwdConfiguration(accountBean);
			} catch (Exception ex)
			{
				ExceptionChecker.check(ex, connDao, connDao.getLogger());
				// A BackendException is rethrown unchanged so its own code survives; anything else
				// becomes BackendException(0).
				if (ex instanceof BackendException)
					throw ex;
				throw new BackendException(0);
			}
		}

		changePwd(accountBean, oldPwd, newPwd, isAdm, forceChangePassword,
				connDao);

	}

	/**
	 * Chooses between a single-account change and a synchronized change. For example, the
	 * operation code "target_sync" upper-cases to "TARGET_SYNC" and starts with TARGET, so
	 * excludeSourceAccount becomes true; if the account then needs no synchronization, no password
	 * is changed at all.
	 */
	public void changePwd(AccountBean accountBean, String oldPwd,
			String newPwd, boolean isAdm, boolean forceChangePassword,
			DAO connDao) throws BackendException
	{
		boolean excludeSourceAccount = false;

		PwdSyncHelper helper = new PwdSyncHelper();
		String code_op = connDao.getClientInfo().getCodeOperation();

		if (code_op != null && code_op.toUpperCase().startsWith("TARGET"))
			excludeSourceAccount = true;
		boolean needPwdSync = false;

		// The helper resolves the account's password configuration and decides from it whether
		// synchronization applies. The two checks that follow can only turn synchronization off,
		// never on.
		PwdCfgBean pwdCfgBean = helper.getAccountTarget(accountBean, connDao);
		needPwdSync = helper.needPwdSync(pwdCfgBean);

		if (accountBean.getPerson_id() == null) // accounts without an owner are not synchronized
			needPwdSync = false;

		// A forced change always goes to this account alone, even when its configuration is
		// synchronized.
		if (forceChangePassword)
			needPwdSync = false;

		if (!needPwdSync)
		{
			if (!excludeSourceAccount)
				changePassword(accountBean, oldPwd, newPwd, isAdm,
						forceChangePassword, connDao);
		} else
		{
			// The excluded source account keeps its password, but updatePwdHistory is still called
			// for it with the new password.
			if (excludeSourceAccount)
			{
				AccountDAO dao = new AccountDAO(connDao.getLogger());
				dao.setDAO(connDao);
				dao.updatePwdHistory(accountBean, newPwd);
			}

			// Only the owner's id and code are filled, which is what getUserAccount copies into
			// its search bean. findOthers is passed as true, so the owner's other accounts under
			// the same policy are gathered too.
			UserBean owner = new UserBean();
			owner.setId(accountBean.getPerson_id());
			owner.setCode(accountBean.getPerson_code());
			BeanList<AccountBean> bl = new BeanList();
			bl.add(accountBean);

			synchronizePassword(owner, bl, oldPwd, newPwd, isAdm, true, connDao);

		}

	}

	/**
	 * Returns whatever password the DAO generates for the user, account and configuration; on
	 * failure the exception path always throws, so no value is returned.
	 */
	public String getRandomPwd(UserBean userBean, AccountBean acctBean,
			PwdCfgBean pwdCfgB, DAO connDao) throws BackendException
	{
		String pwd = null;
		AccountDAO dao = new AccountDAO(connDao.getLogger());
		try
		{
			dao.setDAO(connDao);
			pwd = dao.getRandomPwd(userBean, acctBean, pwdCfgB);
			return pwd;
		} catch (Exception ex)
		{
			ExceptionChecker.check(ex, connDao, connDao.getLogger());
			throw new BackendException(0);
		}
	}

	/**
	 * Applies one update across a list: the DAO receives both the target accounts and a bean
	 * carrying the values to set.
	 */
	@Override
	public void updateAccount(BeanList<AccountBean> accountBeanList,
			AccountBean accountBeanWithValuesSet, DAO connDao)
			throws BackendException
	{
		AccountDAO dao = new AccountDAO(connDao.getLogger());
		try
		{
			dao.setDAO(connDao);
			dao.updateAccount(accountBeanList, accountBeanWithValuesSet);
		} catch (Exception ex)
		{
			ExceptionChecker.check(ex, connDao, connDao.getLogger());
			throw new BackendException(0);
		}
	}

	/**
	 * A BackendException raised during validation keeps its own code when rethrown; any other
	 * exception collapses to code 0.
	 */
	@Override
	public void checkPwdSyntax(PwdCfgBean pwdCfgBean, String candidatePwd,
			DAO connDao) throws BackendException
	{
		AccountDAO dao = new AccountDAO(connDao.getLogger());
		try
		{
			dao.setDAO(connDao);
			dao.checkPwdSyntax(pwdCfgBean, candidatePwd);
		} catch (Exception ex)
		{
			ExceptionChecker.check(ex, connDao, connDao.getLogger());
			if (ex instanceof BackendException)
				throw ex;
			throw new BackendException(0);
		}
	}

	/**
	 * Returns the entitlements the DAO finds when matching the account to the user;
	 * riexecuteTargetEvent is passed through unchanged.
	 */
	@Override
	public BeanList<EntitlementBean> matchAccount(UserBean uBean,
			AccountBean accountBean, boolean riexecuteTargetEvent, DAO connDao)
			throws BackendException
	{
		AccountDAO dao = new AccountDAO(connDao.getLogger());

		try
		{
			dao.setDAO(connDao);
			BeanList<EntitlementBean> entitlements = dao.findMatchAccount(
					uBean, accountBean, riexecuteTargetEvent);
			return entitlements;
		} catch (Exception ex)
		{
			ExceptionChecker.check(ex, connDao, connDao.getLogger());
			throw new BackendException(0);
		}
	}

	/**
	 * Takes only the account and returns the entitlements the DAO reports from findUnMatchAccount.
	 */
	@Override
	public BeanList<EntitlementBean> unMatchAccount(AccountBean accountBean,
			DAO connDao) throws BackendException
	{
		AccountDAO dao = new AccountDAO(connDao.getLogger());

		try
		{
			dao.setDAO(connDao);
			BeanList<EntitlementBean> result = dao
					.findUnMatchAccount(accountBean);
			return result;
		} catch (Exception ex)
		{
			ExceptionChecker.check(ex, connDao, connDao.getLogger());
			throw new BackendException(0);
		}
	}

	/**
	 * Counts accounts for one password configuration, keyed by AccountType, as the DAO builds
	 * them.
	 */
	@Override
	public HashMap<AccountType, Long> countInfoAccount(PwdCfgBean pwdCfgBean,
			DAO connDao) throws BackendException
	{
		AccountDAO dao = new AccountDAO(connDao.getLogger());

		try
		{
			dao.setDAO(connDao);
			HashMap<AccountType, Long> result = dao.countInfoAccount(pwdCfgBean);
			return result;
		} catch (Exception ex)
		{
			ExceptionChecker.check(ex, connDao, connDao.getLogger());
			throw new BackendException(0);
		}
	}

	/**
	 * Lists entitlements filtered by entitlement, application and account beans plus a scope code,
	 * with paging passed through.
	 */
	@Override
	public BeanList<EntitlementBean> findEntitlement(EntitlementBean entBean,
			ApplicationBean appBean, AccountBean accountBean, Paging paging,
			String code_scope, DAO connDao) throws BackendException
	{
		AccountDAO dao = new AccountDAO(connDao.getLogger());

		try
		{
			dao.setDAO(connDao);
			BeanList<EntitlementBean> result = dao.findEntitlement(entBean,
					appBean, accountBean, paging, code_scope);
			return result;
		} catch (Exception ex)
		{
			ExceptionChecker.check(ex, connDao, connDao.getLogger());
			throw new BackendException(0);
		}
	}

	/**
	 * The only method here with an AuthorizedBy annotation, which carries a wildcard auth list.
	 */
	@Override
	@AuthorizedBy(auths = { "*" })
	public BeanList<ApplicationBean> findApplication(ApplicationBean appBean,
			AccountBean accountBean, Paging paging, String code_scope,
			DAO connDao) throws BackendException
	{
		AccountDAO dao = new AccountDAO(connDao.getLogger());

		try
		{
			dao.setDAO(connDao);
			BeanList<ApplicationBean> result = dao.findApplication(appBean,
					accountBean, paging, code_scope);
			// Unlike the other methods, this one closes the DAO connection after a successful
			// query; on failure the close is skipped and the exception path runs.
			dao.closeConnection();
			return result;
		} catch (Exception ex)
		{
			ExceptionChecker.check(ex, connDao, connDao.getLogger());
			throw new BackendException(0);
		}
	}

	/**
	 * Returns syntax problems as a list of integer codes. Unlike checkPwdSyntax, every exception
	 * here, BackendException included, becomes code 0.
	 */
	@Override
	public List<Integer> validatePasswordSyntax(PwdCfgBean pwdCfgBean,
			UserBean userBean, String candidatePwd, DAO con)
			throws BackendException
	{
		AccountDAO dao = new AccountDAO(con.getLogger());
		try
		{
			dao.setDAO(con);
			List<Integer> errors = dao.validatePasswordSyntax(pwdCfgBean,
					userBean, candidatePwd);
			return errors;
		} catch (Exception ex)
		{
			ExceptionChecker.check(ex, con, con.getLogger());
			throw new BackendException(0);
		}
	}

	/**
	 * Resolves a placeholder string for the person with the given id and returns the DAO's result
	 * as is.
	 */
	@Override
	public String resolvePlaceHolder(Long personId, String placeHolder,
			DAO con) throws BackendException
	{
		AccountDAO dao = new AccountDAO(con.getLogger());
		try
		{
			dao.setDAO(con);
			String resolvedPlaceHolder = dao.resolvePlaceHolder(personId,
					placeHolder);
			return resolvedPlaceHolder;
		} catch (Exception ex)
		{
			ExceptionChecker.check(ex, con, con.getLogger());
			throw new BackendException(0);
		}
	}

	/**
	 * Looks up the password configuration by the account's pwdcfg id, with null paging, and
	 * returns the first row or null when nothing matches. Exceptions from findAB are not wrapped
	 * here.
	 */
	private PwdCfgBean getPwdCfg(AccountBean accountBean, DAO connDao)
			throws BackendException
	{
		PwdCfgDAO dao = new PwdCfgDAO(connDao.getLogger());
		dao.setDAO(connDao);
		PwdCfgBean findBean = new PwdCfgBean();

		findBean.setId(accountBean.getPwdcfg_id());
		BeanList<PwdCfgBean> bl = dao.findAB(findBean, null);
		if (bl.isEmpty())
			return null;
		return bl.get(0);
	}

	/**
	 * Re-reads the account through the DAO using its id, code and configuration together with the
	 * owner's id and code, so grouping works on the DAO's copy of the account. Returns the first
	 * match or null.
	 */
	private AccountBean getUserAccount(UserBean owner, AccountBean accountBean,
			DAO connDao) throws BackendException
	{
		AccountDAO dao = new AccountDAO(connDao.getLogger());
		dao.setDAO(connDao);
		AccountBean findBean = new AccountBean();

		findBean.setId(accountBean.getId());
		findBean.setCode(accountBean.getCode());
		findBean.setPerson_id(owner.getId());
		findBean.setPerson_code(owner.getCode());
		findBean.setPwdcfg_id(accountBean.getPwdcfg_id());
		findBean.setPwdcfg_name(accountBean.getPwdcfg_name());
		BeanList<AccountBean> bl = dao.findAB(findBean, null);
		if (bl.isEmpty())
			return null;
		return bl.get(0);
	}

	/**
	 * Single-account change used by every path that actually changes a password. The account code
	 * is logged first, so the attempt shows up even when it fails.
	 */
	private void changePassword(AccountBean accountBean, String oldPwd,
			String newPwd, boolean isAdm, boolean forceChangePassword,
			DAO connDao) throws BackendException
	{
		AccountDAO dao = new AccountDAO(connDao.getLogger());
		connDao.getLogger().info(
				"AccountDirect.changePassword().. Account code: "
						+ accountBean.getCode());
		try
		{
			dao.setDAO(connDao);
			dao.changePwd(accountBean, newPwd, oldPwd, isAdm,
					forceChangePassword);
		} catch (Exception ex)
		{
			// On failure, writeToAccount is called with the configuration name, plus the operation
			// code and database user taken from the DAO's connection info, before the error is
			// checked and rethrown.
			writeToAccount(72, "Cambio pwd utente", accountBean.getPwdcfg_name(), "", 
					dao.getCntSQL().cod_operation, dao.getCntSQL().dbUser);
			// The checker gets null here instead of connDao. A BackendException keeps its code,
			// and anything else becomes code 0.
			ExceptionChecker.check(ex, null, connDao.getLogger());
			if (ex instanceof BackendException)
				throw ex;
			throw new BackendException(0);
		}
	}

	/**
	 * Fetches the owner's accounts under a password policy through the user service, then orders
	 * them so the configuration 1 account comes last. For example, accounts 10 (config 1), 11
	 * (config 2) and 12 (config 4) with source 11 excluded give [12, 10]; without exclusion they
	 * give [11, 12, 10].
	 */
	private List<AccountBean> getAccounts(AccountBean accountBean,
			PwdPolicyBean pwdSyncBean, UserBean userBean,
			boolean excludeSourceAccount, DAO connDao) throws BackendException
	{

		AccountBean findBean = new AccountBean();
		findBean.setPwdPolicyBean(pwdSyncBean);
		AccountBean ideasBean = new AccountBean();
		ideasBean = null;
		// Obtained by name from DirectFactory on each call; the true flag and null paging are
		// passed to findAccount as given.
		IUserDirect iUserDirect = (IUserDirect) DirectFactory
				.getDirectInterface("profilemanager.UserEJB");
		BeanList<AccountBean> bl = iUserDirect.findAccount(findBean, userBean,
				true, null, connDao);
		List<AccountBean> rtnList = new ArrayList(bl.size());

		// the account with password configuration 1 is put at the end of the list
		for (AccountBean bean : bl)
		{
			if (!excludeSourceAccount)
			{
				if (bean.getPwdcfg_id().longValue() == 1L)
					ideasBean = bean;
				else
					rtnList.add(bean);
			} else
			{
				// The source account is matched by id only.
				Long src_id = accountBean.getId();
				Long tgt_id = bean.getId();
				if (src_id.longValue() != tgt_id.longValue())
					if (bean.getPwdcfg_id().longValue() == 1L)
						ideasBean = bean;
					else
						rtnList.add(bean);
			}
		}

		if (ideasBean != null)
			rtnList.add(ideasBean);
		return rtnList;
	}

	/**
	 * Stores the person's synchronized password for a policy. A policy bean with a name but no id
	 * is looked up by name and the first result is used; with neither id nor name, nothing is
	 * stored. The row for the person id and policy id is updated when found and inserted
	 * otherwise, so a second call for the same pair updates rather than inserting again.
	 */
	private void setPersonSyncPwd(UserBean userBean, PwdPolicyBean pwdSyncBean,
			String personSyncPwd, DAO connDao) throws BackendException
	{
		boolean hasPwdSync = false;
		ILogger logger = connDao.getLogger();
		if (pwdSyncBean.getId() == null)
		{
			if (pwdSyncBean.getName() != null)
			{
				PwdPolicyDAO pwdPolicyDAO = new PwdPolicyDAO(
						connDao.getLogger());
				pwdPolicyDAO.setDAO(connDao);
				BeanList<PwdPolicyBean> blPwdSyncCfgBean = new BeanList();

				try
				{
					blPwdSyncCfgBean = pwdPolicyDAO.find(pwdSyncBean, null);
					pwdSyncBean = blPwdSyncCfgBean.get(0);
					hasPwdSync = true;

				} catch (Exception ex)
				{
					ExceptionChecker.check(ex, null, connDao.getLogger());
					throw new BackendException(0);
				}

			}
		}
		else
			hasPwdSync = true;
		// Nothing is saved for a user without an id.
		if (userBean.getId() != null & hasPwdSync)
		{
			PersonSyncPwdBean findBean = new PersonSyncPwdBean();

			findBean.setPerson_id(userBean.getId());
			findBean.setPwdPolicy_id(pwdSyncBean.getId());

			PersonSyncPwdDAO dao = new PersonSyncPwdDAO(connDao.getLogger());
			dao.setDAO(connDao);
			try
			{
				BeanList<PersonSyncPwdBean> bl = dao.find(findBean);
				if (bl.isEmpty())
				{
					findBean.setPassword(personSyncPwd);
					logger.info("Saving user synchronized password..");
					dao.insert(findBean);
				} else
				{
					findBean = bl.get(0);
					findBean.setPassword(personSyncPwd);
					logger.info("Saving user synchronized password..");
					dao.update(findBean);
				}
			} catch (Exception ex)
			{
				ExceptionChecker.check(ex, connDao, connDao.getLogger());
				throw new BackendException(0);
			}
		}
	}

	/**
	 * Delegates with removeOthers as given; like changePassword, it passes null rather than the
	 * connection to ExceptionChecker.check.
	 */
	@Override
	public void consolidateAccount(AccountBean accountBean,
			boolean removeOthers, DAO connDao) throws BackendException
	{
		AccountDAO dao = new AccountDAO(connDao.getLogger());
		dao.setDAO(connDao);

		try
		{
			dao.consolidateAccount(accountBean, removeOthers);
		} catch (Exception ex)
		{
			ExceptionChecker.check(ex, null, connDao.getLogger());
			throw new BackendException(0);
		}

	}

	/**
	 * Changes one password across the given accounts and, when findOthers is set, the owner's
	 * other accounts sharing their policy. Grouping fills two outputs: the returned map of policy
	 * name to accounts, and changePwdOnly for accounts without a synchronized policy. syncPwd
	 * throws when a group fails, which stops the loop, so later groups and the change-only
	 * accounts are then left unprocessed. igiPwd fills changePassword's oldPwd position.
	 */
	public void synchronizePassword(UserBean owner,
			BeanList<AccountBean> accountBeanList, String igiPwd,
			String newPwd, boolean isAdm, boolean findOthers, DAO connDao)
			throws BackendException
	{
		// Replaced by the map that groupPwdSyncAccounts returns.
		Map<String, Set<AccountBean>> pwdPolicy_account_map = new Hashtable();
		Set<AccountBean> changePwdOnly = new HashSet();

		boolean excludeSourceAccount = false;
		ILogger logger = connDao.getLogger();

		String code_op = connDao.getClientInfo().getCodeOperation();
		if (code_op != null && code_op.toUpperCase().startsWith("TARGET"))
			excludeSourceAccount = true;

		logger.info("AccountDirect.synchronizePassword().. code_op: "
				+ code_op);

		pwdPolicy_account_map = groupPwdSyncAccounts(owner, accountBeanList,
				excludeSourceAccount, findOthers, connDao, changePwdOnly);

		Collection<String> pwdSyncNames = pwdPolicy_account_map.keySet();
		for (String name : pwdSyncNames)
		{
			Set<AccountBean> accountSet = pwdPolicy_account_map.get(name);
			// Only the name is set; setPersonSyncPwd later resolves the policy id from it.
			PwdPolicyBean pwdPolicyBean = new PwdPolicyBean();

			pwdPolicyBean.setName(name);
			logger.debug("AccountDirect.synchronizePassword().  Policy name: "
					+ name);
			logger.debug("AccountDirect.synchronizePassword().  Account size: "
					+ accountSet.size());
			syncPwd(owner, pwdPolicyBean, accountSet, igiPwd, newPwd, isAdm,
					connDao);
		}

		for (AccountBean accountBean : changePwdOnly)
		{
			logger.debug("AccountDirect.synchronizePassword().  ChangePwd Only for account: "
					+ accountBean.getCode());
			// Accounts outside any synchronized policy are changed one by one with
			// forceChangePassword false; a failure here stops the loop.
			changePassword(accountBean, igiPwd, newPwd, isAdm, false, connDao);
		}

	}

	/**
	 * Changes every account in one policy group, collecting failures instead of stopping, so one
	 * failing account does not block the others. Accounts with configuration 1 are held back and
	 * changed after the rest. If any account failed, the group ends with BackendException(0) and
	 * the person's synchronized password is not stored; it is stored only when every change
	 * succeeded.
	 */
	private void syncPwd(UserBean owner, PwdPolicyBean pwdSyncBean,
			Set<AccountBean> affectAccounts, String igiPwd, String newPwd,
			boolean isAdm, DAO connDao) throws BackendException
	{
		// Copy of the new password that is later saved as the person's synchronized password.
		String personSyncPwd = new String(newPwd);
		boolean forceChangePassword = false;
		List<AccountBean> failAccounts = new ArrayList(affectAccounts.size());
		AccountBean ideasBean = new AccountBean();
		ideasBean = null;
		// the account with password configuration 1 is changed last
		for (AccountBean affectAccountBean : affectAccounts)
			try
			{
				if (affectAccountBean.getPwdcfg_id().longValue() != 1L)
					changePassword(affectAccountBean, igiPwd, newPwd, isAdm,
							forceChangePassword, connDao);

				else
					ideasBean = affectAccountBean;
			} catch (BackendException ex)
			{
				ExceptionChecker.check(ex, connDao, connDao.getLogger());
				failAccounts.add(affectAccountBean);
			}

		if (ideasBean != null)
			try
			{
				changePassword(ideasBean, igiPwd, newPwd, isAdm,
						forceChangePassword, connDao);
			} catch (BackendException ex)
			{
				ExceptionChecker.check(ex, connDao, connDao.getLogger());
				failAccounts.add(ideasBean);
			}

		if (!failAccounts.isEmpty())
			throw new BackendException(0);

		if (pwdSyncBean != null)
			setPersonSyncPwd(owner, pwdSyncBean, personSyncPwd, connDao);
	}

	/**
	 * Sorts accounts into synchronized policy groups keyed by policy name. An account needs
	 * synchronization only when its configuration has a policy id above 0 and an isPwdSync of 1.
	 * For example, policy id 5 with isPwdSync 0 is not synchronized and, unless the source is
	 * excluded, goes into changePwdOnly.
	 */
	private Map<String, Set<AccountBean>> groupPwdSyncAccounts(UserBean owner,
			BeanList<AccountBean> accountBeanList, boolean excludeSourceAccount,
			boolean findOthers, DAO connDao, Set<AccountBean> changePwdOnly)
			throws BackendException
	{
		// Caches configurations by id within this call, so two accounts with configuration 3 cost
		// one lookup.
		Map<Long, PwdCfgBean> pwdCfg_map = new Hashtable();
		Map<String, Set<AccountBean>> pwdSync_account_map = new Hashtable();

		for (AccountBean item : accountBeanList)
		{
			PwdCfgBean pwdCfgBean = null;

			AccountBean accountBean = getUserAccount(owner, item, connDao);
			Long pwdCfgId = accountBean.getPwdcfg_id();
			pwdCfgBean = pwdCfg_map.get(pwdCfgId);

			if (pwdCfgBean == null)
			{
				pwdCfgBean = getPwdCfg(accountBean, connDao);
				pwdCfg_map.put(pwdCfgId, pwdCfgBean);
			}

			Long pwdsync_id = pwdCfgBean.getPwdPolicy_id();
			Long isPwdSync = pwdCfgBean.getPwdPolicy_isPwdSync();
			String pwdSyncName = pwdCfgBean.getPwdPolicy_name();

			boolean needPwdSync = false;
			if ((pwdsync_id != null) && (pwdsync_id.longValue() > 0L)
					&& (isPwdSync != null)
					&& (isPwdSync.longValue() == 1L))
				needPwdSync = true;

			if (needPwdSync)
			{
				// Without findOthers, only the accounts passed in are grouped, each added to the
				// set for its policy name.
				if (!findOthers)
				{
					Set<AccountBean> accountSet = (Set) pwdSync_account_map
							.get(pwdSyncName);
					if (accountSet == null)
					{
						accountSet = new HashSet();
					}

					accountSet.add(accountBean);
					pwdSync_account_map.put(pwdSyncName, accountSet);
				} else
				{
					PwdPolicyBean pwdSyncBean = new PwdPolicyBean();
					pwdSyncBean.setId(pwdsync_id);
					pwdSyncBean.setName(pwdCfgBean.getPwdPolicy_name());

					// With findOthers, the policy's full account set is loaded only for the first
					// account carrying that policy name. Later accounts with the same name add
					// nothing, since the set already exists.
					Set<AccountBean> accountSet = (Set) pwdSync_account_map
							.get(pwdSyncName);
					if (accountSet == null)
					{
						accountSet = new HashSet();
						List<AccountBean> accounts = getAccounts(accountBean,
								pwdSyncBean, owner, excludeSourceAccount,
								connDao);
						accountSet.addAll(accounts);
						pwdSync_account_map.put(pwdSyncName, accountSet);
					}
				}
			}else if (!excludeSourceAccount)
				changePwdOnly.add(accountBean);

		}
		return pwdSync_account_map;
	}

	/**
	 * Deletes the account through the DAO's combined delete-and-refresh call, with refreshUserSOD
	 * passed as given.
	 */
	@Override
	public void removeAndRefreshSOD(AccountBean accountBean,
			boolean refreshUserSOD, DAO con) throws BackendException
	{
		AccountDAO dao = new AccountDAO(con.getLogger());

		try
		{
			dao.setDAO(con);
			dao.deleteAccountAndRefreshSOD(accountBean, refreshUserSOD);

		} catch (Exception ex)
		{
			ExceptionChecker.check(ex, con, con.getLogger());
			throw new BackendException(0);
		}

	}

}
