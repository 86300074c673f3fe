/*
 * Exposes password-configuration records, their dictionaries and properties, and related lookups
 * as a stateless EJB whose methods delegate to DAOs. Each call builds its own DAO, opens a
 * connection, runs one DAO operation, then closes the connection on success or rolls back, logs
 * and rethrows on failure. Write calls open the connection with a true flag and an operation code,
 * while lookups use a false flag and no code. No instance state is kept between calls beyond the
 * inherited dbUser, last_mod_usr and readToken fields used to open connections and read the token.
 */
package com.jaldefen.profilemanager.backend.business;

import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.pm.entity.Paging;
import com.jaldefen.profilemanager.backend.business.interceptors.AuthorizedBy;
import com.jaldefen.profilemanager.backend.business.interceptors.PMInterceptor;
import com.jaldefen.profilemanager.backend.connector.log.Log;
import com.jaldefen.profilemanager.backend.dao.AccountDAO;
import com.jaldefen.profilemanager.backend.dao.PwdCfgDAO;
import com.jaldefen.profilemanager.common.bean.AccountBean;
import com.jaldefen.profilemanager.common.bean.ApplicationBean;
import com.jaldefen.profilemanager.common.bean.DictionaryBean;
import com.jaldefen.profilemanager.common.bean.OrgUnitBean;
import com.jaldefen.profilemanager.common.bean.PropertyBean;
import com.jaldefen.profilemanager.common.bean.PwdCfgBean;
import com.jaldefen.profilemanager.common.bean.UserBean;
import com.jaldefen.profilemanager.common.interfaces.local.PwdCfgLocal;
import com.jaldefen.profilemanager.common.interfaces.remote.PwdCfgRemote;

import common.errorhandling.PMSecurityException;

import javax.ejb.Stateless;
import javax.ejb.TransactionManagement;
import javax.ejb.TransactionManagementType;
import javax.interceptor.Interceptors;

/**
 * Every business method runs through PMInterceptor and carries an AuthorizedBy list of required
 * authorizations. The token and realm parameters are not used inside the method bodies, except for
 * realm in findAccount.
 */
@Interceptors(PMInterceptor.class)
@Stateless(name = "profilemanager.PwdCfgEJB")
@TransactionManagement(value = TransactionManagementType.CONTAINER)
public class PwdCfgEJB extends EJB implements PwdCfgLocal, PwdCfgRemote {

	/**
	 * Inserts a password configuration through PwdCfgDAO and returns the bean produced by
	 * insertPwdCfg, not necessarily the one passed in.
	 */
	@Override
	@AuthorizedBy(auths = { "MODIFY_REALM_SETTINGS" })
	public PwdCfgBean insert(PwdCfgBean pwdCfgBean, String cod_oper, String token, String realm)
			throws PMSecurityException {

		// A caller may pass its own operation code so that several calls share one code; otherwise
		// a fresh one is generated per call.
		if (cod_oper == null)
			cod_oper = generateCod_Operation();

		PwdCfgDAO dao = new PwdCfgDAO();
		// The true flag together with the operation code marks a writing connection; lookup
		// methods call the three-argument overload with false instead.
		dao.setConnection(true, dbUser, last_mod_usr, cod_oper);
		PwdCfgBean passwdCfgBean = null;
		try {
			passwdCfgBean = dao.insertPwdCfg(pwdCfgBean);
			// closeConnection sits inside the try, so a failure while closing also triggers the
			// rollback and logging below rather than escaping unlogged.
			dao.closeConnection();
		} catch (PMSecurityException ex) {
			// Rollback comes before logging and rethrowing, so partial writes are undone whichever
			// exception type occurred.
			dao.rollBack();
			Log.getLog(dbUser).error(ex.toString(), ex);
			throw ex;
		} catch (Exception ex) {
			dao.rollBack();
			Log.getLog(dbUser).error(ex.toString(), ex);
			// Any non-PMSecurityException is logged with its full stack trace and then replaced by
			// a PMSecurityException with code 0, so callers only ever see PMSecurityException; the
			// original cause is not attached.
			throw new PMSecurityException(0);
		}

		return passwdCfgBean;

	}

