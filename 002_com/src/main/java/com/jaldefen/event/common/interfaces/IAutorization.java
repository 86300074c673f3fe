package com.jaldefen.event.common.interfaces;

import com.jaldefen.profilemanager.common.enumerations.EntitlementType;
import com.jaldefen.toolkit.common.BackendException;

/**
 * This class defines user authorizations methods to interact with the product
 * in use.
 */
public interface IAutorization {
	/**
	 * Interface fields are implicitly public, static and final, so every implementing class
	 * exposes this constant under the same name.
	 */
	static final String COPYRIGHT = "Licensed Materials - Property of IBM\n"
			+ "5725-T18\n"
			+ "(C)Copyright IBM Corp. 2014-2016.\n"
			+ "US Government Users Restricted Rights - Use, duplication or\n"
			+ "disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";

	/**
	 * Adds a permission to an object on the given class
	 * 
	 * @param system
	 *            class
	 * @param userId
	 *            The identifier of the Account to add the permission
	 * @param accountId
	 *            The account identifier to add the permission. Usually it is
	 *            the same as userId
	 * @param domain
	 *            The domain name on which the object is defined
	 * @param resName
	 *            The object name to add the permission
	 * @param perm
	 *            The IBMAppPermissionValues code to add
	 * @throws BackendException
	 *             If something goes wrong
	 */
	public void addPermission(String system, String userId, String accountId,
			String domain, String resName, String perm)
			throws BackendException;

	/**
	 * Removes a permission from an object on the given class
	 * 
	 * @param system
	 *            class
	 * @param userId
	 *            The identifier of the Account of the permission
	 * @param accountId
	 *            The account identifier of the permission. Usually it is the
	 *            same as userId
	 * @param domain
	 *            The domain name on which the object is defined
	 * @param resName
	 *            The object name of the permission
	 * @param perm
	 *            The IBMAppPermissionValues code of the permission
	 * @throws BackendException
	 *             If something goes wrong
	 */
	public void removePermission(String system, String userId,
			String accountId, String domain, String resName, String perm)
			throws BackendException;

	/**
	 * Resets the password for a user on the given system
	 * 
	 * @param system
	 *            class
	 * @param userId
	 *            The identifier of the Account to reset the password
	 * @param password
	 *            The new password
	 * @throws BackendException
	 *             if something goes wrong
	 */
	public void resetPassword(String system, String userId, String password)
			throws BackendException;

	/**
	 * Enable the given account on the desired system class
	 * 
	 * @param system
	 *            class
	 * @param userId
	 *            The identifier of the Account to search on the system
	 * @param domain
	 *            The domain name on which the user account is defined
	 * @throws BackendException
	 *             If something goes wrong
	 */
	public void enableAccount(String system, String userId, String domain)
			throws BackendException;

	/**
	 * Disable the given account on the desired system class
	 * 
	 * @param system
	 *            class
	 * @param userId
	 *            The identifier of the Account to search on the system
	 * @param domain
	 *            The domain name on which the user account is defined
	 * @throws BackendException
	 *             If something goes wrong
	 */
	public void disableAccount(String system, String userId, String domain)
			throws BackendException;

	/**
	 * Create an account on the desired system class
	 * 
	 * @param system
	 *            class
	 * @param userId
	 *            The identifier of the Account to create on the system
	 * @param domain
	 *            The domain name on which the user account is defined
	 * @param userGroup
	 *            The user group of the account
	 * @param password
	 *            The password for Account for the created user
	 * @throws BackendException
	 *             If something goes wrong
	 */
	public void createAccount(String system, String userId, String domain,
			String userGroup, String password) throws BackendException;

	/**
	 * Removes an account on the desired system class
	 * 
	 * @param system
	 *            class
	 * @param userId
	 *            The identifier of the Account to remove from the system
	 * @param domain
	 *            The domain name on which the user account is defined
	 * @param userGroup
	 *            The user group of the account
	 * @param password
	 *            The password of the Account
	 * @throws BackendException
	 *             If something goes wrong
	 */
	public void removeAccount(String system, String userId, String domain,
			String userGroup, String password) throws BackendException;

	/**
	 * Adds an entitlement (role) to an account on the desired system class
	 * 
	 * @param system
	 *            class
	 * @param userId
	 *            The identifier of the Account to add the role (entitlement)
	 * @param domain
	 *            The domain name on which the user account is defined
	 * @param accountId
	 *            The account identifier
	 * @param type
	 *            The IBMAppEntitlementKind for the entitlement
	 * @param purposeValue
	 *            The purpose value of the entitlement
	 * @param appId
	 *            The application identifier of the entitlement
	 * @throws BackendException
	 *             If something goes wrong
	 */
	public void addEntitlement(String system, String userId, String domain,
			String accountId, EntitlementType type, String purposeValue,
			String appId) throws BackendException;

	/**
	 * Removes an entitlement (role) to an account on the desired system class
	 * 
	 * @param system
	 *            class
	 * @param userId
	 *            The identifier of the Account to remove the role (entitlement)
	 * @param domain
	 *            The domain name on which the user account is defined
	 * @param accountId
	 *            The account identifier
	 * @param type
	 *            The IBMAppEntitlementKind for the entitlement to remove
	 * @param purposeValue
	 *            The purpose value of the entitlement to remove
	 * @param appId
	 *            The application identifier of the entitlement to remove
	 * @throws BackendException
	 *             If something goes wrong
	 */
	public void removeEntitlement(String system, String userId, String domain,
			String accountId, EntitlementType type, String purposeValue,
			String appId) throws BackendException;

	/**
	 * Adds a child entitlement for a parent entitlement
	 * 
	 * @param paramAccountId
	 *            The child account identifier
	 * @param paramPurposeType
	 *            The child entitlement type
	 * @param paramDomain
	 *            The child account domain name
	 * @param paramParentPurposeType
	 *            The parent entitlement type
	 * @param paramPurposeValue
	 *            The child entitlement purpose value
	 * @param paramAppName
	 *            The child entitlement application identifier
	 * @throws BackendException
	 *             If something goes wrong
	 */
	public void addChildEntitlement(String paramAccountId,
			EntitlementType paramPurposeType, String paramDomain,
			EntitlementType paramParentPurposeType, String paramPurposeValue,
			String paramAppName) throws BackendException;

	/**
	 * Removes a child entitlement from the given parent entitlement
	 * 
	 * @param paramAccountId
	 *            The child account identifier
	 * @param paramPurposeType
	 *            The child entitlement type
	 * @param paramDomain
	 *            The child account domain name
	 * @param paramParentPurposeType
	 *            The parent entitlement type
	 * @param paramPurposeValue
	 *            The child entitlement purpose value
	 * @param paramAppName
	 *            The child entitlement application identifier
	 * @throws BackendException
	 *             If something goes wrong
	 */
	public void removeChildEntitlement(String paramAccountId,
			EntitlementType paramPurposeType, String paramDomain,
			EntitlementType paramParentPurposeType, String paramPurposeValue,
			String paramAppName) throws BackendException;
}
