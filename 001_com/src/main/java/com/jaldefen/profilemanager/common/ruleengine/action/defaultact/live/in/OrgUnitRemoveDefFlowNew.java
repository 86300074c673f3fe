package com.jaldefen.profilemanager.common.ruleengine.action.defaultact.live.in;

import com.jaldefen.logger.ILogger;
import com.jaldefen.pm.dao.db.DAO;
import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.profilemanager.common.bean.OrgUnitBean;
import com.jaldefen.profilemanager.common.bean.OrgUnitErcBean;
import com.jaldefen.profilemanager.common.bean.UserBean;
import com.jaldefen.profilemanager.common.ruleengine.action.OrgUnitAction;
import com.jaldefen.profilemanager.common.ruleengine.action.UserAction;
import com.jaldefen.profilemanager.common.ruleengine.action.UtilAction;
import com.jaldefen.profilemanager.common.ruleengine.action.defaultact.AbstractDefFlow;
import com.jaldefen.ruleengine.common.bean.ruleparam.live.in.OrgUnitRemoveParam;

public class OrgUnitRemoveDefFlowNew extends AbstractDefFlow {

	public static final String COPYRIGHT = "Licensed Materials - Property of IBM\n" + "5725-T18\n" + "(C)Copyright IBM Corp. 2014-2016.\n"
			+ "US Government Users Restricted Rights - Use, duplication or\n" + "disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";

	private OrgUnitRemoveParam flowParams;

	public OrgUnitRemoveDefFlowNew(ILogger logger) {
		super(logger);
	}

	public void execute(DAO sql,
			OrgUnitBean orgUnitBean, 
			OrgUnitErcBean orgUnitErcBean,
			OrgUnitRemoveParam globalParams,
			OrgUnitRemoveParam customParams) 
	throws Exception {

		// Custom parameters win over the global ones whenever they are not null.
		if (customParams != null)
			this.flowParams = customParams;
		else
			this.flowParams = globalParams;

	
		BeanList<UserBean> blUsers = UtilAction.findUsersByOU(sql, orgUnitBean.getCode());
		
		if (blUsers.size()>0) {
			// A null or empty target code skips the whole relocation block, and the removal below
			// still runs.
			if (flowParams.getMoveUsersIn()!=null && !flowParams.getMoveUsersIn().equals("")) {
				String oucode = flowParams.getMoveUsersIn(); 
				OrgUnitBean ouBean = UtilAction.findOrgUnitByCode(sql, oucode);
				
				// When no unit has the target code, one is created with that code as both code and
				// name.
				if (ouBean==null) {
					ouBean = new OrgUnitBean();
					ouBean.setCode(oucode);
					ouBean.setName(oucode);
					// Created beside the removed OU, under its parent
					ouBean.setParent(orgUnitBean.getParent());
					OrgUnitAction.add(sql, ouBean, false, false);
					logger.debug("OU created : " + ouBean);
				}				
				for (UserBean uBean : blUsers){

					BeanList entitlements = UserAction.findJobRoles(sql, uBean);
					// The user's job roles are granted to the target unit before the move call for
					// that user.
					OrgUnitAction.addRoles(sql, ouBean, entitlements, false);
				
					UtilAction.moveUser(sql, uBean, ouBean);
					if (ouBean!=null) logger.debug("User " + uBean.getCode() + " moved to " + ouBean.getCode());
				}
			}
		}
		OrgUnitAction.remove(sql, orgUnitBean,false);
		logger.debug("OU removed " + orgUnitBean);
		
	}

}