	/**
	 * Updates an existing configuration through updatePwdCfg, using the same connection, commit
	 * and rollback pattern as insert.
	 */
	@Override
	@AuthorizedBy(auths = { "MODIFY_REALM_SETTINGS" })
	public void update(PwdCfgBean pwdCfgBean, String cod_oper, String token, String realm) throws PMSecurityException {

		if (cod_oper == null)
			cod_oper = generateCod_Operation();

		PwdCfgDAO dao = new PwdCfgDAO();
		dao.setConnection(true, dbUser, last_mod_usr, cod_oper);

		try {
			dao.updatePwdCfg(pwdCfgBean);
			dao.closeConnection();
		} catch (PMSecurityException ex) {
			dao.rollBack();
			Log.getLog(dbUser).error(ex.toString(), ex);
			throw ex;
		} catch (Exception ex) {
			dao.rollBack();
			Log.getLog(dbUser).error(ex.toString(), ex);
			throw new PMSecurityException(0);
		}
	}

	/**
	 * Deletes the given configuration through deletePwdCfg; errors are handled as in insert.
	 */
	@Override
	@AuthorizedBy(auths = { "MODIFY_REALM_SETTINGS" })
	public void delete(PwdCfgBean pwdCfgBean, String cod_oper, String token, String realm) throws PMSecurityException {

		if (cod_oper == null)
			cod_oper = generateCod_Operation();

		PwdCfgDAO dao = new PwdCfgDAO();
		dao.setConnection(true, dbUser, last_mod_usr, cod_oper);

		try {
			dao.deletePwdCfg(pwdCfgBean);
			dao.closeConnection();
		} catch (PMSecurityException ex) {
			dao.rollBack();
			Log.getLog(dbUser).error(ex.toString(), ex);
			throw ex;
		} catch (Exception ex) {
			dao.rollBack();
			Log.getLog(dbUser).error(ex.toString(), ex);
			throw new PMSecurityException(0);
		}
	}

	/**
	 * Returns a page of configurations matching the fields of pwdCfgBean, with paging passed
	 * through to the DAO unchanged.
	 */
	@Override
	@AuthorizedBy(auths = { "MODIFY_REALM_SETTINGS" })
	public BeanList find(PwdCfgBean pwdCfgBean, Paging paging, String token, String realm) throws PMSecurityException {

		PwdCfgDAO dao = new PwdCfgDAO();
		dao.setConnection(false, dbUser, last_mod_usr);

		BeanList blPwdCfg = null;

		try {
			// A null filter is replaced by a new empty PwdCfgBean, so findAB never receives null
			// as its filter argument.
			if (pwdCfgBean == null)
				pwdCfgBean = new PwdCfgBean();
			blPwdCfg = dao.findAB(pwdCfgBean, paging);
			dao.closeConnection();
		} catch (PMSecurityException ex) {
			dao.rollBack();
			Log.getLog(dbUser).error(ex.toString(), ex);
			throw ex;
		} catch (Exception ex) {
			dao.rollBack();
			Log.getLog(dbUser).error(ex.toString(), ex);
			throw new PMSecurityException(0);
		}

		return blPwdCfg;
	}

	/**
	 * Adds the dictionary entries in blDB to the given configuration and returns the list built by
	 * insertDictionary.
	 */
	@Override
	@AuthorizedBy(auths = { "MODIFY_REALM_SETTINGS" })
	public BeanList addDictionary(BeanList blDB, PwdCfgBean pwdCfgBean, String cod_oper, String token, String realm)
			throws PMSecurityException {

		if (cod_oper == null)
			cod_oper = generateCod_Operation();

		PwdCfgDAO dao = new PwdCfgDAO();
		dao.setConnection(true, dbUser, last_mod_usr, cod_oper);
		BeanList blPwdDcit = null;
		try {
			blPwdDcit = dao.insertDictionary(blDB, pwdCfgBean);
			dao.closeConnection();
		} catch (PMSecurityException ex) {
			dao.rollBack();
			Log.getLog(dbUser).error(ex.toString(), ex);
			throw ex;
		} catch (Exception ex) {
			dao.rollBack();
			Log.getLog(dbUser).error(ex.toString(), ex);
			throw new PMSecurityException(0);
		}

		return blPwdDcit;

	}

	/**
	 * Updates the dictionary entries in blDB for the configuration through updateDictionary in one
	 * operation.
	 */
	@Override
	@AuthorizedBy(auths = { "MODIFY_REALM_SETTINGS" })
	public void modifyDictionary(BeanList blDB, PwdCfgBean pwdCfgBean, String cod_oper, String token, String realm)
			throws PMSecurityException {

		if (cod_oper == null)
			cod_oper = generateCod_Operation();

		PwdCfgDAO dao = new PwdCfgDAO();
		dao.setConnection(true, dbUser, last_mod_usr, cod_oper);

		try {
			dao.updateDictionary(blDB, pwdCfgBean);
			dao.closeConnection();
		} catch (PMSecurityException ex) {
			dao.rollBack();
			Log.getLog(dbUser).error(ex.toString(), ex);
			throw ex;
		} catch (Exception ex) {
			dao.rollBack();
			Log.getLog(dbUser).error(ex.toString(), ex);
			throw new PMSecurityException(0);
		}
	}

