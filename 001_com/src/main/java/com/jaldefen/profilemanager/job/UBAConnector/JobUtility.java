/*
 * Static helpers that look up users and accounts through the rule-engine action classes and a DAO
 * supplied by the caller. getUsersWithRole resolves an entitlement by name and then lists the
 * users who hold it. suspendAccounts resolves an email through findUser, then sets the technical
 * lock on each matching account of that user and saves each change.
 */
package com.jaldefen.profilemanager.job.UBAConnector;

import com.jaldefen.logger.ILogger;
import com.jaldefen.pm.dao.db.DAO;
import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.pm.entity.Paging;
import com.jaldefen.profilemanager.common.bean.AccountBean;
import com.jaldefen.profilemanager.common.bean.Block;
import com.jaldefen.profilemanager.common.bean.UserBean;
import com.jaldefen.profilemanager.common.bean.entitlement.EntitlementBean;
import com.jaldefen.profilemanager.common.enumerations.LockType;
import com.jaldefen.profilemanager.common.ruleengine.action.reorganize._AccountAction;
import com.jaldefen.profilemanager.common.ruleengine.action.reorganize._EntitlementAction;
import com.jaldefen.profilemanager.common.ruleengine.action.reorganize._UserAction;

public class JobUtility {
	/**
	 * Returns an empty list, never null, when no entitlement has roleName. When several match,
	 * only the first returned one is used. Integer.MAX_VALUE as the page size asks for every match
	 * in one page.
	 */
	public static BeanList<UserBean> getUsersWithRole(String roleName, DAO dao, ILogger logger) throws Exception {

		BeanList<UserBean> resultList = new BeanList<UserBean>();
		EntitlementBean filter = new EntitlementBean();
		filter.setName(roleName);
		BeanList<EntitlementBean> entList = _EntitlementAction.findEntitlement(dao, filter, new Paging(Integer.MAX_VALUE));
		if (!entList.isEmpty()) {
			// Entitlement found
			resultList = _EntitlementAction.findUsersByEntitlement(dao, new UserBean(), entList.get(0), new Paging(Integer.MAX_VALUE));
		}
		return resultList;
	}

	/**
	 * Returns true or throws. Any failure, including the no-user case, is caught, printed and
	 * rethrown wrapped with the same message.
	 */
	public static Boolean suspendAccounts(String email, String accountName, DAO dao, ILogger logger) throws Exception {
		try{
			System.out.println("suspendAccounts: accountname :"+accountName);
			BeanList<UserBean> users = findUser(email, dao, logger);
			if (users == null) {
				throw new Exception("No matching user found with email:"+email);
			}
			System.out.println("Exact match found for user with email:"+email);
			// Only the first user with that email is used; any further matches are ignored.
			UserBean user = users.get(0);
			AccountBean account = new AccountBean();
			// The filter keeps only accounts whose pwdcfg_id is 1.
			account.setPwdcfg_id(1L);
			
			BeanList<AccountBean> accounts = _UserAction.findAccount(dao, account, user, new Paging(Integer.MAX_VALUE));
			if (accounts == null) {
				throw new Exception("No matching account found for Ideas configuration");
			}

			for (AccountBean accountBean : accounts) {
				Block block = accountBean.getBlock();
				System.out.println("Lock status:"+block.getLock(LockType.TECHNICAL));
				// Only a lock value of 0 is changed and saved, so running this again on the same
				// user causes no further updates.
				if (block.getLock(LockType.TECHNICAL)== 0) {
					block.setLock(LockType.TECHNICAL, 1);
					accountBean.setBlock(block);
					_AccountAction.updateAccount(dao, accountBean);
					System.out.println("account suspended");
				}
			}
		} catch (Exception ex) {
			System.out.println("Error occurred while suspending account: "+ex.getMessage());
			throw new Exception(ex.getMessage(), ex);
		}
		return true;
	}

	/**
	 * Returns null rather than an empty list when no user has the email, so callers must test for
	 * null.
	 */
	public static BeanList<UserBean> findUser(String email, DAO dao, ILogger logger) throws Exception {
		UserBean user = new UserBean();
		user.setEmail(email);
	
		BeanList<UserBean> users = _UserAction.find(dao, user, new Paging());
		if (users.isEmpty()){
			return null;
		}
		return users;

	}
}
