/*
 * Passes account type find, insert, modify and delete requests to an AccountTypeDAO bound to the
 * caller's connection. Each method makes a fresh AccountTypeDAO on the DAO's logger, attaches the
 * given DAO through setDAO, and delegates. Nothing here opens, commits or closes the connection.
 * Any exception goes to ExceptionChecker.check together with the DAO and its logger. If check
 * returns, a BackendException with code 0 is thrown, with no cause attached.
 */
package com.jaldefen.profilemanager.backend.business.direct;

import com.jaldefen.pm.dao.db.DAO;
import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.pm.entity.Paging;
import com.jaldefen.profilemanager.backend.dao.AccountTypeDAO;
import com.jaldefen.profilemanager.common.bean.AccountTypeBean;
import com.jaldefen.profilemanager.common.interfaces.IAccountTypeDirect;
import com.jaldefen.toolkit.common.BackendException;
import com.jaldefen.toolkit.utility.ExceptionChecker;

import common.utils.annotation.Direct;

/**
 * Extends AGCoreDirect, so logging and DAO opening use the ACCESSGOVERNANCECORE application.
 */
@Direct(name="profilemanager.AccountTypeEJB")
public class AccountTypeDirect extends AGCoreDirect implements IAccountTypeDirect {
	public static final String COPYRIGHT = "Licensed Materials - Property of Example Vendor\n5725-T18\n(C)Copyright Example Vendor 2014-2016.\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Example Vendor.\n\n";

	@Override
	public BeanList<AccountTypeBean> find(AccountTypeBean accountTypeBean, Paging paging, DAO dao) throws BackendException {
		// The AccountTypeDAO is built with only a logger, so setDAO must run before any delegate
		// call.
		AccountTypeDAO aTypeDao = new AccountTypeDAO(dao.getLogger());
		aTypeDao.setDAO(dao);
		try {
			BeanList<AccountTypeBean> bl = aTypeDao.find(accountTypeBean, paging);
			return bl;

		} catch (Exception ex) {
			// check receives the shared DAO along with its logger; the original exception does not
			// travel with the BackendException thrown next.
			ExceptionChecker.check(ex, dao, dao.getLogger());
			throw new BackendException(0);
		}

	}

	@Override
	public AccountTypeBean insert(AccountTypeBean accountTypeBean, DAO dao) throws BackendException {

		AccountTypeDAO aTypeDao = new AccountTypeDAO(dao.getLogger());
		aTypeDao.setDAO(dao);

		try {

			return aTypeDao.insert(accountTypeBean);

		} catch (Exception ex) {
			ExceptionChecker.check(ex, dao, dao.getLogger());
			throw new BackendException(0);
		}
	}


	@Override
	public AccountTypeBean modify(AccountTypeBean accountTypeBean, DAO dao) throws BackendException {

		AccountTypeDAO aTypeDao = new AccountTypeDAO(dao.getLogger());
		aTypeDao.setDAO(dao);

		try {

			return aTypeDao.modify(accountTypeBean);

		} catch (Exception ex) {
			ExceptionChecker.check(ex, dao, dao.getLogger());
			throw new BackendException(0);
		}

	}

	@Override
	public void delete(AccountTypeBean accountTypeBean, DAO dao) throws BackendException {

		AccountTypeDAO aTypeDao = new AccountTypeDAO(dao.getLogger());
		aTypeDao.setDAO(dao);

		try {

			aTypeDao.delete(accountTypeBean);

		} catch (Exception ex) {
			ExceptionChecker.check(ex, dao, dao.getLogger());
			throw new BackendException(0);
		}
		
	}

}
