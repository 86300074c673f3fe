/*
 * Applies an org unit modification: it picks the parameter set, wraps the unit's parent id in a
 * new bean and passes both beans to OrgUnitAction.modifyOrgUnit, then logs the modified unit.
 */
package com.jaldefen.profilemanager.common.ruleengine.action.defaultact.live.in;

import com.jaldefen.logger.ILogger;
import com.jaldefen.pm.dao.db.DAO;
import com.jaldefen.profilemanager.common.bean.OrgUnitBean;
import com.jaldefen.profilemanager.common.bean.OrgUnitErcBean;
import com.jaldefen.profilemanager.common.ruleengine.action.OrgUnitAction;
import com.jaldefen.profilemanager.common.ruleengine.action.defaultact.AbstractDefFlow;
import com.jaldefen.ruleengine.common.bean.ruleparam.live.in.OrgUnitModifyParam;

public class OrgUnitModifyDefFlowNew extends AbstractDefFlow {

	public static final String COPYRIGHT = "Licensed Materials - Property of IBM\n" + "5725-T18\n" + "(C)Copyright IBM Corp. 2014-2016.\n"
			+ "US Government Users Restricted Rights - Use, duplication or\n" + "disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";

	private OrgUnitModifyParam flowParams;

	public OrgUnitModifyDefFlowNew(ILogger logger) {
		super(logger);
	}

	public void execute(DAO sql,
			OrgUnitBean orgUnitBean, 
			OrgUnitErcBean orgUnitErcBean,
			OrgUnitModifyParam globalParams,
			OrgUnitModifyParam customParams) 
	throws Exception {

		// Custom parameters replace the global ones entirely when not null; there is no
		// field-by-field merge.
		if (customParams != null)
			this.flowParams = customParams;
		else
			this.flowParams = globalParams;

		// The parent bean carries only the id read from orgUnitBean.getParent(), and no other
		// field is loaded before the modify call.
		OrgUnitBean ouParentBean = new OrgUnitBean();
		ouParentBean.setId(orgUnitBean.getParent());
		
		OrgUnitAction.modifyOrgUnit(sql, orgUnitBean, ouParentBean);
		
		logger.debug("OU modified : " + orgUnitBean);
		
	}

}
