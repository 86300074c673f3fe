/*
 * Declares DAO-based user-type operations for the IDirect contract. They mirror IUserType without
 * the reason, acting user and context arguments. All of them throw BackendException.
 */
package com.jaldefen.profilemanager.common.interfaces;

import com.jaldefen.pm.dao.db.DAO;
import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.pm.entity.Paging;
import com.jaldefen.profilemanager.common.bean.UserTypeBean;
import com.jaldefen.toolkit.common.BackendException;

import common.direct.IDirect;

public interface IUserTypeDirect extends IDirect {

	/**
	 * Constant licence text, implicitly public static final.
	 */
	final String COPYRIGHT =
			"Licensed Materials - Property of Example Corp" +
			"\n5725-T18" +
			"\n(C)Copyright Example Corp. 2014-2016." +
			"\nUS Government Users Restricted Rights - Use, duplication or" +
			"\ndisclosure restricted by GSA ADP Schedule Contract with Example Corp.\n\n";

	/**
	 * Only insert returns a bean; update and delete are void.
	 */
	UserTypeBean insert(UserTypeBean bean, DAO dao) throws BackendException;

	void update(UserTypeBean bean, DAO dao) throws BackendException;

	void delete(UserTypeBean bean, DAO dao) throws BackendException;

	BeanList<UserTypeBean> find(UserTypeBean bean, Paging paging, DAO dao) throws BackendException;

	/**
	 * The typology string narrows the search made by the other find.
	 */
	BeanList<UserTypeBean> find(UserTypeBean bean, String typology, Paging paging, DAO dao) throws BackendException;
}
