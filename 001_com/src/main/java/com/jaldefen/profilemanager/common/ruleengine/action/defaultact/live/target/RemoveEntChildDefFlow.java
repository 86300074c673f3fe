/*
 * Detaches a profile entitlement from its master entitlement for a live target event, handing the
 * removal to EntitlementAction.removeEntitlementChild.
 */
package com.jaldefen.profilemanager.common.ruleengine.action.defaultact.live.target;

import com.jaldefen.logger.ILogger;
import com.jaldefen.pm.dao.db.DAO;
import com.jaldefen.profilemanager.common.bean.event.EntStateBean;
import com.jaldefen.profilemanager.common.bean.event.EventTargetBean;
import com.jaldefen.profilemanager.common.ruleengine.action.EntitlementAction;
import com.jaldefen.profilemanager.common.ruleengine.action.defaultact.AbstractDefFlow;

public class RemoveEntChildDefFlow extends AbstractDefFlow {

	public static final String COPYRIGHT = "Licensed Materials - Property of Acme Software\n5725-T18\n(C)Copyright Acme Software 2014-2016.\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Acme Software\n\n";

	public RemoveEntChildDefFlow(ILogger logger) {
		super(logger);
	}

	public void execute(DAO sql, EventTargetBean event, EntStateBean entStateBean) throws Exception {

		// Both ends must be present in the entitlement state. If either is missing the call is
		// skipped with no log and no exception, so a partial state leaves the database untouched.
		if (entStateBean.existsMaster() && entStateBean.existsProfile()) {
			EntitlementAction.removeEntitlementChild(sql, entStateBean.getMaster(), entStateBean.getProfile());
		}

	}

}
