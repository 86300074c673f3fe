/*
 * Handles an outgoing permission-removal event. execute stores the custom parameters when given,
 * otherwise the global ones, and logs the event. Only if the event's operation code parses as a
 * long does it build a SwimRequestBean with that id and add one SwimEntitlementBean to its remove
 * list. The entitlement is named from the event's first value, with the second value as its
 * functionality type and the event's application as its application.
 */
package com.jaldefen.profilemanager.common.ruleengine.action.defaultact.live.out;

import com.norterix.ap.common.bean.SwimEntitlementBean;
import com.norterix.ap.common.bean.SwimRequestBean;
import com.jaldefen.logger.ILogger;
import com.jaldefen.pm.dao.db.DAO;
import com.jaldefen.profilemanager.common.bean.event.EventOutBean;
import com.jaldefen.profilemanager.common.ruleengine.action.defaultact.AbstractDefFlow;
import com.jaldefen.ruleengine.common.bean.ruleparam.live.out.PermissionRemoveParam;

public class PermissionRemoveDefFlowNew extends AbstractDefFlow {
    public static final String COPYRIGHT = "Licensed Materials - Property of Acme\n5725-T18\n(C)Copyright Acme Ltd. 2014-2016.\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Acme Ltd.\n\n";

	/**
	 * Overwritten on every execute call, so the instance holds the parameters of the most recent
	 * event only.
	 */
	private PermissionRemoveParam flowParams;
	
	public PermissionRemoveDefFlowNew (ILogger logger) {
		super (logger);
	}
	
	/**
	 * Execute permission remove def rule
	 * 
   * @param sql 
	 * @param event
	 * @param globalParams
	 * @param customParams
	 * @throws Exception
	 */
	public void execute (DAO sql, EventOutBean event, PermissionRemoveParam globalParams, PermissionRemoveParam customParams) 
		throws Exception {
		/** Use customized rule execution param if given, otherwise the defaults */
		if (customParams != null) this.flowParams = customParams;
		else this.flowParams = globalParams;
		logger.debug ("Empty rule - Event: " + event);
	  try {
      // Parsing here and discarding the result means a null or non-numeric code, for example
      // "A12", ends the method quietly instead of throwing NumberFormatException at setId below.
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
