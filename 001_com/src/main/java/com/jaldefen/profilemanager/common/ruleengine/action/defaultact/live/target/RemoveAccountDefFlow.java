/*
 * Removes an account for a live target event. execute logs the event's sync level and deletes the
 * account through UserAction.removeAccount when the account bean carries a database id.
 */
package com.jaldefen.profilemanager.common.ruleengine.action.defaultact.live.target;

import com.jaldefen.logger.ILogger;
import com.jaldefen.pm.dao.db.DAO;
import com.jaldefen.profilemanager.common.bean.AccountBean;
import com.jaldefen.profilemanager.common.bean.event.EventTargetBean;
import com.jaldefen.profilemanager.common.ruleengine.action.UserAction;
import com.jaldefen.profilemanager.common.ruleengine.action.defaultact.AbstractDefFlow;

public class RemoveAccountDefFlow extends AbstractDefFlow {

	public static final String COPYRIGHT = "Licensed Materials - Property of Acme Software\n5725-T18\n(C)Copyright Acme Software 2014-2016.\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Acme Software\n\n";

	public RemoveAccountDefFlow(ILogger logger) {
		super(logger);
	}

	public void execute(DAO sql, EventTargetBean event, AccountBean accountBean) throws Exception {
		int syncLevel = event.getLevel();
		logger.debug("Sync level: " + syncLevel);

		// A missing user only produces a debug message and execution carries on. Whether anything
		// is removed is decided only by the id check below.
		if (syncLevel == EventTargetBean.USER_NOT_FOUND) {
			logger.debug("Removed Account not found");
		}

		// Removes Account
		if (accountBean.getId() != null) {
			// This runs for any sync level as long as the id is set. A null accountBean fails with
			// a NullPointerException at the id check, before any removal.
			UserAction.removeAccount(sql, accountBean);
			logger.debug("Account removed " + accountBean.getCode() + ", target " + event.getTarget());
		}
	}

}
