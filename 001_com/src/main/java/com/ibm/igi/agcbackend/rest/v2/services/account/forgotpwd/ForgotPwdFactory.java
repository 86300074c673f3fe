/*
 * Chooses the forgot-password strategy from the configuration key: an immediate reset, an emailed
 * temporary password, or null for any other key.
 */
package com.ibm.igi.agcbackend.rest.v2.services.account.forgotpwd;

import com.jaldefen.passwordservice.common.bean.ForgotPwdCfgBean;

public class ForgotPwdFactory {

	public static IForgotPwd getInstance(ForgotPwdCfgBean mode) {
		if (mode.getKey().equals("PWDSERVICE_FORGOT_MODE_IMMEDIATE")) {
			return new ImmediateForgotPassword();
		}
		if (mode.getKey().equals("PWDSERVICE_FORGOT_MODE_EMAIL")) {
			return new EmailForgotPwd();
		}
		return null;
	}

}
