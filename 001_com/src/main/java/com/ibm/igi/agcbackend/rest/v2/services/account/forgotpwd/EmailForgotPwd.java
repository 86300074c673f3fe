/*
 * Resets an account's password by generating a temporary one, filing a forced password-change
 * request for it, and emailing it to the account's user. The public resetPassword looks up the
 * user and password configuration through a WebEmailDAO built on the caller's DAO. It then asks
 * the challenge service for a new password and passes it to the private overload, which files the
 * request through the request service on its own ChallengeDAO. Only when that request returns a
 * positive id is the "ForgotPassword" email notification submitted. Every exception raised inside
 * the public method reaches the caller as ScimInternalException carrying the original message.
 */
package com.ibm.igi.agcbackend.rest.v2.services.account.forgotpwd;

import com.norterix.ap.common.bean.InitializationParms;
import com.norterix.ap.common.bean.SwimRequestBean;
import com.norterix.ap.common.interfaces.IRequestDirect;
import com.norterix.email.backend.common.enums.EmailPlaceholders;
import com.norterix.email.backend.common.enums.NotificationType;
import com.norterix.email.backend.dao.web.WebEmailDAO;
import com.norterix.email.common.bean.EmailDataBean;
import com.norterix.email.common.bean.EmailTemplateBean;
import com.jaldefen.pm.dao.db.DAO;
import com.jaldefen.pm.dao.db.Global;
import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.profilemanager.common.bean.AccountBean;
import com.jaldefen.profilemanager.common.bean.Block;
import com.jaldefen.profilemanager.common.bean.PwdCfgBean;
import com.jaldefen.profilemanager.common.bean.UserBean;
import com.jaldefen.profilemanager.common.interfaces.IChallengeDirect;
import com.jaldefen.toolkit.common.BackendException;
import com.jaldefen.toolkit.common.DBMSException;
import com.jaldefen.toolkit.common.Log;
import com.jaldefen.toolkit.common.enums.IdeasApplications;
import com.ibm.igi.agcbackend.rest.v2.services.account.ScimAccountServices;
import com.ibm.passwordservice.backend.dao.ChallengeDAO;
import com.ibm.scimdefinition.core.exceptions.ScimException;
import com.ibm.scimdefinition.core.exceptions.ScimInternalException;

