/*
 * Default flow hook for entitlement creation, extending AbstractDefFlow. Its execute method takes
 * a DAO, an EntitlementBean, the internal event, and a global and a custom EntitlementCreateParam.
 */
package com.jaldefen.profilemanager.common.ruleengine.action.defaultact.live.internal;

import com.jaldefen.logger.ILogger;
import com.jaldefen.pm.dao.db.DAO;
import com.jaldefen.profilemanager.common.bean.entitlement.EntitlementBean;
import com.jaldefen.profilemanager.common.bean.event.EventInternalBean;
import com.jaldefen.profilemanager.common.ruleengine.action.defaultact.AbstractDefFlow;
import com.jaldefen.ruleengine.common.bean.ruleparam.live.internal.EntitlementCreateParam;

public class CreateEntitlementlDefFlowNew extends AbstractDefFlow {
    public static final String  COPYRIGHT    = "Licensed Materials - Property of Example Corp\n5725-T18\n(C)Copyright Example Corp. 2014-2016.\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Example Corp.\n\n";
    private EntitlementCreateParam flowParams;

    /**
     * Only forwards the logger to AbstractDefFlow; no other field is set here.
     */
    public CreateEntitlementlDefFlowNew(ILogger logger) {
        super(logger);
    }

    /**
     * Nothing runs in this body, so any arguments, including nulls, are accepted and left
     * untouched, and the call returns at once.
     */
    public void execute(DAO sql,EntitlementBean userBean, EventInternalBean event, EntitlementCreateParam globalParams, EntitlementCreateParam customParams) throws Exception {

    }

}
