package com.jaldefen.profilemanager.common.ruleengine.action.defaultact.live.target;

import com.jaldefen.logger.ILogger;
import com.jaldefen.pm.dao.db.DAO;
import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.profilemanager.backend.dao.rights.RightsDAO;
import com.jaldefen.profilemanager.common.bean.ServiceAttributeBean;
import com.jaldefen.profilemanager.common.bean.UserBean;
import com.jaldefen.profilemanager.common.bean.entitlement.EntitlementBean;
import com.jaldefen.profilemanager.common.bean.event.EventTargetBean;
import com.jaldefen.profilemanager.common.bean.rule.SyncStateBean;
import com.jaldefen.profilemanager.common.ruleengine.action.RightsAction;
import com.jaldefen.profilemanager.common.ruleengine.action.UserAction;
import com.jaldefen.profilemanager.common.ruleengine.action.defaultact.AbstractDefFlow;

/**
 * This class does the default flow for AddUserRight event type.
 *
 */
public class AddUserRightDefFlow extends AbstractDefFlow
{
	/** The string containing the copyright statement */
	public static final String COPYRIGHT = 
			"Licensed Materials - Property of Example Vendor\n5725-T18\n(C)Copyright Example Vendor 2014-2016.\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Example Vendor.\n\n";
	
	/**
	 * Constructor
	 * 
	 * @param logger - the logger
	 */
	public AddUserRightDefFlow(ILogger logger) 
	{
		super(logger);
	}
	/**
	 * Execute the default flow for AddUserRight event type.
	 * 
	 * @param sql - the connection
	 * @param userBean - the user
	 * @param event - is the EventTargetBean
	 * @param syncBean - the SyncStateBean
	 * 
	 * @throws Exception
	 * 
	 */
	public void execute(DAO sql, UserBean userBean, EventTargetBean event, SyncStateBean syncBean) throws Exception
	{
		int syncLevel = event.getLevel(); // this is the sync level
		logger.debug("Sync level: " + syncLevel);
		
		// Only a missing account stops the flow. PROFILE_NOT_FOUND and USER_PROFILE_FOUND are just
		// logged, and the right is still created and assigned.
		if (syncLevel == EventTargetBean.USER_NOT_FOUND)
		{
			logger.debug("Account not found");
			throw new Exception("Account " + event.getCode() + " does not exist");
		}
		
		if (syncLevel == EventTargetBean.PROFILE_NOT_FOUND)
		{
			logger.debug("Profile not found");
		}
		
		if (syncLevel == EventTargetBean.USER_PROFILE_FOUND)
		{
			logger.debug("The user already has the added profile");
		}
		
		// syncBean must carry a profile, because its application name is used to build the right
		// content below.
		EntitlementBean profile = syncBean.getProfile();
		RightsDAO rightsDao = new RightsDAO(logger);
		rightsDao.setDAO(sql);
		// Create Right
		
		ServiceAttributeBean sAB = new ServiceAttributeBean();
		sAB.setName(event.getAttr2());
		sAB.setMultiple(Long.valueOf(0));
		sAB.setLookup(Long.valueOf(1));
		sAB.setRequired(Long.valueOf(0));
		// Content is the application name, an underscore and attr2, so application "HR" with attr2
		// "ADMIN" gives "HR_ADMIN". The lookup value below is stored under the same key.
		sAB.setContent(profile.getApplication_name()+"_"+event.getAttr2());
		
		//check if right already exist
		BeanList result = rightsDao.findProfileRights(sAB,profile,null);
		
		// The right is inserted only when no matching right exists for the profile, so a repeated
		// event does not add it twice.
		if(result.isEmpty())
		{
			BeanList rightsList = new BeanList();
			rightsList.add(sAB);
			
			rightsDao.insertOrUpdateRight(rightsList, profile);
		}
		
		profile = syncBean.getProfile();
		
		//Insert Lookup Value
		RightsAction.insertServiceAttrLookup(sql, profile.getApplication_name()+"_"+event.getAttr2(), event.getAttr3());
		
		//Add Right
		UserAction.addService(sql, userBean,profile,event.getAttr2(), event.getAttr3());
	}
}