import common.direct.DirectFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class EmailForgotPwd implements IForgotPwd {

	@Override
	public void resetPassword(Long accountId, String password, DAO extDao) throws ScimException {
		try {
			// The realm picks the database user for the logger and is passed on to the private
			// overload, which opens its own connection for that realm.
			String realm = extDao.getClientInfo().getRealm();
			String dbUser = Global.getDBUser(realm);
			WebEmailDAO dao = new WebEmailDAO(Log.getLog(dbUser, IdeasApplications.ACCESSGOVERNANCECORE));
			dao.setDAO(extDao);

			UserBean userBean = ScimAccountServices.getUserByAccountId(accountId, dao);
			PwdCfgBean pwdCfgBean = ScimAccountServices.getPwdCfgByAccountId(accountId, dao);
			// A missing password configuration, a missing user and a user without an email address
			// all end as DBMSException 318, which the catch blocks below turn into
			// ScimInternalException.
			if (pwdCfgBean == null) {
				throw new DBMSException(318);
			} else {
				String accountCfgName = pwdCfgBean.getName();
				if (userBean == null) {
					throw new DBMSException(318);
				} else {
					String userid = userBean.getCode();
					String userName = userBean.getName();
					String userSurname = userBean.getSurname();
					String email = userBean.getEmail();

					AccountBean accountBean = new AccountBean();
					accountBean.setCode(userid);
					// The account handed to the challenge service pairs the user's code with the
					// account's configuration name.
					accountBean.setPwdcfg_name(accountCfgName);

					// The check runs before any password is generated or request filed, so a user
					// with no address leaves nothing changed.
					if (email == null || email.equals("")) {
						// put in error
						throw new DBMSException(318);
					}
					BeanList<AccountBean> accountList = new BeanList();
					accountList.add(accountBean);
					IChallengeDirect challengeDirect = (IChallengeDirect) DirectFactory
							.getDirectInterface("challengeService");
					String tmpPwd = challengeDirect.generatePassword(userBean, accountList, dao);
					// The change request is filed before the email is built. If it fails or
					// returns no positive id, no email is sent.
					if (!resetPassword(userid, accountCfgName, realm, tmpPwd)) {
						throw new ScimInternalException("Password change request was not generated");
					}
					EmailTemplateBean template = new EmailTemplateBean();
					template.setName("ForgotPassword");
					EmailDataBean emailDataBean = new EmailDataBean();
					List<String> listSendTo = new ArrayList<String>();
					listSendTo.add(email);
					emailDataBean.setToAddresses(listSendTo);

					// The table has an empty first cell and the temporary password in bold in the
					// second. It is sent as additional template info alongside the placeholder
					// map.
					StringBuilder additionalTemplateInfo = new StringBuilder();
					additionalTemplateInfo.append("<table border=0 cellpadding=2 summary=\"\">");
					additionalTemplateInfo.append("<tr>");
					additionalTemplateInfo.append("<td>");
					additionalTemplateInfo.append("");
					additionalTemplateInfo.append("</td>");
					additionalTemplateInfo.append("<td>");
					additionalTemplateInfo.append("<b>" + tmpPwd + "</b>");
					additionalTemplateInfo.append("</td>");
					additionalTemplateInfo.append("</tr>");
					additionalTemplateInfo.append("</table>");

					// The template placeholders receive the configuration name, the temporary
					// password, and the user's name, surname and code.
					Map<String, String> keys = new HashMap<String, String>();
					keys.put(EmailPlaceholders.REQUEST_ACCOUNT_NAME.getKey(), accountCfgName);
					keys.put(EmailPlaceholders.REQUEST_ACCOUNT_PASSWORD.getKey(), tmpPwd);
					keys.put(EmailPlaceholders.BENEFICIARY_NAME.getKey(), userName);
					keys.put(EmailPlaceholders.BENEFICIARY_SURNAME.getKey(), userSurname);
					keys.put(EmailPlaceholders.BENEFICIARY_USERID.getKey(), userid);
					// A client locale string such as "en-US" is parsed as a language tag, and a
					// null locale is passed on as null. The notification is keyed to the user's
					// code and sent as EMAIL.
					dao.submitNotification(keys, additionalTemplateInfo.toString(), emailDataBean, 
							template.getName(), IdeasApplications.ACCESSGOVERNANCECORE.getName(), 
							dao.getClientInfo().getClientLocale()==null?null:Locale.forLanguageTag(dao.getClientInfo().getClientLocale()), 
							userid, NotificationType.EMAIL);

				}
			}
		} catch (BackendException e) {
			// Only the message is kept, so the original exception type and stack trace do not
			// reach the caller.
			throw new ScimInternalException(e.getMessage());
		} catch (Exception e) {
			// This also catches the ScimInternalException thrown when the change request fails,
			// and rewraps it with the same message.
			throw new ScimInternalException(e.getMessage());
		}
	}

	/**
	 * The user is both applicant and beneficiary. The single account carries an empty Block, the
	 * configuration name and the new password. Returns true only when the request service hands
	 * back a request with a positive id.
	 */
	private boolean resetPassword(String userid, String accountCfgName, String realm, String newPassword)
			throws BackendException {

		BeanList<AccountBean> accountToChangePwdList = new BeanList<AccountBean>();
		AccountBean accountBean = new AccountBean();

		accountBean.setBlock(new Block());
		accountBean.setPwdcfg_name(accountCfgName);
		accountBean.setPassword(newPassword);

		accountToChangePwdList.add(accountBean);

		// create request obj
		SwimRequestBean requestForGeneration = new SwimRequestBean();
		requestForGeneration.setApplicant_userid(userid);
		requestForGeneration.setBeneficiary_userid(userid);

		// manage account
		if (accountToChangePwdList != null && !accountToChangePwdList.isEmpty()) {
			requestForGeneration.setToChangePwd(accountToChangePwdList);
		}

		String dbUser = Global.getDBUser(realm);
		// This DAO is separate from the caller's. It is set up as REQUESTSERVICES under the
		// access-requests application for the given realm.
		ChallengeDAO dao = new ChallengeDAO(Log.getLog(dbUser, IdeasApplications.ACCESSREQUESTS));
		InitializationParms params = new InitializationParms(realm, "SelfCare/CHANGE_PASSWORD", new UserBean());
		dao.setConnection(true, Global.getDBUser(realm), "REQUESTSERVICES", null,
				IdeasApplications.ACCESSREQUESTS.getName());
		// The forgot-password permission replaces the CHANGE_PASSWORD permission given to the
		// constructor before the request is generated.
		params.setPermission("GEN/ForgotPasswordGEN$ForgotPassword");

		if (requestForGeneration.getToChangePwd() == null || requestForGeneration.getToChangePwd().isEmpty()) {
			if (requestForGeneration.getToReset() != null && !requestForGeneration.getToChangePwd().isEmpty()) {
				requestForGeneration.setToChangePwd(requestForGeneration.getToReset());
			}
		}

		requestForGeneration.setAttr9("FORCECHANGEPWD");

		IRequestDirect iRequestDirect = (IRequestDirect) DirectFactory
				.getDirectInterface("accessprovisioning.RequestEJB");

		SwimRequestBean result = null;
		try {
			// On success the connection is closed. On BackendException it is rolled back, the
			// trace is printed and false is returned, which the public method turns into
			// ScimInternalException.
			result = iRequestDirect.generateRequest(requestForGeneration, params, dao);
			dao.closeConnection();
		} catch (BackendException e) {
			dao.rollback(true);
			e.printStackTrace();
			return false;
		}

		// A null id or an id such as 0 counts as failure.
		return result.getId() != null && result.getId() > 0;
	}
}
