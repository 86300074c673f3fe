/*
 * Removes a service right from a user for a live target event after selecting custom or global
 * parameters. The removal itself is UserAction.removeService, called with the sync state's profile
 * and the event's attr2 and attr3.
 */
package com.jaldefen.profilemanager.common.ruleengine.action.defaultact.live.target;

import com.jaldefen.logger.ILogger;
import com.jaldefen.pm.dao.db.DAO;
import com.jaldefen.profilemanager.common.bean.UserBean;
import com.jaldefen.profilemanager.common.bean.entitlement.EntitlementBean;
import com.jaldefen.profilemanager.common.bean.event.EventTargetBean;
import com.jaldefen.profilemanager.common.bean.rule.SyncStateBean;
import com.jaldefen.profilemanager.common.ruleengine.action.UserAction;
import com.jaldefen.profilemanager.common.ruleengine.action.defaultact.AbstractDefFlow;
import com.jaldefen.ruleengine.common.bean.ruleparam.live.target.RightRemoveParam;

public class RightRemoveDefFlowNew extends AbstractDefFlow {

	public static final String COPYRIGHT = "Licensed Materials - Property of Acme Software\n5725-T18\n(C)Copyright Acme Software 2014-2016.\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Acme Software\n\n";

	/**
	 * Reassigned on every execute call to whichever parameter set was chosen; if both arguments
	 * are null it becomes null.
	 */
	private RightRemoveParam flowParams;

	public RightRemoveDefFlowNew(ILogger logger) {
		super(logger);
	}

	public void execute(DAO sql, EventTargetBean event, UserBean userBean, SyncStateBean syncBean, RightRemoveParam globalParams, RightRemoveParam customParams)
			throws Exception {

		// Use the custom params when given, otherwise the global ones
		if (customParams != null) {
			flowParams = customParams;
		} else {
			flowParams = globalParams;
		}

		EntitlementBean profile = syncBean.getProfile();
		// No sync-level check guards this call, so it runs for every event this flow receives.
		UserAction.removeService(sql, userBean, profile, event.getAttr2(), event.getAttr3());

	}

}
