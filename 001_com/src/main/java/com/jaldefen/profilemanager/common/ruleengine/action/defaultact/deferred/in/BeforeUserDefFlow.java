/*
 * Acts as the before-stage of a deferred user flow. It turns an event state of -1 into 1 and
 * leaves any other state as it is, and it reads neither the DAO nor the user bean.
 */
package com.jaldefen.profilemanager.common.ruleengine.action.defaultact.deferred.in;

import com.jaldefen.logger.ILogger;
import com.jaldefen.pm.dao.db.DAO;
import com.jaldefen.profilemanager.common.bean.UserErcBean;
import com.jaldefen.profilemanager.common.bean.event.EventBean;
import com.jaldefen.profilemanager.common.ruleengine.action.defaultact.AbstractDefFlow;

public class BeforeUserDefFlow extends AbstractDefFlow {
	
	public static final String	COPYRIGHT	=
												"Licensed Materials - Property of Northwind Labs\n" + "5725-T18\n" + "(C)Copyright Northwind Labs 2014-2016.\n" + "US Government Users Restricted Rights - Use, duplication or\n"
														+ "disclosure restricted by GSA ADP Schedule Contract with Northwind Labs.\n\n";
	
	public BeforeUserDefFlow( ILogger logger ) {
		super ( logger );
	}
	
	/**
	 * Because longValue is called on the state, an event with a null state fails here with a
	 * NullPointerException.
	 */
	public void execute( DAO sql, EventBean event, UserErcBean userErcBean )
		throws Exception {
		
		if ( event.getState ().longValue () == -1 ) {
			
			event.setState ( new Long ( 1 ) );
		}
	}
	
}
