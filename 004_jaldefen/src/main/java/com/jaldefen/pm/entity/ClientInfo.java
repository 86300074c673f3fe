/*
 * Carries the context of one call as a serializable value, so it can travel with a remote call or
 * a session. Each constructor presets at most one field. Every field except the user parameters is
 * a plain property that is read and written as it is. The user parameters go through upper-cased
 * keys, so that callers don't have to agree on case.
 */
package com.jaldefen.pm.entity;

import com.jaldefen.toolkit.common.enums.IdeasApplications;
import com.jaldefen.toolkit.common.enums.IdeasLanguage;

import java.io.Serializable;
import java.util.HashMap;

/**
 * Who calls and from where: realm and its database user, the calling application, the user's
 * language and the operation code of the call. A DAO opened with it works on the realm's schema.
 */
public class ClientInfo implements Serializable {

	/**
	 * Fixed serialization version: a stream written with one layout of the fields is read back
	 * only while this value matches, so it should change only when the fields stop being
	 * compatible.
	 */
	private static final long serialVersionUID = 1L;

	private String realm;
	private String dbUser;
	private String lastModUser;
	private String codeOperation;
	private IdeasApplications clientApplication;
	/**
	 * Starts as UNUSED rather than null, so getLocale gives a value unless setLocale(null) or the
	 * ClientInfo(IdeasLanguage) constructor has passed null.
	 */
	private IdeasLanguage locale = IdeasLanguage.UNUSED;
	private String clientLocale;
	private String acceptLanguage;
	private String currentOU;
	private String passwordCallout;
	private boolean admin;
	/**
	 * Attributes of the logged user (code, name ...), looked up ignoring case.
	 */
	private HashMap<String, String> currentUserParams = new HashMap<String, String>();

	/**
	 * Leaves realm, dbUser and the other strings null and admin false, with locale UNUSED and an
	 * empty parameter map.
	 */
	public ClientInfo() {
	}

	public ClientInfo(String realm) {
		this.realm = realm;
	}

	public ClientInfo(IdeasLanguage locale) {
		this.locale = locale;
	}

	public String getRealm() {
		return realm;
	}
	public void setRealm(String realm) {
		this.realm = realm;
	}
	public String getDbUser() {
		return dbUser;
	}
	public void setDbUser(String dbUser) {
		this.dbUser = dbUser;
	}
	public String getLastModUser() {
		return lastModUser;
	}
	public void setLastModUser(String lastModUser) {
		this.lastModUser = lastModUser;
	}
	public String getCodeOperation() {
		return codeOperation;
	}
	public void setCodeOperation(String codeOperation) {
		this.codeOperation = codeOperation;
	}
	public IdeasApplications getClientApplication() {
		return clientApplication;
	}
	public void setClientApplication(IdeasApplications clientApplication) {
		this.clientApplication = clientApplication;
	}
	public IdeasLanguage getLocale() {
		return locale;
	}
	public void setLocale(IdeasLanguage locale) {
		this.locale = locale;
	}
	public String getClientLocale() {
		return clientLocale;
	}
	public void setClientLocale(String clientLocale) {
		this.clientLocale = clientLocale;
	}
	public String getAcceptLanguage() {
		return acceptLanguage;
	}
	public void setAcceptLanguage(String acceptLanguage) {
		this.acceptLanguage = acceptLanguage;
	}
	public String getCurrentOU() {
		return currentOU;
	}
	public void setCurrentOU(String currentOU) {
		this.currentOU = currentOU;
	}
	public String getPasswordCallout() {
		return passwordCallout;
	}
	public void setPasswordCallout(String passwordCallout) {
		this.passwordCallout = passwordCallout;
	}
	public boolean isAdmin() {
		return admin;
	}
	public void setAdmin(boolean admin) {
		this.admin = admin;
	}
	/**
	 * Upper-cases with the default locale, like the setter, so "code" and "Code" reach the same
	 * entry; an unknown name gives null and a null name throws NullPointerException.
	 */
	public String getCurrentUserParam(String name) {
		return currentUserParams.get(name.toUpperCase());
	}
	public void setCurrentUserParam(String name, String value) {
		// A second value under a name that differs only in case replaces the first.
		currentUserParams.put(name.toUpperCase(), value);
	}
}
