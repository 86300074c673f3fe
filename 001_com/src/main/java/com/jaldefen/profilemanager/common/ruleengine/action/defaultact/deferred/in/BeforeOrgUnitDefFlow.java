/*
 * Acts as the before-stage of a deferred org unit flow. It turns an event state of -1 into 1 and
 * leaves any other state untouched, and it reads neither the DAO nor the org unit bean.
 */
package com.jaldefen.profilemanager.common.ruleengine.action.defaultact.deferred.in;

import com.jaldefen.logger.ILogger;
import com.jaldefen.pm.dao.db.DAO;
import com.jaldefen.profilemanager.common.bean.OrgUnitErcBean;
import com.jaldefen.profilemanager.common.bean.event.EventBean;
import com.jaldefen.profilemanager.common.ruleengine.action.defaultact.AbstractDefFlow;

public class BeforeOrgUnitDefFlow extends AbstractDefFlow {
	
	public static final String	COPYRIGHT	=
												"Licensed Materials - Property of Northwind Labs\n" + "5725-T18\n" + "(C)Copyright Northwind Labs 2014-2016.\n" + "US Government Users Restricted Rights - Use, duplication or\n"
														+ "disclosure restricted by GSA ADP Schedule Contract with Northwind Labs.\n\n";
	
	public BeforeOrgUnitDefFlow( ILogger logger ) {
		super ( logger );
	}
	
	/**
	 * The state is unboxed with longValue, so an event whose state is null ends in a
	 * NullPointerException rather than being skipped.
	 */
	public void execute( DAO sql, EventBean event, OrgUnitErcBean orgUnitErcBean )
		throws Exception {
		
		if ( event.getState ().longValue () == -1 ) {
			event.setState ( new Long ( 1 ) );
		}
	}
	
}
