/*
 * Sets an account's password directly to a caller-supplied value by filing a password-change
 * request on the caller's DAO. resetPassword validates the password, looks up the user and the
 * account code, and builds a request with the user as both applicant and beneficiary. It then
 * calls generateRequestForForgotPassword, which prepares initialization parameters and calls the
 * request service. Because the permission passed is "SelfCare/MODIFY_PASSWORD",
 * forgotPasswordChecks runs on every call, switching the parameters to the forgot-password
 * permission and leaving the forced-change flag cleared.
 */
package com.ibm.igi.agcbackend.rest.v2.services.account.forgotpwd;

import com.norterix.ap.common.bean.InitializationParms;
import com.norterix.ap.common.bean.SwimRequestBean;
import com.norterix.ap.common.interfaces.IRequestDirect;
import com.jaldefen.pm.dao.db.DAO;
import com.jaldefen.pm.dao.db.Global;
import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.pm.entity.ClientInfo;
import com.jaldefen.profilemanager.backend.hbean.Pwdmanagement;
import com.jaldefen.profilemanager.common.bean.AccountBean;
import com.jaldefen.profilemanager.common.bean.Block;
import com.jaldefen.profilemanager.common.bean.UserBean;
import com.jaldefen.toolkit.common.BackendException;
import com.jaldefen.toolkit.common.DBMSException;
import com.ibm.igi.agcbackend.rest.v2.services.account.ScimAccountServices;
import com.ibm.scimdefinition.core.ScimError;
import com.ibm.scimdefinition.core.exceptions.ScimException;
import com.ibm.scimdefinition.core.exceptions.ScimInternalException;

import common.direct.DirectFactory;

import java.util.Locale;

import javax.ws.rs.core.Response;

public class ImmediateForgotPassword implements IForgotPwd {

	@Override
	public void resetPassword(Long accountId, String password, DAO dao) throws ScimException {
		// The configuration name is fixed here, whereas EmailForgotPwd reads it from the account.
		String PWDCFG_NAME = "Ideas";
		String PERMISSION = "SelfCare/MODIFY_PASSWORD";
		try {
			UserBean userBean = ScimAccountServices.getUserByAccountId(accountId, dao);
			// A null, empty or whitespace-only password is rejected with 400 INVALID_VALUE before
			// any request is built. The user lookup above has already run by then.
			if (password == null || password.trim().isEmpty()) {
				ScimException exception = new ScimException(
						Response.Status.BAD_REQUEST, ScimError.ScimErrorType.INVALID_VALUE,
						"Password is required.");
				throw exception;
			}
			if (userBean == null) {
				throw new DBMSException(318);
			} else {
				String userCode = userBean.getCode();
				BeanList<AccountBean> accountToChangePwdList = new BeanList<AccountBean>();
				AccountBean accountBean = new AccountBean();
				accountBean.setBlock(new Block());
				accountBean.setPwdcfg_name(PWDCFG_NAME);
				accountBean.setPassword(password);
				Pwdmanagement pwdmanagement = new Pwdmanagement();
				pwdmanagement.setId(accountId);
				// The password-management record is loaded by the account id so that the account
				// bean carries that record's code.
				pwdmanagement = (Pwdmanagement) dao.getCntSQL().cmdHome.checkID(pwdmanagement, true);
				accountBean.setCode(pwdmanagement.getCode());
				accountToChangePwdList.add(accountBean);
				// create request obj
				SwimRequestBean requestForGeneration = new SwimRequestBean();
				requestForGeneration.setApplicant_userid(userCode);
				requestForGeneration.setBeneficiary_userid(userCode);
				// The request locale is parsed from the client locale language tag, for example
				// "it-IT".
				requestForGeneration.setLocale(Locale.forLanguageTag(dao.getClientInfo().getClientLocale()));
				// manage account
				if (accountToChangePwdList != null && !accountToChangePwdList.isEmpty()) {
					requestForGeneration.setToChangePwd(accountToChangePwdList);
				}
				generateRequestForForgotPassword(requestForGeneration, PERMISSION, userBean, dao);	
			}
		} catch (BackendException e) {			
			// A BackendException from the lookups or the request service is wrapped as
			// ScimInternalException with the original exception as its cause.
			throw new ScimInternalException(e);
		}
	}

	/**
	 * The logged-in user passed to the parameters is built from only the user's code and
	 * organizational unit. The request service's result is returned unchanged.
	 */
	private SwimRequestBean generateRequestForForgotPassword(SwimRequestBean request, String permission,
			UserBean userBean, DAO dao) throws BackendException {
		ClientInfo clientInfo = dao.getClientInfo();
		UserBean userLogged = new UserBean();
		userLogged.setCode(userBean.getCode());
		userLogged.setOrganizationalunit_code(userBean.getOrganizationalunit_code());
		InitializationParms params = new InitializationParms(clientInfo.getRealm(), permission, userLogged);
		// When the client info lacks these values, lastModUser falls back to REQUESTSERVICES and
		// dbUser to the realm's database user.
		String lastModUser = clientInfo.getLastModUser();
		if(lastModUser == null) {
			lastModUser = "REQUESTSERVICES";
		}
		String dbUser = clientInfo.getDbUser();
		if(dbUser == null) {
			dbUser = Global.getDBUser(clientInfo.getRealm());
		}
		// attr9 is first set to FORCECHANGEPWD and then cleared for MODIFY_PASSWORD, so on that
		// path the request goes out with attr9 null.
		request.setAttr9("FORCECHANGEPWD");
		if (permission.equals("SelfCare/MODIFY_PASSWORD")) {
			request.setAttr9(null);
			forgotPasswordChecks(request, params, lastModUser);
		}
		SwimRequestBean result = null;
		IRequestDirect requestDirect = (IRequestDirect) DirectFactory
				.getDirectInterface("accessprovisioning.RequestEJB");
		result = requestDirect.generateRequest(request, params, dao);
		return result;
	}

	/**
	 * The permission set here changes the same params object that generateRequestForForgotPassword
	 * passes to the request service, so it replaces the permission given at construction.
	 */
	private void forgotPasswordChecks(SwimRequestBean swimRequestBean, InitializationParms params,
			String lastModUser) {
		lastModUser = "REQUESTSERVICES";
		params.setPermission("GEN/ForgotPasswordGEN$ForgotPassword");
		
		if (swimRequestBean.getToChangePwd() == null || swimRequestBean.getToChangePwd().isEmpty()) {
			if (swimRequestBean.getToReset() != null && !swimRequestBean.getToChangePwd().isEmpty()) {
				swimRequestBean.setToChangePwd(swimRequestBean.getToReset());
			}
		}
	}
}