	/**
	 * Removes the dictionary entries in blDB from the configuration through deleteDictionary.
	 */
	@Override
	@AuthorizedBy(auths = { "MODIFY_REALM_SETTINGS" })
	public void removeDictionary(BeanList blDB, PwdCfgBean pwdCfgBean, String cod_oper, String token, String realm)
			throws PMSecurityException {

		if (cod_oper == null)
			cod_oper = generateCod_Operation();

		PwdCfgDAO dao = new PwdCfgDAO();
		dao.setConnection(true, dbUser, last_mod_usr, cod_oper);

		try {
			dao.deleteDictionary(blDB, pwdCfgBean);
			dao.closeConnection();
		} catch (PMSecurityException ex) {
			dao.rollBack();
			Log.getLog(dbUser).error(ex.toString(), ex);
			throw ex;
		} catch (Exception ex) {
			dao.rollBack();
			Log.getLog(dbUser).error(ex.toString(), ex);
			throw new PMSecurityException(0);
		}
	}

	/**
	 * Searches dictionary entries matching dictionaryBean within the configuration, one page at a
	 * time.
	 */
	@Override
	@AuthorizedBy(auths = { "MODIFY_REALM_SETTINGS" })
	public BeanList findDictionary(DictionaryBean dictionaryBean, PwdCfgBean pwdCfgBean, Paging paging, String token,
			String realm) throws PMSecurityException {

		PwdCfgDAO dao = new PwdCfgDAO();
		dao.setConnection(false, dbUser, last_mod_usr);

		try {
			BeanList blDictionary = dao.findDictionary(dictionaryBean, pwdCfgBean, paging);
			dao.closeConnection();
			// The result is returned from inside the try only after closeConnection succeeds; if
			// closing fails, the catch blocks run instead and nothing is returned.
			return blDictionary;
		} catch (PMSecurityException ex) {
			dao.rollBack();
			Log.getLog(dbUser).error(ex.toString(), ex);
			throw ex;
		} catch (Exception ex) {
			dao.rollBack();
			Log.getLog(dbUser).error(ex.toString(), ex);
			throw new PMSecurityException(0);
		}

	}

	/**
	 * Reads the properties of a configuration that match propBean; unlike the other searches it
	 * takes no paging argument.
	 */
	@Override
	@AuthorizedBy(auths = { "MODIFY_REALM_SETTINGS" })
	public BeanList findProperties(PropertyBean propBean, PwdCfgBean pwdCfgBean, String token, String realm)
			throws PMSecurityException {

		PwdCfgDAO dao = new PwdCfgDAO();
		dao.setConnection(false, dbUser, last_mod_usr);

		try {

			BeanList blProperty = dao.findPwdCfgProperties(propBean, pwdCfgBean);
			dao.closeConnection();
			return blProperty;
		} catch (PMSecurityException ex) {
			dao.rollBack();
			Log.getLog(dbUser).error(ex.toString(), ex);
			throw ex;
		} catch (Exception ex) {
			dao.rollBack();
			Log.getLog(dbUser).error(ex.toString(), ex);
			throw new PMSecurityException(0);
		}

	}

	/**
	 * Writes the property beans in blPB to the configuration through updatePwdCfgProperties.
	 */
	@Override
	@AuthorizedBy(auths = { "MODIFY_REALM_SETTINGS" })
	public void modifyProperties(BeanList blPB, PwdCfgBean pwdCfgBean, String cod_oper, String token, String realm)
			throws PMSecurityException {

		if (cod_oper == null)
			cod_oper = generateCod_Operation();

		PwdCfgDAO dao = new PwdCfgDAO();
		dao.setConnection(true, dbUser, last_mod_usr, cod_oper);

		try {
			dao.updatePwdCfgProperties(blPB, pwdCfgBean);
			dao.closeConnection();
		} catch (PMSecurityException ex) {
			dao.rollBack();
			Log.getLog(dbUser).error(ex.toString(), ex);
			throw ex;
		} catch (Exception ex) {
			dao.rollBack();
			Log.getLog(dbUser).error(ex.toString(), ex);
			throw new PMSecurityException(0);
		}
	}

