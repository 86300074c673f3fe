/*
 * Role removal flow for live target events. execute picks the custom parameter set when one is
 * given, otherwise the global one, keeps it in flowParams, and does no database work with the DAO.
 */
package com.jaldefen.profilemanager.common.ruleengine.action.defaultact.live.target;

import com.jaldefen.logger.ILogger;
import com.jaldefen.pm.dao.db.DAO;
import com.jaldefen.profilemanager.common.bean.event.EntStateBean;
import com.jaldefen.profilemanager.common.bean.event.EventTargetBean;
import com.jaldefen.profilemanager.common.ruleengine.action.defaultact.AbstractDefFlow;
import com.jaldefen.ruleengine.common.bean.ruleparam.live.target.RoleRemoveParam;

public class RoleRemoveDefFlowNew extends AbstractDefFlow {

	public static final String COPYRIGHT = "Licensed Materials - Property of Acme Software\n5725-T18\n(C)Copyright Acme Software 2014-2016.\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Acme Software\n\n";

	/**
	 * Only execute writes this field. Each call replaces the previous value, and two null
	 * parameter sets leave it null.
	 */
	private RoleRemoveParam flowParams;

	public RoleRemoveDefFlowNew(ILogger logger) {
		super(logger);
	}

	public void execute(DAO sql, EventTargetBean eventBean, EntStateBean entStateBean, RoleRemoveParam globalParams, RoleRemoveParam customParams)
			throws Exception {

		// Use the custom params when given, otherwise the global ones
		if (customParams != null) {
			flowParams = customParams;
		} else {
			flowParams = globalParams;
		}

	}

}
