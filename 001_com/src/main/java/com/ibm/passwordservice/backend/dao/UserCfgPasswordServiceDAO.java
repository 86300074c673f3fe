package com.ibm.passwordservice.backend.dao;

import com.jaldefen.logger.ILogger;
import com.jaldefen.profilemanager.backend.dao.db.SQLH;

/**
 * Connection of a user's own password service settings (challenge answers) that its REST services
 * open and hand to the "passwordServiceUserCfg" Direct.
 */
public class UserCfgPasswordServiceDAO extends SQLH {

	/**
	 * Only hands the logger to SQLH; this class adds no members of its own.
	 */
	public UserCfgPasswordServiceDAO(ILogger logger) {
		super(logger);
	}
}
