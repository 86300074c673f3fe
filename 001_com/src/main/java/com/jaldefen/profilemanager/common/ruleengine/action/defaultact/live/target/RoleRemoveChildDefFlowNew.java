/*
 * Removes a permission entitlement from a role for a live target event. After choosing custom or
 * global parameters, it calls EntitlementAction.removeEntitlementChild with the master and profile
 * held in the EntStateBean.
 */
package com.jaldefen.profilemanager.common.ruleengine.action.defaultact.live.target;

import com.jaldefen.logger.ILogger;
import com.jaldefen.pm.dao.db.DAO;
import com.jaldefen.profilemanager.common.bean.event.EntStateBean;
import com.jaldefen.profilemanager.common.bean.event.EventTargetBean;
import com.jaldefen.profilemanager.common.ruleengine.action.EntitlementAction;
import com.jaldefen.profilemanager.common.ruleengine.action.defaultact.AbstractDefFlow;
import com.jaldefen.ruleengine.common.bean.ruleparam.live.target.RoleRemoveChildParam;

public class RoleRemoveChildDefFlowNew extends AbstractDefFlow {

	public static final String COPYRIGHT = "Licensed Materials - Property of Acme Software\n5725-T18\n(C)Copyright Acme Software 2014-2016.\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Acme Software\n\n";

	/**
	 * Set on each execute call to the chosen parameter set, replacing whatever the previous call
	 * stored.
	 */
	private RoleRemoveChildParam flowParams;

	public RoleRemoveChildDefFlowNew(ILogger logger) {
		super(logger);
	}

	public void execute(DAO sql, EventTargetBean event, EntStateBean entStateBean, RoleRemoveChildParam globalParams, RoleRemoveChildParam customParams)
			throws Exception {

		// Use the custom params when given, otherwise the global ones
		if (customParams != null) {
			flowParams = customParams;
		} else {
			flowParams = globalParams;
		}

		// Nothing is removed unless the state holds both entitlements. Unlike the add flow, no
		// missing entitlement is created here.
		if (entStateBean.existsMaster() && entStateBean.existsProfile()) {
			EntitlementAction.removeEntitlementChild(sql, entStateBean.getMaster(), entStateBean.getProfile());
		}
	}

}
