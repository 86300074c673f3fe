package com.jaldefen.event.common.interfaces;

import com.jaldefen.toolkit.common.BackendException;

import java.util.HashMap;
import java.util.List;

/**
 * This class defines user information methods to interact with the product in
 * use.
 */
public interface IEvent {
	static final String COPYRIGHT = "Licensed Materials - Property of IBM\n"
			+ "5725-T18\n"
			+ "(C)Copyright IBM Corp. 2014-2016.\n"
			+ "US Government Users Restricted Rights - Use, duplication or\n"
			+ "disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";

	/**
	 * Change an user with the given parameters
	 * 
	 * @param paramHost
	 *            The host (class) where the user operation must be performed
	 * @param paramPort
	 *            The host connection port
	 * @param paramUser
	 *            The user to perform the operation
	 * @param paramPassword
	 *            The password of the user to perform the operation
	 * @param param
	 *            All the object params
	 * @param paramTimeZone
	 *            The time zone
	 * @throws BackendException
	 *             if something goes wrong
	 */
	public HashMap<String, Object> updateUser(String paramHost,
			String paramPort, String paramUser, String paramPassword,
			HashMap<String, Object> param, String paramTimeZone)
			throws BackendException;

	/**
	 * Inserts an user with the given parameters
	 * 
	 * @param paramHost
	 *            The host (class) where the user operation must be performed
	 * @param paramPort
	 *            The host connection port
	 * @param paramUser
	 *            The user to perform the operation
	 * @param paramPassword
	 *            The password of the user to perform the operation
	 * @param param
	 *            All the object params
	 * @param paramTimeZone
	 *            The time zone
	 * @throws BackendException
	 *             if something goes wrong
	 */
	public HashMap<String, Object> insertUser(String paramHost,
			String paramPort, String paramUser, String paramPassword,
			HashMap<String, Object> param, String paramTimeZone)
			throws BackendException;

	/**
	 * Search an user with the given parameters
	 * 
	 * @param paramHost
	 *            The host (class) where the user operation must be performed
	 * @param paramPort
	 *            The host connection port
	 * @param paramUser
	 *            The user to perform the operation
	 * @param paramPassword
	 *            The password of the user to perform the operation
	 * @param param
	 *            All the object params
	 * @param paramTimeZone
	 *            The time zone
	 * @throws BackendException
	 *             if something goes wrong
	 */
	public List<HashMap<String, Object>> findUser(String paramHost,
			String paramPort, String paramUser, String paramPassword,
			HashMap<String, Object> param, String paramTimeZone)
			throws BackendException;

	/**
	 * Delete an user with the given parameters
	 * 
	 * @param paramHost
	 *            The host (class) where the user operation must be performed
	 * @param paramPort
	 *            The host connection port
	 * @param paramUser
	 *            The user to perform the operation
	 * @param paramPassword
	 *            The password of the user to perform the operation
	 * @param param
	 *            All the object params
	 * @param paramTimeZone
	 *            The time zone
	 * @throws BackendException
	 *             if something goes wrong
	 */
	public void deleteUser(String paramHost, String paramPort,
			String paramUser, String paramPassword,
			HashMap<String, Object> param, String paramTimeZone)
			throws BackendException;

	/**
	 * Change an organization with the given parameters
	 * 
	 * @param paramHost
	 *            The host (class) where the organization operation must be
	 *            performed
	 * @param paramPort
	 *            The host connection port
	 * @param paramUser
	 *            The user to perform the operation
	 * @param param
	 *            All the object params
	 * @param paramTimeZone
	 *            The time zone
	 * @throws BackendException
	 *             if something goes wrong
	 */
	public HashMap<String, Object> updateOrgUnit(String paramHost,
			String paramPort, String paramUser,
			HashMap<String, Object> param, String paramTimeZone)
			throws BackendException;

	/**
	 * Inserts an organization with the given parameters
	 * 
	 * @param paramHost
	 *            The host (class) where the organization operation must be
	 *            performed
	 * @param paramPort
	 *            The host connection port
	 * @param paramUser
	 *            The user to perform the operation
	 * @param param
	 *            All the object params
	 * @param paramTimeZone
	 *            The time zone
	 * @throws BackendException
	 *             if something goes wrong
	 */
	public HashMap<String, Object> insertOrgUnit(String paramHost,
			String paramPort, String paramUser,
			HashMap<String, Object> param, String paramTimeZone)
			throws BackendException;

	/**
	 * Search an organization with the given parameters
	 * 
	 * @param paramHost
	 *            The host (class) where the organization operation must be
	 *            performed
	 * @param paramPort
	 *            The host connection port
	 * @param paramUser
	 *            The user to perform the operation
	 * @param param
	 *            All the object params
	 * @param paramTimeZone
	 *            The time zone
	 * @throws BackendException
	 *             if something goes wrong
	 */
	public List<HashMap<String, Object>> findOrgUnit(String paramHost,
			String paramPort, String paramUser,
			HashMap<String, Object> param, String paramTimeZone)
			throws BackendException;

	/**
	 * Delete an organization with the given parameters
	 * 
	 * @param paramHost
	 *            The host (class) where the organization operation must be
	 *            performed
	 * @param paramPort
	 *            The host connection port
	 * @param paramUser
	 *            The user to perform the operation
	 * @param param
	 *            All the object params
	 * @param paramTimeZone
	 *            The time zone
	 * @throws BackendException
	 *             if something goes wrong
	 */
	public void deleteOrgUnit(String paramHost, String paramPort,
			String paramUser, HashMap<String, Object> param,
			String paramTimeZone) throws BackendException;
}
