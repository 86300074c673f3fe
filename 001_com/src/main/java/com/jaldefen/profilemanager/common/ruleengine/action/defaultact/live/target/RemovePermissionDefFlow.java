/*
 * Revokes one permission from a user for a live target event. execute logs the sync level and
 * notes the not-found cases in the debug log. Only when the user is known to hold the profile does
 * it wrap that profile in a list and pass it to UserAction.removeRole.
 */
package com.jaldefen.profilemanager.common.ruleengine.action.defaultact.live.target;

import com.jaldefen.logger.ILogger;
import com.jaldefen.pm.dao.db.DAO;
import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.profilemanager.common.bean.UserBean;
import com.jaldefen.profilemanager.common.bean.entitlement.EntitlementBean;
import com.jaldefen.profilemanager.common.bean.event.EventTargetBean;
import com.jaldefen.profilemanager.common.bean.rule.SyncStateBean;
import com.jaldefen.profilemanager.common.ruleengine.action.UserAction;
import com.jaldefen.profilemanager.common.ruleengine.action.defaultact.AbstractDefFlow;

public class RemovePermissionDefFlow extends AbstractDefFlow {
	
	public static final String COPYRIGHT = "Licensed Materials - Property of Acme Software\n5725-T18\n(C)Copyright Acme Software 2014-2016.\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Acme Software\n\n";
	
	public RemovePermissionDefFlow(ILogger logger) {
		super(logger);
	}

	public void execute(DAO sql, EventTargetBean event, UserBean userBean, SyncStateBean syncBean) throws Exception {

		int syncLevel = event.getLevel();
		logger.debug("Sync level: " + syncLevel);

		// The two not-found levels only log and neither returns early. The removal step below is
		// guarded by its own level check.
		if (syncLevel == EventTargetBean.USER_NOT_FOUND) {
			logger.debug("Account not found");
		}
		if (syncLevel == EventTargetBean.USER_PROFILE_NOT_FOUND) {
			logger.debug("The user does not have the removed profile");
		}

		if (event.getLevel() == EventTargetBean.USER_PROFILE_FOUND) {
			EntitlementBean entBean = syncBean.getProfile();

			// removeRole takes a BeanList, so the single profile from the sync state is placed in
			// a one-element list.
			BeanList bl = new BeanList();
			bl.add(entBean);
			UserAction.removeRole(sql, userBean, bl);
			logger.debug("Permission " + entBean.getName() + " removed to User " + userBean.getCode());
		}

	}

}
