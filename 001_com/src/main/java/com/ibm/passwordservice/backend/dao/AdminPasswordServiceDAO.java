package com.ibm.passwordservice.backend.dao;

import com.jaldefen.logger.ILogger;
import com.jaldefen.profilemanager.backend.dao.db.SQLH;

/**
 * Connection of the password service's administration (account configurations, challenges,
 * policies) that its REST services open and hand to the "passwordServiceAdmin" Direct.
 */
public class AdminPasswordServiceDAO extends SQLH {

	/**
	 * Adds nothing to SQLH; the logger goes to the superclass.
	 */
	public AdminPasswordServiceDAO(ILogger logger) {
		super(logger);
	}
}
