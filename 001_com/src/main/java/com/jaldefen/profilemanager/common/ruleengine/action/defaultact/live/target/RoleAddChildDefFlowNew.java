/*
 * Adds a permission entitlement as a child of a role entitlement for a live target event. Either
 * side that has no valid id yet is first inserted through EntitlementAction.insertEntitlement and
 * written back into the EntStateBean, so the final link step sees the stored beans. The link is
 * made only when the state reports both master and profile present.
 */
package com.jaldefen.profilemanager.common.ruleengine.action.defaultact.live.target;

import com.jaldefen.logger.ILogger;
import com.jaldefen.pm.dao.db.DAO;
import com.jaldefen.profilemanager.common.bean.entitlement.EntitlementBean;
import com.jaldefen.profilemanager.common.bean.event.EntStateBean;
import com.jaldefen.profilemanager.common.bean.event.EventTargetBean;
import com.jaldefen.profilemanager.common.ruleengine.action.EntitlementAction;
import com.jaldefen.profilemanager.common.ruleengine.action.defaultact.AbstractDefFlow;
import com.jaldefen.ruleengine.common.bean.ruleparam.live.target.RoleAddChildParam;

public class RoleAddChildDefFlowNew extends AbstractDefFlow {

	public static final String COPYRIGHT = "Licensed Materials - Property of Acme Software\n5725-T18\n(C)Copyright Acme Software 2014-2016.\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Acme Software\n\n";

	private RoleAddChildParam flowParams;

	public RoleAddChildDefFlowNew(ILogger logger) {
		super(logger);
	}

	public void execute(DAO sql, EventTargetBean event, EntStateBean entStateBean, RoleAddChildParam globalParams, RoleAddChildParam customParams) throws Exception {

		// Use the custom params when given, otherwise the global ones
		if (customParams != null) {
			flowParams = customParams;
		} else {
			flowParams = globalParams;
		}

		// Both entitlements are inserted with publishing enabled, and these flags are not changed
		// anywhere in this method.
		boolean publish_itRole = true;
		boolean publish_profile = true;

		EntitlementBean master = entStateBean.getMaster();
		EntitlementBean permission = entStateBean.getProfile();

		if (master != null) {
			// An id that is null, zero or negative marks a bean not yet stored; for example, id 0
			// triggers an insert, while id 5 is kept as is.
			if (master.getId() == null || master.getId() < 1) {
				// Create Entitlement Master
				master = EntitlementAction.insertEntitlement(sql, master, publish_itRole);
				entStateBean.setMaster(master);
			}
		}

		if (permission != null) {
			if (permission.getId() == null || permission.getId() < 1) {
				// Create Entitlement
				if (permission.getFunctionalityType_name() == null) {
					permission.setFunctionalityType_name(permission.getApplication_name());
				}
				permission = EntitlementAction.insertEntitlement(sql, permission, publish_profile);
				entStateBean.setProfile(permission);
			}
		}

		// Link permission to role
		if (entStateBean.existsMaster() && entStateBean.existsProfile()) {
			EntitlementAction.addEntitlementChild(sql, entStateBean.getMaster(), entStateBean.getProfile());
		}
	}

}
