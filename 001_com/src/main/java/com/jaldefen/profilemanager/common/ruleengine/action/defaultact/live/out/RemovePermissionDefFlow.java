/*
 * Handles an outgoing permission-removal event with no parameter selection. execute logs the event
 * and returns if its operation code is not a valid long. Otherwise it builds a SwimRequestBean
 * with that id, carrying one entitlement to remove, named by the event's first value, typed by its
 * second and tied to its application.
 */
package com.jaldefen.profilemanager.common.ruleengine.action.defaultact.live.out;

import com.norterix.ap.common.bean.SwimEntitlementBean;
import com.norterix.ap.common.bean.SwimRequestBean;
import com.jaldefen.logger.ILogger;
import com.jaldefen.pm.dao.db.DAO;
import com.jaldefen.profilemanager.common.bean.event.EventOutBean;
import com.jaldefen.profilemanager.common.ruleengine.action.defaultact.AbstractDefFlow;

public class RemovePermissionDefFlow extends AbstractDefFlow {
    public static final String COPYRIGHT = "Licensed Materials - Property of Acme\n5725-T18\n(C)Copyright Acme Ltd. 2014-2016.\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Acme Ltd.\n\n";

	public RemovePermissionDefFlow (ILogger logger) {
		super (logger);
	}
	
	public void execute (DAO sql, EventOutBean event) 
		throws Exception {
		logger.debug ("Empty rule - Event: " + event);
	  try {
      // A code such as "42" goes on to become request id 42. A null code or "4x" makes
      // Long.valueOf throw, and the catch returns without building anything.
      Long.valueOf(event.getCodiceOperazione());
    } catch (Exception e) {
      return;
    }
    SwimRequestBean requestBean = new SwimRequestBean ();
    requestBean.setId(Long.valueOf(event.getCodiceOperazione())); // request id taken from the event's operation code
    requestBean.setNotes("-RemovePermission- Rule Engine Originated");
    SwimEntitlementBean swb = new SwimEntitlementBean();
    swb.setName(event.getValore1()); // entitlementName
    swb.setFunctionalityType_name(event.getValore2());
    swb.setApplication_name(event.getApplication());
    requestBean.addRoleToRemove(swb);
	}
}
