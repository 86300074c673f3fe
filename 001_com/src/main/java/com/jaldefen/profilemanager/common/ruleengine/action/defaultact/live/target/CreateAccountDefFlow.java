/*
 * Links an incoming target account to an existing user and saves it. Matching is tried first by
 * the event's email, held in attribute 3, and then by the event's code. A match copies the user's
 * id into the account's person_id, then updates the account if it already has an id or adds it if
 * not. If neither lookup matches and the account has no id, it is added without a person and the
 * event trace records the failed match.
 */
package com.jaldefen.profilemanager.common.ruleengine.action.defaultact.live.target;

import com.jaldefen.logger.ILogger;
import com.jaldefen.pm.dao.db.DAO;
import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.profilemanager.common.bean.AccountBean;
import com.jaldefen.profilemanager.common.bean.UserBean;
import com.jaldefen.profilemanager.common.bean.event.EventTargetBean;
import com.jaldefen.profilemanager.common.ruleengine.action.UserAction;
import com.jaldefen.profilemanager.common.ruleengine.action.defaultact.AbstractDefFlow;

/**
 * This class does the default flow for a CreateAccount event type.
 * 
 *
 */
public class CreateAccountDefFlow extends AbstractDefFlow
{
	/** The string containing the copyright statement */
	public static final String COPYRIGHT = 
			"Licensed Materials - Property of Example Vendor\n5725-T18\n(C)Copyright Example Vendor 2014-2016.\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Example Vendor.\n\n";
	
	/**
	 * Constructor
	 * 
	 * @param logger - the logger
	 */
	public CreateAccountDefFlow(ILogger logger) 
	{
		super(logger);
	}
	/**
	 * Executes the default flow for the create account request.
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
		
		// This level is only logged and does not stop the flow.
		if (syncLevel == EventTargetBean.USER_FOUND)
		{
			logger.debug("Account Already exists");
		}
		
		// An account already linked to a person is left as it is and nothing is written.
		if(accountBean.getPerson_id()!=null) {return;}
		
		
		String email = event.getAttr3();
		
		// Without an email the flow ends here, so the match by code below is skipped too.
		if(email==null) 
		{ 
			logger.info("Matching on email not applicable... exit!");
			return;
		}
			
		
		//check if email is alredy present
		UserBean userFilter = new UserBean();
		userFilter.setEmail(email);
		BeanList ul  = UserAction.find(sql, userFilter);
		boolean found = !ul.isEmpty();
		if (found)
		{
			logger.info("Account Matched byemail!");
			
			// When several users share the email, only the first one returned is used.
			userFilter = (UserBean)ul.get(0);
			accountBean.setPerson_id(userFilter.getId());
			
			/** Use code of incoming request */
			
			String eventUserCode = event.getCode();
			if(eventUserCode!=null) accountBean.setCode(eventUserCode);
			
			// An id means the account row already exists without a person, so it is updated rather
			// than inserted.
			if(accountBean.getId()!=null)
			{
				UserAction.updateAccount(sql, accountBean);
				logger.info("Account exist but it is unmatched/orphan");
			}
			else 
			{
				UserAction.addAccount(sql, accountBean);				
				logger.info("Account : "+accountBean.getCode()+" created!");
			}
			
		}
		
		
		// A missing code returns before any match by code or fallback insert; an account matched
		// by email was already saved above.
		if (event.getCode()==null) {
			logger.info("Account code is empty. Account does not created!");
			return;
		}
		
		// After an email match this returns, so the lookup by code runs only when no user had that
		// email.
		if(accountBean.getPerson_id()!=null)
		{
			logger.info("Account already matched!");
			return;
		}
		
		/** Match by user code */
		UserBean userTmp = new UserBean();
		userTmp.setCode(event.getCode());
		BeanList beanList = UserAction.find(sql, userTmp);
		boolean atLeastOne = !beanList.isEmpty();
		if (atLeastOne)
		{
			logger.info("Account Matched by userid!");
			userTmp = (UserBean)beanList.get(0);
			accountBean.setPerson_id(userTmp.getId());
			
			if(accountBean.getId()!=null)
			{
				UserAction.updateAccount(sql, accountBean);
				logger.info("Account exist but it is unmatched/orphan");
			}
			else
			{
				UserAction.addAccount(sql, accountBean);
				logger.info("Account : "+accountBean.getCode()+" created!");
			}
		}
		
		// An existing account that no user matched is returned here without being saved.
		if(accountBean.getId()!=null) return;
		
		
		
		
		
		/** If does not exist... */
		
		if(accountBean.getPerson_id()==null)
		{
			// The enclosing person_id check keeps an account matched by code from being inserted a
			// second time.
			String eventUserCode = event.getCode();
			if(eventUserCode!=null) accountBean.setCode(eventUserCode);
			
			UserAction.addAccount(sql, accountBean);
			
			logger.info("Account created!");
			event.setTrace("Unable to match Identity!");

		}
		
		
	}
}
