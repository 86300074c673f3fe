package com.jaldefen.profilemanager.common.ruleengine.action.defaultact.live.target;

import com.jaldefen.logger.ILogger;
import com.jaldefen.pm.dao.db.DAO;
import com.jaldefen.profilemanager.common.bean.event.EntStateBean;
import com.jaldefen.profilemanager.common.bean.event.EventTargetBean;
import com.jaldefen.profilemanager.common.ruleengine.action.defaultact.AbstractDefFlow;

/**
 * This class does the default flow for a CreateEntitlement event type.
 * 
 *
 */
public class CreateEntitlementDefFlow extends AbstractDefFlow
{
	/** The string containing the copyright statement */
	public static final String COPYRIGHT = 
			"Licensed Materials - Property of Example Vendor\n5725-T18\n(C)Copyright Example Vendor 2014-2016.\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Example Vendor.\n\n";
	
	/**
	 * Constructor
	 * 
	 * @param logger - the logger
	 */
	public CreateEntitlementDefFlow(ILogger logger) 
	{
		// The execute method below has an empty body, so this flow leaves the connection, the
		// event and the entitlement state unchanged.
		super(logger);
	}
	/**
	 * Executes the default flow for the CreateEntitlement event.
	 * 
	 * @param sql - the connection
	 * @param eventBean - the EventTargetBean
	 * @param entStateBean - the EntstateBean
	 * 
	 * @throws Exception
	 */
	public void execute(DAO sql, EventTargetBean eventBean, EntStateBean entStateBean) throws Exception
	{
	}

}