	/**
	 * Looks up users for a configuration and requires FIND_USER_ACCOUNT rather than the
	 * realm-settings authorization used by the configuration methods.
	 */
	@Override
	@AuthorizedBy(auths = { "FIND_USER_ACCOUNT" })
	public BeanList findUser(UserBean userBean, PwdCfgBean pwdCfgBean, Paging paging, String token, String realm)
			throws PMSecurityException {

		PwdCfgDAO dao = new PwdCfgDAO();
		dao.setConnection(false, dbUser, last_mod_usr);

		try {
			BeanList blUser = dao.findUser(userBean, pwdCfgBean, paging);
			dao.closeConnection();
			return blUser;
		} catch (PMSecurityException ex) {
			dao.rollBack();
			Log.getLog(dbUser).error(ex.toString(), ex);
			throw ex;
		} catch (Exception ex) {
			dao.rollBack();
			Log.getLog(dbUser).error(ex.toString(), ex);
			throw new PMSecurityException(0);
		}

	}

	/**
	 * Looks up applications for a configuration, a page at a time, under the FIND_APPLICATION
	 * authorization.
	 */
	@Override
	@AuthorizedBy(auths = { "FIND_APPLICATION" })
	public BeanList findApplication(ApplicationBean appBean, PwdCfgBean pwdCfgBean, Paging paging, String token,
			String realm) throws PMSecurityException {

		PwdCfgDAO dao = new PwdCfgDAO();
		dao.setConnection(false, dbUser, last_mod_usr);

		try {
			BeanList blApplication = dao.findApplication(appBean, pwdCfgBean, paging);
			dao.closeConnection();
			return blApplication;
		} catch (PMSecurityException ex) {
			dao.rollBack();
			Log.getLog(dbUser).error(ex.toString(), ex);
			throw ex;
		} catch (Exception ex) {
			dao.rollBack();
			Log.getLog(dbUser).error(ex.toString(), ex);
			throw new PMSecurityException(0);
		}

	}

	/**
	 * Searches accounts within an organisational unit for a configuration; hier is forwarded to
	 * the DAO unchanged, as is the scope read from the token.
	 */
	@Override
	@AuthorizedBy(auths = { "FIND_USER_ACCOUNT", "FIND_REALM_SETTINGS" })
	public BeanList findAccount(AccountBean accountBean, OrgUnitBean ouBean, PwdCfgBean pwdCfgBean, boolean hier,
			Paging paging, String token, String realm) throws PMSecurityException {
		// scope of the search, read from the token's realm administration entry
		String code_scope = readToken.getSecEntityParamValue("RealmsAdm", realm);
		PwdCfgDAO dao = new PwdCfgDAO();
		dao.setConnection(false, dbUser, last_mod_usr);

		try {
			// The scope is read from the token before the connection is opened and is passed as
			// the last DAO argument; its reading does not happen inside the try, so a failure
			// there is neither rolled back nor logged here.
			BeanList blApplication = dao.findAccount(accountBean, ouBean, pwdCfgBean, hier, paging, code_scope);
			dao.closeConnection();
			return blApplication;
		} catch (PMSecurityException ex) {
			dao.rollBack();
			Log.getLog(dbUser).error(ex.toString(), ex);
			throw ex;
		} catch (Exception ex) {
			dao.rollBack();
			Log.getLog(dbUser).error(ex.toString(), ex);
			throw new PMSecurityException(0);
		}

	}

	/**
	 * Asks AccountDAO for a random password built from the given configuration and returns it as a
	 * plain string.
	 */
	@Override
	@AuthorizedBy(auths = { "MODIFY_USER" })
	public String getRandomPwd(PwdCfgBean pwdCfgBean, String token, String realmAdm) throws PMSecurityException {

		// This method takes no operation code from the caller, so each call generates a new one.
		String cod_operation = generateCod_Operation();

		// Uses AccountDAO instead of PwdCfgDAO and opens a writing connection, although the result
		// is only returned; error handling matches the other methods.
		AccountDAO dao = new AccountDAO();
		dao.setConnection(true, dbUser, last_mod_usr, cod_operation);

		try {
			String randomPwd = dao.getRandomPwd(pwdCfgBean);
			dao.closeConnection();
			return randomPwd;
		} catch (PMSecurityException ex) {
			dao.rollBack();
			Log.getLog(dbUser).error(ex.toString(), ex);
			throw ex;
		} catch (Exception ex) {
			dao.rollBack();
			Log.getLog(dbUser).error(ex.toString(), ex);
			throw new PMSecurityException(0);
		}

	}

}
