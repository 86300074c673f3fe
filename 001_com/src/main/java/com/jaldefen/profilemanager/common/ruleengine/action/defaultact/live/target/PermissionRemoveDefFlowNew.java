package com.jaldefen.profilemanager.common.ruleengine.action.defaultact.live.target;

import com.jaldefen.logger.ILogger;
import com.jaldefen.pm.dao.db.DAO;
import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.profilemanager.common.bean.UserBean;
import com.jaldefen.profilemanager.common.bean.entitlement.EntitlementBean;
import com.jaldefen.profilemanager.common.bean.event.EventTargetBean;
import com.jaldefen.profilemanager.common.bean.rule.SyncStateBean;
import com.jaldefen.profilemanager.common.ruleengine.action.UserAction;
import com.jaldefen.profilemanager.common.ruleengine.action.defaultact.AbstractDefFlow;
import com.jaldefen.ruleengine.common.bean.ruleparam.live.target.PermissionRemoveParam;

/**
 * This class does the default flow for a PermissionRemove event type. 
 *
 */
public class PermissionRemoveDefFlowNew extends AbstractDefFlow
{
	/** The string containing the copyright statement */
	public static final String COPYRIGHT = 
		"Licensed Materials - Property of Example Vendor\n5725-T18\n(C)Copyright Example Vendor 2014-2016.\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Example Vendor.\n\n";

	/** The PermissionRemoveParam RuleParam containing the flow parameters */
	private PermissionRemoveParam flowParams;
	
	/**
	 * Constructor
	 * 
	 * @param logger - the logger
	 */
	public PermissionRemoveDefFlowNew(ILogger logger) 
	{
		super(logger);
	}

	/**
	 * Execute the default flow for PermissionRemove event type.
	 * 
	 * @param sql - the connection 
	 * @param eventBean - the EventTargetBean
	 * @param user - the UserBean
	 * @param syncBean - the SyncStateBean
	 * 
	 * @throws Exception
	 */
	public void execute(DAO sql, EventTargetBean eventBean, UserBean user, SyncStateBean syncBean, PermissionRemoveParam globalParams, PermissionRemoveParam customParams) throws Exception
	{
		// Custom parameters take precedence whenever they are not null. Otherwise the global ones
		// are used.
		if(customParams != null)
		{
			flowParams = customParams;
		}
		else
		{
			flowParams = globalParams;
		}
		int syncLevel = eventBean.getLevel(); // this is the level
		logger.debug("Sync level: " + syncLevel);
		
		// Unlike the add flow, a missing account is only logged and no exception is raised.
		if (syncLevel == EventTargetBean.USER_NOT_FOUND)
		{
			logger.debug("Account not found");
		}
		
		if (syncLevel == EventTargetBean.USER_PROFILE_NOT_FOUND)
		{
			logger.debug("The user does not have the removed profile");
		}

		//REMOVE PERMISSION FROM USER
		/*default:		User exist and is currently assigned to permission "<Application>:<Resource>:<Privilege>"
		 * 				-> Remove permission from user if assigned to him else do nothing
		 */
		
		if(eventBean.getLevel() == EventTargetBean.USER_PROFILE_FOUND)
		{
			// Removal runs only at USER_PROFILE_FOUND. Every other level returns without any
			// change, and here syncBean must hold the profile to remove.
			EntitlementBean entBean = syncBean.getProfile();
			
			BeanList bl = new BeanList();
			bl.add(entBean);
			
			UserAction.removeRole(sql, user, bl);
			logger.debug("Permission " + entBean.getName() + " removed to User "+user.getCode());
		}
	}
}
