/*
 * Search and write operations on account types for EJB callers, each given the caller's actor and
 * session strings, with a locale added for the write operations. IAccountTypeDirect offers the
 * same operations over a caller-supplied DAO.
 */
package com.jaldefen.profilemanager.common.interfaces;

import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.pm.entity.Paging;
import com.jaldefen.profilemanager.common.bean.AccountTypeBean;
import com.jaldefen.toolkit.common.BackendException;
import com.jaldefen.toolkit.interfaces.IEjb;

public interface IAccountType extends IEjb {

	public static final String COPYRIGHT =
		"Licensed Materials - Property of Example Vendor\n"+
		"5725-T18\n"+
		"(C)Copyright Example Vendor 2014-2016.\n"+
		"US Government Users Restricted Rights - Use, duplication or\n"+
		"disclosure restricted by GSA ADP Schedule Contract with Example Vendor.\n"+
		"\n";

	/**
	 * The search takes a Paging to bound the result and, unlike the write methods, no locale.
	 */
	BeanList<AccountTypeBean> find(AccountTypeBean filter, Paging paging, String actor, String session) throws BackendException;
	AccountTypeBean insert(AccountTypeBean filter, String actor, String session, String locale) throws BackendException;
	AccountTypeBean modify(AccountTypeBean filter, String actor, String session, String locale) throws BackendException;
	/**
	 * Returns nothing, while insert and modify each return an AccountTypeBean.
	 */
	void delete(AccountTypeBean account, String actor, String session, String locale) throws BackendException;
}
