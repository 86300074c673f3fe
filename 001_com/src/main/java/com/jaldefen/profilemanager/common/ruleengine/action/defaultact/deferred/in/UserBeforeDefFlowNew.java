/*
 * Acts as the before-stage of a deferred user flow. It picks a parameter set, preferring custom
 * over global, and then turns an event state of -1 into 1 while leaving other states alone.
 */
package com.jaldefen.profilemanager.common.ruleengine.action.defaultact.deferred.in;

import com.jaldefen.logger.ILogger;
import com.jaldefen.pm.dao.db.DAO;
import com.jaldefen.profilemanager.common.bean.UserErcBean;
import com.jaldefen.profilemanager.common.bean.event.EventBean;
import com.jaldefen.profilemanager.common.ruleengine.action.defaultact.AbstractDefFlow;
import com.jaldefen.ruleengine.common.bean.ruleparam.deferred.in.UserBeforeParam;

public class UserBeforeDefFlowNew extends AbstractDefFlow {
	
	public static final String	COPYRIGHT	=
												"Licensed Materials - Property of Northwind Labs\n" + "5725-T18\n" + "(C)Copyright Northwind Labs 2014-2016.\n" + "US Government Users Restricted Rights - Use, duplication or\n"
														+ "disclosure restricted by GSA ADP Schedule Contract with Northwind Labs.\n\n";
	
	/**
	 * Keeps the parameter set chosen by the latest execute call, so an instance shared between
	 * calls holds whichever ran last.
	 */
	private UserBeforeParam		flowParams;
	
	public UserBeforeDefFlowNew( ILogger logger ) {
		super ( logger );
	}
	
	public void execute( DAO sql, EventBean event, UserErcBean userErcBean, UserBeforeParam globalParams, UserBeforeParam customParams )
		throws Exception {
		
		// A non-null customParams always takes precedence. With customParams null, flowParams
		// becomes globalParams, even when that is also null.
		if ( customParams != null ) {
			flowParams = customParams;
		}
		else {
			flowParams = globalParams;
		}
		
		// longValue is called directly on the state, so a null state throws a NullPointerException
		// here.
		if ( event.getState ().longValue () == -1 ) {
			
			event.setState ( new Long ( 1 ) );
		}
	}
	
}
