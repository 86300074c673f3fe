package com.norterix.ap.backend.business.direct;

import com.ibm.passwordservice.backend.dao.ChallengeDAO;
import com.jaldefen.pm.dao.db.DAO;
import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.profilemanager.backend.business.direct.AGCoreDirect;
import com.jaldefen.profilemanager.backend.dao.AccountDAO;
import com.jaldefen.profilemanager.backend.hbean.Pwdmanagement;
import com.jaldefen.profilemanager.common.bean.AccountBean;
import com.jaldefen.toolkit.common.BackendException;
import com.jaldefen.toolkit.utility.ExceptionChecker;
import com.norterix.ap.common.bean.InitializationParms;
import com.norterix.ap.common.bean.SwimRequestBean;
import com.norterix.ap.common.interfaces.IRequestDirect;

import common.utils.annotation.Direct;

import java.sql.PreparedStatement;
import java.sql.ResultSet;

/**
 * Access requests, carried out on the caller's connection as they are generated (a request that
 * fails is rolled back with it): the request is recorded in ACCESS_REQUEST (its id is the
 * request's), and each account to change the password of (toChangePwd, else toReset) gets its
 * new password as an administrator sets it, or, for a forgotten password's request
 * (FORGOT_PASSWORD), as its owner changes it, under the password policy; with attr9
 * FORCECHANGEPWD its owner must change it at the next login. An account that names no code is the
 * beneficiary's. The roles and locks that a request may also carry are only recorded with it.
 */
@Direct(name = "accessprovisioning.RequestEJB")
public class RequestDirect extends AGCoreDirect implements IRequestDirect {

	public static final String FORCE_CHANGE_PWD = "FORCECHANGEPWD";
	public static final String FORGOT_PASSWORD = "GEN/ForgotPasswordGEN$ForgotPassword";

	@Override
	public SwimRequestBean generateRequest(SwimRequestBean request, InitializationParms params, DAO connDao)
			throws BackendException {
		try {
			ChallengeDAO accounts = new ChallengeDAO(connDao.getLogger());
			accounts.setDAO(connDao);
			AccountDAO dao = new AccountDAO(connDao.getLogger());
			dao.setDAO(connDao);
			// Exact, case-sensitive match; a null attr9 never forces a change at the next login.
			boolean forceChangePwd = FORCE_CHANGE_PWD.equals(request.getAttr9());
			BeanList<AccountBean> toChangePwd = request.getToChangePwd();
			// toReset is read only when toChangePwd is null or empty; if both have entries,
			// toReset is ignored.
			if (toChangePwd == null || toChangePwd.isEmpty())
				toChangePwd = request.getToReset();
			if (toChangePwd != null) {
				for (AccountBean toChange : toChangePwd) {
					// The lookup gets only the code and the policy id and name, never the other
					// fields of the incoming bean.
					AccountBean account = new AccountBean();
					account.setCode(toChange.getCode() != null ? toChange.getCode() : request.getBeneficiary_userid());
					account.setPwdcfg_id(toChange.getPwdcfg_id());
					account.setPwdcfg_name(toChange.getPwdcfg_name());
					Pwdmanagement pwdMan = accounts.findAccount(account);
					AccountBean stored = new AccountBean();
					// changePwd is keyed on the stored account's id, not on the code that found
					// it.
					stored.setId(pwdMan.getId());
					// The fourth argument is true, meaning set by an administrator, unless the
					// permission is exactly FORGOT_PASSWORD; null params or a null permission also
					// count as an administrator.
					dao.changePwd(stored, toChange.getPassword(), null, params == null || !FORGOT_PASSWORD.equals(params.getPermission()), forceChangePwd);
				}
			}
			// The row is inserted only after every password has changed, so the request gets an id
			// only once all accounts are done.
			try (PreparedStatement ps = connDao.getCntSQL().getConnection().prepareStatement(
					"insert into ACCESS_REQUEST (ID, LAST_MOD_USER, LAST_MOD_TIME, PERMISSION, APPLICANT_USERID, BENEFICIARY_USERID, ATTR9, NOTES) values (nextval('ACCESS_REQUEST_SEQ'), ?, now(), ?, ?, ?, ?, ?) returning ID")) {
				// The last-modifying user is the connection's, not the applicant.
				ps.setString(1, connDao.getCntSQL().lastModUser);
				ps.setString(2, params == null ? null : params.getPermission());
				ps.setString(3, request.getApplicant_userid());
				ps.setString(4, request.getBeneficiary_userid());
				ps.setString(5, request.getAttr9());
				ps.setString(6, request.getNotes());
				// The insert uses "returning ID", so it runs as a query and its single row holds
				// the new id.
				try (ResultSet rs = ps.executeQuery()) {
					rs.next();
					request.setId(rs.getLong(1));
				}
			}
			return request;
		} catch (Exception ex) {
			// Any failure, including a BackendException from changePwd, goes through check; if
			// check does not rethrow, the caller gets BackendException(0) and the original
			// exception type is lost.
			ExceptionChecker.check(ex, connDao, connDao.getLogger());
			throw new BackendException(0);
		}
	}
}
