package com.jaldefen.profilemanager.common.ruleengine.action.defaultact.live.in;

import com.jaldefen.logger.ILogger;
import com.jaldefen.pm.dao.db.DAO;
import com.jaldefen.profilemanager.common.bean.UserBean;
import com.jaldefen.profilemanager.common.bean.UserErcBean;
import com.jaldefen.profilemanager.common.bean.event.EventInBean;
import com.jaldefen.profilemanager.common.ruleengine.action.UserAction;
import com.jaldefen.profilemanager.common.ruleengine.action.UtilAction;
import com.jaldefen.profilemanager.common.ruleengine.action.defaultact.AbstractDefFlow;
import com.jaldefen.ruleengine.common.bean.ruleparam.live.in.UserBeforeParam;

public class UserBeforeDefFlowNew extends AbstractDefFlow {
	
	public static final String COPYRIGHT = 	"Licensed Materials - Property of IBM\n" +
												"5725-T18\n" +
												"(C)Copyright IBM Corp. 2014-2016.\n" +
												"US Government Users Restricted Rights - Use, duplication or\n" +
												"disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";
	
	private UserBeforeParam flowParams;

	public UserBeforeDefFlowNew(ILogger logger) {
		super(logger);
	}
	
	/*
	 * Adjusts the operation of the incoming user event (ADD, MODIFY or DISCARDED)
	 * according to the existence of the user.
	 * @throws Exception
	 */
	public void execute(DAO sql, EventInBean event, UserErcBean userErcBean, UserBeforeParam globalParams, UserBeforeParam customParams) throws Exception {
		
		logger.debug("USERS input transformation, event:"+event);
		
		EventInBean eventin = event;
				
		if (customParams != null)
			this.flowParams = customParams;
		else
			this.flowParams = globalParams;
		
		// Operation codes: 1 is ADD, 2 is MODIFY and 99 is DISCARDED.
		long ADD = 1L;
		long MODIFY = 2L;
		long DISCARDED = 99L;
		
		long currentOperation = eventin.getOperation();
		
		String userid = (String)userErcBean.getAttribute("PM_CODE");
		Long ercTableId = (Long)userErcBean.getAttribute("ID");
		
		// An ADD for a code that already exists becomes MODIFY, and the old operation is kept in
		// extAttr10.
		if (currentOperation == ADD && userid != null) {
			
			if(this.flowParams.getDisableTransformation()) {
				//TRANSFORMATION DISABLED
			}
					
			//check existence of the user, if it exists the operation becomes MODIFY
			
			UserBean userBean = UtilAction.findUserByCode(sql, userid); 
			
			if (userBean !=null) {			
				//If user exists just must modify it, by overriding the operation to MODIFY  
				
				eventin.setOperation(MODIFY);
				eventin.setExtAttr10(Long.toString(currentOperation)); //ADD
				
				Long realErcTableId = userBean.getUserErc();
				// An existing user with no ERC link is tied to this ERC record; a different
				// existing link aborts the event.
				if (realErcTableId==null) {
					userBean.setUserErc(ercTableId);
					UserAction.modifyUser(sql, userBean, null);
				} else if (!realErcTableId.equals(ercTableId)) {
					throw new Exception("User "+userid+" already exists and it is loinked to a different user_erc record, id="+realErcTableId);
				}
				
			}
		} 
		
		// currentOperation still holds the value read at the start, so an ADD changed above to
		// MODIFY is not examined again here.
		if (currentOperation == MODIFY) {
			
			// Deletion code 1 turns every MODIFY into DISCARDED.
			if (this.flowParams.getDeletionCode().longValue()!=1L) {
			
				if (userid == null) {
					if(this.flowParams.getDisableTransformation()) {
						//TRANSFORMATION DISABLED
					}
					
					//transform modify in add
					eventin.setOperation(ADD);
					eventin.setExtAttr10(Long.toString(currentOperation)); //MODIFY
				} else {
					
					//check existence of the user, if it does not exists transform the operation in ADD  	
					
					UserBean userBean = UtilAction.findUserByErcId(sql, ercTableId); 
					
					if (userBean ==null) {			
						//If user does not exists he has to be added but 
						//propagating the oldAction from MODIFY to ADD 
						eventin.setOperation(ADD);
						eventin.setExtAttr10(Long.toString(currentOperation)); //MODIFY
					}
					
				}
			} else { //transform modify operation in discarded
				eventin.setOperation(DISCARDED);
				eventin.setExtAttr10(Long.toString(currentOperation)); //MODIFY
			}
		}
		
		
		// A state of -1 is reset to 1 on every path, after the operation has been adjusted.
		if (event.getState().longValue()==-1L)
			event.setState(1L);
		
    }

}
