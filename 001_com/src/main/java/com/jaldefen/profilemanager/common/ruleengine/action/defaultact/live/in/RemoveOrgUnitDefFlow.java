package com.jaldefen.profilemanager.common.ruleengine.action.defaultact.live.in;

import com.jaldefen.logger.ILogger;
import com.jaldefen.pm.dao.db.DAO;
import com.jaldefen.profilemanager.common.bean.OrgUnitBean;
import com.jaldefen.profilemanager.common.bean.OrgUnitErcBean;
import com.jaldefen.profilemanager.common.ruleengine.action.OrgUnitAction;
import com.jaldefen.profilemanager.common.ruleengine.action.defaultact.AbstractDefFlow;

public class RemoveOrgUnitDefFlow extends AbstractDefFlow {

	public static final String COPYRIGHT = "Licensed Materials - Property of IBM\n" + "5725-T18\n" + "(C)Copyright IBM Corp. 2014-2016.\n"
			+ "US Government Users Restricted Rights - Use, duplication or\n" + "disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";


	public RemoveOrgUnitDefFlow(ILogger logger) {
		super(logger);
	}

	public void execute(DAO sql,
			OrgUnitBean orgUnitBean, OrgUnitErcBean orgUnitErcBean) 
	throws Exception {

		// The bean is passed exactly as received; no lookup by code or id happens here first.
		OrgUnitAction.remove(sql, orgUnitBean,false);
		logger.debug("OU modified " + orgUnitBean);
	}

}
