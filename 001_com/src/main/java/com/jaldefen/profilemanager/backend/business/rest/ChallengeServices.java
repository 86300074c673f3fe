package com.jaldefen.profilemanager.backend.business.rest;

import com.ibm.interfaces.IChallengeServices;
import com.ibm.passwordservice.backend.dao.ChallengeDAO;
import com.jaldefen.pm.dao.db.Global;
import com.jaldefen.profilemanager.backend.hbean.Pwdmanagement;
import com.jaldefen.toolkit.common.AuthorizationException;
import com.jaldefen.toolkit.common.BackendException;
import com.jaldefen.toolkit.common.Log;
import com.jaldefen.toolkit.common.enums.IdeasApplications;
import com.jaldefen.toolkit.rest.bean.RestResponse;
import com.jaldefen.toolkit.rest.filters.AutoFillParamsFilter;
import com.jaldefen.toolkit.utility.HashUtil;

import javax.enterprise.context.Dependent;
import javax.interceptor.Interceptors;

/**
 * Resets the failed attempts of a user's answers (his account of configuration 1), as
 * AccountDAO.resetChallenges asks with the user's code, its hash and the realm (no token, so
 * AutoFillParamsFilter lets it through as it does the log-ins). That caller zeroes them on its own
 * copy too and writes the account only when its transaction commits, after this answer: the update
 * here does not wait on it.
 */
@Interceptors(AutoFillParamsFilter.class) @Dependent
public class ChallengeServices implements IChallengeServices {

	public RestResponse<Object> resetAttempts(String userCode, String hash, String realm) throws BackendException {
		String dbUser = Global.getDBUser(realm);
		ChallengeDAO dao = new ChallengeDAO(Log.getLog(dbUser, IdeasApplications.ACCESSGOVERNANCECORE));
		// The caller's hash must equal the hash of the user code with the shared suffix. Otherwise
		// AuthorizationException(10) is thrown before any connection is opened.
		if (!new HashUtil(dao.getLogger()).hash(userCode + "<RESET_CHALLENGE_SECRET>", "SHA-256").equals(hash))
			throw new AuthorizationException(10);
		try {
			dao.setConnection(true, dbUser, userCode, null, IdeasApplications.ACCESSGOVERNANCECORE);
			Pwdmanagement pwdMan = new Pwdmanagement();
			pwdMan.setCode(userCode);
			pwdMan.setPwdcfg(dao.findPwdcfg(null));
			// checkID loads the stored account for this code and configuration. A null key
			// afterwards means none is stored.
			pwdMan = (Pwdmanagement) dao.getCntSQL().cmdHome.checkID(pwdMan, false);
			// an account that the caller adds in its open transaction (a user of the HR feed) is not seen here yet
			if (pwdMan.getKey() != null) {
				pwdMan.setChallengeFailedAttempts(0L);
				// The challenge counter is zeroed along with the failures, unlike a successful
				// postChallenges, which leaves it counting up.
				pwdMan.setChallengeCounter(0L);
				dao.getCntSQL().cmdHome.saveORupdate(pwdMan);
				dao.getLogger().info("challenge attempts reset, user -" + userCode + "-");
			}
			return new RestResponse<Object>();
		} finally {
			// The connection is closed on every path, failures included.
			dao.closeConnection();
		}
	}
}
