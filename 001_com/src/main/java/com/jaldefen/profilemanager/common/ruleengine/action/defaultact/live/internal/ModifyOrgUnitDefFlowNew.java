/*
 * Default flow hook for org unit modification on AbstractDefFlow. Its execute method is called
 * with a DAO, an OrgUnitBean, the internal event, and a global and a custom OrgUnitModifyParam.
 */
package com.jaldefen.profilemanager.common.ruleengine.action.defaultact.live.internal;

import com.jaldefen.logger.ILogger;
import com.jaldefen.pm.dao.db.DAO;
import com.jaldefen.profilemanager.common.bean.OrgUnitBean;
import com.jaldefen.profilemanager.common.bean.event.EventInternalBean;
import com.jaldefen.profilemanager.common.ruleengine.action.defaultact.AbstractDefFlow;
import com.jaldefen.ruleengine.common.bean.ruleparam.live.internal.OrgUnitModifyParam;

public class ModifyOrgUnitDefFlowNew extends AbstractDefFlow {
    public static final String  COPYRIGHT    = "Licensed Materials - Property of Example Corp\n5725-T18\n(C)Copyright Example Corp. 2014-2016.\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Example Corp.\n\n";
    private OrgUnitModifyParam flowParams;

    /**
     * The logger is handed to AbstractDefFlow and nothing else is done.
     */
    public ModifyOrgUnitDefFlowNew(ILogger logger) {
        super(logger);
    }

    /**
     * An empty body: the call reads no argument, changes nothing and returns at once.
     */
    public void execute(DAO sql,OrgUnitBean userBean, EventInternalBean event, OrgUnitModifyParam globalParams, OrgUnitModifyParam customParams) throws Exception {

    }

}
