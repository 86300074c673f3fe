/*
 * DAO-level counterpart of IAccountType: the same operations on account types, each run on a DAO
 * the caller supplies instead of actor, session and locale strings, and each able to fail with
 * BackendException.
 */
package com.jaldefen.profilemanager.common.interfaces;

import com.jaldefen.pm.dao.db.DAO;
import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.pm.entity.Paging;
import com.jaldefen.profilemanager.common.bean.AccountTypeBean;
import com.jaldefen.toolkit.common.BackendException;

import common.direct.IDirect;

public interface IAccountTypeDirect extends IDirect {

	 public static final String COPYRIGHT =
		      "Licensed Materials - Property of Example Vendor\n"+
		      "5725-T18\n"+
		      "(C)Copyright Example Vendor 2014-2016.\n"+
		      "US Government Users Restricted Rights - Use, duplication or\n"+
		      "disclosure restricted by GSA ADP Schedule Contract with Example Vendor.\n"+
		      "\n";

	
	
	/**
	 * Only find takes a Paging; the write methods take just the bean and the DAO.
	 */
	BeanList<AccountTypeBean> find(AccountTypeBean filter, Paging paging, DAO dao) throws BackendException;
	
	AccountTypeBean insert(AccountTypeBean filter,DAO dao) throws BackendException;
	
	AccountTypeBean modify(AccountTypeBean filter,DAO dao) throws BackendException;
	
	void delete(AccountTypeBean account,DAO dao)throws BackendException;
}
