package com.jaldefen.profilemanager.common.ruleengine.action.defaultact.live.target;

import com.jaldefen.logger.ILogger;
import com.jaldefen.pm.dao.db.DAO;
import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.profilemanager.common.bean.FunctionalityTypeBean;
import com.jaldefen.profilemanager.common.bean.OrgUnitBean;
import com.jaldefen.profilemanager.common.bean.UserBean;
import com.jaldefen.profilemanager.common.bean.entitlement.EntitlementBean;
import com.jaldefen.profilemanager.common.bean.event.EventTargetBean;
import com.jaldefen.profilemanager.common.bean.rule.SyncStateBean;
import com.jaldefen.profilemanager.common.ruleengine.action.ApplicationAction;
import com.jaldefen.profilemanager.common.ruleengine.action.EntitlementAction;
import com.jaldefen.profilemanager.common.ruleengine.action.OrgUnitAction;
import com.jaldefen.profilemanager.common.ruleengine.action.UserAction;
import com.jaldefen.profilemanager.common.ruleengine.action.defaultact.AbstractDefFlow;
import com.jaldefen.ruleengine.common.bean.ruleparam.live.target.PermissionAddParam;
import com.jaldefen.toolkit.common.DBMSException;

/**
 * This class does the default flow for a PermissionAdd event type. 
 *
 */
public class PermissionAddDefFlowNew extends AbstractDefFlow 
{
	/** The string containing the copyright statement */
	public static final String COPYRIGHT = 
		"Licensed Materials - Property of Example Vendor\n5725-T18\n(C)Copyright Example Vendor 2014-2016.\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Example Vendor.\n\n";
	
	/** The PermissionAddParam RuleParam containing the flow parameters */
	private PermissionAddParam flowParams;
			
	/**
	 * Constructor
	 * 
	 * @param logger - the logger
	 */
	public PermissionAddDefFlowNew(ILogger logger) 
	{
		super(logger);
	}

	/**
	 * Execute the default flow for PermissionAdd event type.
	 * 
	 * @param sql - the connection
	 * @param user - the UserBean
	 * @param ou - the OrgUnitBean
	 * @param eventBean - the EventTargetBean
	 * @param syncBean - the SyncStateBean
	 * 
	 * @throws Exception
	 */
	public void execute(DAO sql, UserBean user, OrgUnitBean ou, EventTargetBean eventBean, SyncStateBean syncBean, PermissionAddParam globalParams, PermissionAddParam customParams) throws Exception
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
		
		// A missing account stops the flow before any permission is created. The other levels only
		// log here; the blocks below act on them.
		if (syncLevel == EventTargetBean.USER_NOT_FOUND)
		{
			logger.debug("Account not found");
			throw new Exception("Account " + eventBean.getCode() + " does not exist");
		}
		
		if (syncLevel == EventTargetBean.PROFILE_NOT_FOUND)
		{
			logger.debug("Profile not found");
		}
		
		if (syncLevel == EventTargetBean.USER_PROFILE_FOUND)
		{
			logger.debug("The user already has the added profile");
		}
		
		//CREATE PERMISSION
		/*default:			Permission "<Application>:<Resource>:<Privilege>" not found
		 *					-> Create if not exist else do nothing
		 */
		if(eventBean.getLevel() == EventTargetBean.PROFILE_NOT_FOUND)
		{
			// Each block below moves the level to the one the next block checks, so
			// PROFILE_NOT_FOUND runs all three steps: create, assign to OU, assign to user. Keep
			// the blocks in this order.
			EntitlementBean entBean = syncBean.getProfile();
			entBean.setAdministrative(Long.valueOf(0));
			
			//Set Default functionality type or create new functionality type if not set
			if(entBean.getFunctionalityType_name() == null)
			{
				// The default type name is the application name plus "Type", so "HR" gives
				// "HRType".
				entBean.setFunctionalityType_name(entBean.getApplication_name()+"Type");
			}
			
			//Create Functionality type if not exist
			FunctionalityTypeBean ft = new FunctionalityTypeBean();
			ft.setApplication_id(entBean.getApplication_id());
			ft.setName(entBean.getFunctionalityType_name());
			
			BeanList bl = ApplicationAction.findFunctionalityType(sql, ft);
			// The functionality type is added only when none with this application id and name
			// exists yet.
			if(bl.size() == 0)
			{
				ApplicationAction.addFunctionalityType(sql, ft);
			}
			
			//Create Permission if not exist
			try
			{
				entBean = EntitlementAction.insertEntitlement(sql, entBean, true);
			}
			catch (DBMSException e)
			{
				// Only error code 721 is turned into a plain Exception with its own message. Any
				// other DBMSException is rethrown unchanged.
				if(e.getErrorCode() == 721)
				{
					throw new Exception("Error creating permission, application or permission type not found");
				}
				else
				{
					throw e;
				}
			}
			// From here on, entBean is the bean returned by insertEntitlement. It is stored in
			// syncBean below so that the OU and user steps use it.
			logger.debug("Permission " + entBean.getName() + " created, application "+entBean.getApplication_name());
			
			//Change the event level
			eventBean.setLevel(EventTargetBean.OU_PROFILE_NOT_FOUND);
			
			//Store new permission in the sync state
			syncBean.setProfile(entBean);
		}
		
		//ASSIGN PERMISSION TO OU
		/*default:		User associated to OU that has not been assinged permission "<Application>:<Resource>:<Privilege>"
		 * 				-> Assign permisison to OU
		 */

		if(eventBean.getLevel() == EventTargetBean.OU_PROFILE_NOT_FOUND)
		{
			// This runs after a permission was just created, or when only the OU lacked it. It
			// then sets the level to USER_PROFILE_NOT_FOUND so the user step also runs.
			EntitlementBean entBean = syncBean.getProfile();
			BeanList bl = new BeanList();
			bl.add(entBean);
			OrgUnitAction.addRoles(sql, ou, bl, false);
			logger.debug("Permission " + entBean.getName() + " assigned to OU "+ou.getName());
			
			//Change the event level
			eventBean.setLevel(EventTargetBean.USER_PROFILE_NOT_FOUND);
		}
		
		//ASSIGN PERMISSION TO USER
		/*default:			Account not found 
		 * 					-> Exception
		 * 				 	User exist but is not assigned to permission "<Application>:<Resource>:<Privilege>"
		 * 					-> Assign Permission
		 */
		
		if(eventBean.getLevel() == EventTargetBean.USER_NOT_FOUND)
		{
			throw new Exception("Account " + eventBean.getCode() + " does not exist");
		}

		EntitlementBean entBean = syncBean.getProfile();
		
		if(eventBean.getLevel() == EventTargetBean.USER_PROFILE_NOT_FOUND)
		{
			BeanList bl = new BeanList();
			bl.add(entBean);
			UserAction.addRole(sql, user, null, bl, null, null, false);
			logger.debug("Permission " + entBean.getName() + " assigned to User "+user.getCode());
		}
		else if(eventBean.getLevel() == EventTargetBean.USER_PROFILE_FOUND)
		{
			logger.debug("Permission " + entBean.getName() + " already assigned to User "+user.getCode());
		}
		else
		{
			// Any level not handled above ends in an exception, so a new sync level needs its own
			// branch here.
			throw new Exception("Unexpected sync level: "+eventBean.getLevel());
		}
	}
}
