package com.jaldefen.profilemanager.common.ruleengine.action.defaultact.live.target;

import com.jaldefen.logger.ILogger;
import com.jaldefen.pm.dao.db.DAO;
import com.jaldefen.profilemanager.common.bean.AccountBean;
import com.jaldefen.profilemanager.common.bean.Block;
import com.jaldefen.profilemanager.common.bean.event.EventTargetBean;
import com.jaldefen.profilemanager.common.enumerations.LockType;
import com.jaldefen.profilemanager.common.ruleengine.action.UserAction;
import com.jaldefen.profilemanager.common.ruleengine.action.defaultact.AbstractDefFlow;

/**
 * This class does the default flow for a DisableAccount event type.
 * 
 *
 */
public class DisableAccountDefFlow extends AbstractDefFlow
{
	
	/** The string containing the copyright statement */
	public static final String COPYRIGHT = 
			"Licensed Materials - Property of Example Vendor\n5725-T18\n(C)Copyright Example Vendor 2014-2016.\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Example Vendor.\n\n";
	
	/**
	 * Constructor
	 * 
	 * @param logger - the logger
	 */
	public DisableAccountDefFlow(ILogger logger) 
	{
		super(logger);
	}
	/**
	 * Executes the default flow for a DisableAccount event type.
	 * 
	 * @param sql - the connection
	 * @param event - the EventTargetBean
	 * @param accountBean - the AccountBean
	 * 
	 * @throws Exception
	 */
	public void execute(DAO sql, EventTargetBean event, AccountBean accountBean) throws Exception 
	{
		int syncLevel = event.getLevel(); // this is the sync level
		logger.debug("Sync level: " + syncLevel);
		
		// A missing account fails here, before the id check, with a shorter message.
		if (syncLevel == EventTargetBean.USER_NOT_FOUND)
		{
			throw new Exception("Account not found");
		}
		
		if (accountBean.getId() == null)
			throw new Exception("Account " + event.getCode()
					+ " not found for target " + event.getTarget());
		
		// A new Block holding only the TECHNICAL lock set to 1 replaces the account's block before
		// the update is written. EnableAccountDefFlow writes 0 the same way.
		Block blockCode = new Block();
		blockCode.setLock(LockType.TECHNICAL, 1); 
		accountBean.setBlock(blockCode);
		
		UserAction.updateAccount(sql, accountBean);
	}
}
