/*
 * Entitlement removal flow for live target events. The constructor only hands the logger to
 * AbstractDefFlow, and execute returns at once without reading its arguments or touching the DAO.
 */
package com.jaldefen.profilemanager.common.ruleengine.action.defaultact.live.target;

import com.jaldefen.logger.ILogger;
import com.jaldefen.pm.dao.db.DAO;
import com.jaldefen.profilemanager.common.bean.event.EntStateBean;
import com.jaldefen.profilemanager.common.bean.event.EventTargetBean;
import com.jaldefen.profilemanager.common.ruleengine.action.defaultact.AbstractDefFlow;

public class RemoveEntitlementDefFlow extends AbstractDefFlow {

	public static final String COPYRIGHT = "Licensed Materials - Property of Acme Software\n5725-T18\n(C)Copyright Acme Software 2014-2016.\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Acme Software\n\n";

	public RemoveEntitlementDefFlow(ILogger logger) {
		super(logger);
	}

	/**
	 * No argument is dereferenced, so null values pass through without error.
	 */
	public void execute(DAO sql, EventTargetBean eventBean, EntStateBean entStateBean) throws Exception {

	}

}
