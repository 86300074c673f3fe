package com.jaldefen.profilemanager.common.ruleengine.action.defaultact.live.out;

import com.jaldefen.logger.ILogger;
import com.jaldefen.pm.dao.db.DAO;
import com.jaldefen.profilemanager.common.bean.event.EventOutBean;
import com.jaldefen.profilemanager.common.ruleengine.action.defaultact.AbstractDefFlow;
import com.jaldefen.ruleengine.common.bean.ruleparam.live.out.ResourceRemoveParam;

/**
 * Default flow for an outgoing resource-remove event. It chooses its parameter set, then only logs
 * the event.
 */
public class ResourceRemoveDefFlowNew extends AbstractDefFlow {
    public static final String COPYRIGHT = "Licensed Materials - Property of Acme\n5725-T18\n(C)Copyright Acme Ltd. 2014-2016.\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Acme Ltd.\n\n";

	private ResourceRemoveParam flowParams;
	public ResourceRemoveDefFlowNew (ILogger logger) {
		super (logger);
	}
	
	/**
	 * Execute resource remove def rule
	 * 
   * @param sql 
	 * @param event
	 * @param globalParams
	 * @param customParams
	 * @throws Exception
	 */
	public void execute (DAO sql, EventOutBean event, ResourceRemoveParam globalParams, ResourceRemoveParam customParams) 
		throws Exception {
		/** Use customized rule execution param if given, otherwise the defaults */
		if (customParams != null) this.flowParams = customParams;
		else this.flowParams = globalParams;
		// Custom parameters override the global ones only when non-null. The choice is kept in a
		// field until the next execute call.
		logger.debug ("Empty rule - Event: " + event);
	}
}
