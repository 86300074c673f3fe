/*
 * Default flow hook for org unit creation on top of AbstractDefFlow. Its execute method receives a
 * DAO, an OrgUnitBean, the internal event, and a global and a custom OrgUnitCreateParam.
 */
package com.jaldefen.profilemanager.common.ruleengine.action.defaultact.live.internal;

import com.jaldefen.logger.ILogger;
import com.jaldefen.pm.dao.db.DAO;
import com.jaldefen.profilemanager.common.bean.OrgUnitBean;
import com.jaldefen.profilemanager.common.bean.event.EventInternalBean;
import com.jaldefen.profilemanager.common.ruleengine.action.defaultact.AbstractDefFlow;
import com.jaldefen.ruleengine.common.bean.ruleparam.live.internal.OrgUnitCreateParam;

public class CreateOrgUnitDefFlowNew extends AbstractDefFlow {
    public static final String  COPYRIGHT    = "Licensed Materials - Property of Example Corp\n5725-T18\n(C)Copyright Example Corp. 2014-2016.\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Example Corp.\n\n";
    private OrgUnitCreateParam flowParams;

    /**
     * The logger goes straight to the AbstractDefFlow constructor; this class adds no setup.
     */
    public CreateOrgUnitDefFlowNew(ILogger logger) {
        super(logger);
    }

    /**
     * With an empty body, the call has no effect on the DAO, the bean or the event, and returns
     * immediately.
     */
    public void execute(DAO sql,OrgUnitBean userBean, EventInternalBean event, OrgUnitCreateParam globalParams, OrgUnitCreateParam customParams) throws Exception {

    }

}
