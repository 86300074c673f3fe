package com.jaldefen.profilemanager.common.ruleengine.action.defaultact.live.target;

import com.jaldefen.logger.ILogger;
import com.jaldefen.pm.dao.db.DAO;
import com.jaldefen.profilemanager.common.bean.event.EventTargetBean;
import com.jaldefen.profilemanager.common.ruleengine.action.defaultact.AbstractDefFlow;
import com.jaldefen.ruleengine.common.bean.ruleparam.live.target.BeforeParam;

/**
 * 
 * This class executes the default flow for the Before method. 
 *
 */
public class BeforeDefFlowNew extends AbstractDefFlow
{
	/** The string containing the copyright statement */
	public static final String COPYRIGHT = 
		"Licensed Materials - Property of Example Vendor\n5725-T18\n(C)Copyright Example Vendor 2014-2016.\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Example Vendor.\n\n";
	
	/** The BeforeParam containing the flow parameters */
	private BeforeParam flowParams;
	
	/**
	 * Constructor
	 * 
	 * @param logger - the logger
	 */
	public BeforeDefFlowNew(ILogger logger) 
	{
		super(logger);
	}
	/**
	 * Executes the default flow for the Before method.
	 * 
	 * @param sql - the connection
	 * @param event - the EventTargetBean
	 * 
	 * @throws Exception
	 */
	public void execute(DAO sql, EventTargetBean event, BeforeParam globalParams, BeforeParam customParams) throws Exception 
	{
		// Custom parameters take precedence whenever they are not null. Otherwise the global ones
		// are used, even if those are null too.
		if(customParams != null)
		{
			flowParams = customParams;
		}
		else
		{
			flowParams = globalParams;
		}
		
		// Only a state of exactly -1 is changed to 1. getState() must not return null here.
		if(event.getState().longValue() == -1 )
		{
			event.setState(1L);
		}
	}
	
}
