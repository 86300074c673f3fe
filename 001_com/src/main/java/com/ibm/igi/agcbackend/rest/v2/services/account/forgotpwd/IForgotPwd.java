package com.ibm.igi.agcbackend.rest.v2.services.account.forgotpwd;

import com.jaldefen.pm.dao.db.DAO;
import com.ibm.scimdefinition.core.exceptions.ScimException;

/**
 * Forgot-password strategy; ForgotPwdFactory picks the implementation from the configured mode.
 */
public interface IForgotPwd {
	/**
	 * reset password for the given account
	 * 
	 * @param accountId
	 * @param password
	 * @param dao
	 * @throws ScimException
	 */
	public void resetPassword(Long accountId, String password, DAO dao) throws ScimException;
}
