/*
 * Default action for an outgoing remove-account event that performs no work: execute logs the
 * event at debug level and returns.
 */
package com.jaldefen.profilemanager.common.ruleengine.action.defaultact.live.out;

import com.jaldefen.logger.ILogger;
import com.jaldefen.pm.dao.db.DAO;
import com.jaldefen.profilemanager.common.bean.event.EventOutBean;
import com.jaldefen.profilemanager.common.ruleengine.action.defaultact.AbstractDefFlow;

public class RemoveAccountDefFlow extends AbstractDefFlow {
    public static final String COPYRIGHT = "Licensed Materials - Property of Acme\n5725-T18\n(C)Copyright Acme Ltd. 2014-2016.\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Acme Ltd.\n\n";

	public RemoveAccountDefFlow (ILogger logger) {
		super (logger);
	}
	
	/**
	 * The DAO argument is not used, and concatenation prints a null event as the text null rather
	 * than throwing.
	 */
	public void execute (DAO sql, EventOutBean event) 
		throws Exception {
		logger.debug ("Empty rule - Event: " + event);
	}
}
