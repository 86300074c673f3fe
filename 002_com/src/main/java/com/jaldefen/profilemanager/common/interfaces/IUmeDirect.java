package com.jaldefen.profilemanager.common.interfaces;

import com.jaldefen.pm.dao.db.DAO;
import com.jaldefen.profilemanager.common.bean.GroupBean;
import com.jaldefen.profilemanager.common.bean.UserBean;
import com.jaldefen.toolkit.common.BackendException;

import common.direct.IDirect;

/**
 * The UME Direct Interface
 * 
 */
public interface IUmeDirect extends IDirect {
	
	/**
	 * This text is a compile-time constant, so it is copied into any class that reads it and
	 * appears in the compiled interface. It only carries the notice and plays no part in the
	 * methods declared below.
	 */
	static final String COPYRIGHT = "Licensed Materials - Property of Sample Vendor\n5725-T18\n(C)Copyright Sample Vendor 2014-2016.\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Sample Vendor.\n\n";

	/**
	 * Saves a ume user
	 * 
	 * @param credential credential
	 * @param umeUser user to save
	 * @param dao dao connection
	 * @return the ume user saved
	 * @throws BackendException if an error occurs
	 */
	public UserBean createUME ( UserBean credential , UserBean umeUser, DAO dao ) throws BackendException;

	/**
	 * Saves a ume user
	 * 
	 * @param credential credential
	 * @param group group
	 * @param umeUser user to save
	 * @param dao dao connection
	 * @return the ume user saved
	 * @throws BackendException if an error occurs
	 */
	public UserBean createUME ( UserBean credential , GroupBean group, UserBean umeUser, DAO dao ) throws BackendException;

	
}
