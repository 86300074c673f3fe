/*
 * Declares the security API: several login variants (user name, certificate DN, user id, AP token,
 * SAML) that each return a String, token refresh, resource and org-unit lookups, represented-user
 * sessions, per-application credential checks and changes, entitlement checks and extended user
 * info. Every method may throw PMSecurityException, and login and refresh may also throw
 * WarningException. Many calls take a security token, but several take none, so those callers pass
 * only names or ids.
 */
package com.jaldefen.profilemanager.common.interfaces;

import com.jaldefen.profilemanager.common.bean.ResultObjBean;

import common.errorhandling.PMSecurityException;
import common.errorhandling.WarningException;

import java.util.ArrayList;
import java.util.HashMap;

public interface ISecApi {
	
	public String loginSAML_1_0(String samltoken, String certdercodedbase64, String samlversion) throws PMSecurityException;
	
	public String login(String userName, String id, String token) throws PMSecurityException, WarningException;
	
	public String loginDN(String certDN, String digType) throws PMSecurityException;
	
	public String loginUserId(String userID, String digType) throws PMSecurityException;
	
	public String loginAP(String APToken, String digType) throws PMSecurityException;
	
	public String getApplicationAuth(String applicationName, String securityToken, String digType) throws PMSecurityException;
	
	/**
	 * refresh and login are the only methods here that also declare WarningException, so callers
	 * of these two must handle it as well.
	 */
	public String refresh(String token) throws PMSecurityException, WarningException;
	
	public ArrayList<String> getResources(String accountID, ArrayList<String> resourceNames, String resourceType, String rootResName, String securityToken) throws PMSecurityException;

	/**
	 * getOUChildren takes no security token, unlike getResources, and returns a list of string
	 * lists.
	 */
	public ArrayList<ArrayList<String>> getOUChildren(String rootOUName, String nameType, String childOUNameType, boolean namesOnly) throws PMSecurityException;

	public String startRepresented(String representedUser, String securityToken) throws PMSecurityException;

	/**
	 * stopRepresented takes only the security token, while startRepresented also takes the
	 * represented user.
	 */
	public String stopRepresented(String securityToken) throws PMSecurityException;
	
	public String getKey(String securityToken) throws PMSecurityException;

	public boolean checkUserIDandPwdApplication(String userId, String password, String aplicationId, String token)
			throws PMSecurityException;

	/**
	 * checkAccountApplication takes no password or token, unlike the other per-application
	 * credential methods.
	 */
	public ArrayList<String> checkAccountApplication(String userId, String aplicationId) throws PMSecurityException;

	public void changeUserIDorPwdApplication(String userId, String oldPassword, String newPassword, String aplicationId,
			String token) throws PMSecurityException;

	public void setUserIDandPwdApplication(String userId, String password, String aplicationId, String token)
			throws PMSecurityException;

	public ResultObjBean isEntitlementAuth (String accountId, String authResource, String privelege, String token) throws PMSecurityException;


	public HashMap<String, String> getExtInfo(String logonName) throws PMSecurityException;
}
