package com.jaldefen.profilemanager.common.ruleengine.action.defaultact.live.in;

import com.jaldefen.logger.ILogger;
import com.jaldefen.pm.dao.db.DAO;
import com.jaldefen.profilemanager.common.bean.UserBean;
import com.jaldefen.profilemanager.common.ruleengine.action.UserAction;
import com.jaldefen.profilemanager.common.ruleengine.action.defaultact.AbstractDefFlow;

public class RemoveUserDefFlow extends AbstractDefFlow {

	public static final String COPYRIGHT = "Licensed Materials - Property of IBM\n" + "5725-T18\n" + "(C)Copyright IBM Corp. 2014-2016.\n"
			+ "US Government Users Restricted Rights - Use, duplication or\n" + "disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";

	public RemoveUserDefFlow(ILogger logger) {
		super(logger);
	}

	/**
	 * Deletes the user with no checks of its own; any failure propagates as the thrown exception.
	 */
	public void execute(DAO sql,
			UserBean userBean) 
	throws Exception {

		UserAction.remove(sql, userBean);
		logger.debug("user deleted: " + userBean);
	}
}
