/*
 * Declares user-type operations on an IEjb. Each method takes the acting user and a context string
 * instead of a DAO, and the write methods also take a reason. IUserTypeDirect offers the same
 * operations with a DAO.
 */
package com.jaldefen.profilemanager.common.interfaces;

import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.pm.entity.Paging;
import com.jaldefen.profilemanager.common.bean.UserTypeBean;
import com.jaldefen.toolkit.common.BackendException;
import com.jaldefen.toolkit.interfaces.IEjb;

public interface IUserType extends IEjb {

	/**
	 * Implicitly public static final licence text; no operation reads it.
	 */
	final String COPYRIGHT =
			"Licensed Materials - Property of Example Corp" +
			"\n5725-T18" +
			"\n(C)Copyright Example Corp. 2014-2016." +
			"\nUS Government Users Restricted Rights - Use, duplication or" +
			"\ndisclosure restricted by GSA ADP Schedule Contract with Example Corp.\n\n";

	/**
	 * Returns the inserted UserTypeBean, while update and delete return nothing.
	 */
	UserTypeBean insert(UserTypeBean userTypeBean, String reason, String user, String context) throws BackendException;

	void update(UserTypeBean userTypeBean, String reason, String user, String context) throws BackendException;

	void delete(UserTypeBean userTypeBean, String reason, String user, String context) throws BackendException;

	BeanList<UserTypeBean> find(UserTypeBean userTypeBean, Paging paging, String user, String context) throws BackendException;

	/**
	 * Overload that adds a typology string as a further search criterion.
	 */
	BeanList<UserTypeBean> find(UserTypeBean userTypeBean, String typology, Paging paging, String user, String context ) throws BackendException;
}
