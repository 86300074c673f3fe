/*
 * Acts as the before-stage of a deferred org unit flow. It first picks a parameter set, preferring
 * custom over global, and then turns an event state of -1 into 1 while leaving other states alone.
 */
package com.jaldefen.profilemanager.common.ruleengine.action.defaultact.deferred.in;

import com.jaldefen.logger.ILogger;
import com.jaldefen.pm.dao.db.DAO;
import com.jaldefen.profilemanager.common.bean.OrgUnitErcBean;
import com.jaldefen.profilemanager.common.bean.event.EventBean;
import com.jaldefen.profilemanager.common.ruleengine.action.defaultact.AbstractDefFlow;
import com.jaldefen.ruleengine.common.bean.ruleparam.deferred.in.OrgUnitBeforeParam;

public class OrgUnitBeforeDefFlowNew extends AbstractDefFlow {
	
	public static final String	COPYRIGHT	=
												"Licensed Materials - Property of Northwind Labs\n" + "5725-T18\n" + "(C)Copyright Northwind Labs 2014-2016.\n" + "US Government Users Restricted Rights - Use, duplication or\n"
														+ "disclosure restricted by GSA ADP Schedule Contract with Northwind Labs.\n\n";
	
	/**
	 * Holds the parameter set chosen by the most recent execute call, and each call overwrites it.
	 */
	private OrgUnitBeforeParam	flowParams;
	
	public OrgUnitBeforeDefFlowNew( ILogger logger ) {
		super ( logger );
	}
	
	public void execute( DAO sql, EventBean event, OrgUnitErcBean orgUnitErcBean, OrgUnitBeforeParam globalParams, OrgUnitBeforeParam customParams )
		throws Exception {
		
		// Custom parameters win whenever they are given. For example, a null customParams with a
		// non-null globalParams leaves flowParams set to globalParams, and both null leaves it
		// null.
		if ( customParams != null ) {
			flowParams = customParams;
		}
		else {
			flowParams = globalParams;
		}
		
		// A null state fails here with a NullPointerException, since longValue is called on it.
		if ( event.getState ().longValue () == -1 ) {
			
			event.setState ( new Long ( 1 ) );
		}
	}
	
}
