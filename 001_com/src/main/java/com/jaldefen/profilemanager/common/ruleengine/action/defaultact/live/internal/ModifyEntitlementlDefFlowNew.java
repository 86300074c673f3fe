/*
 * Default flow hook for entitlement modification, extending AbstractDefFlow. Its execute method
 * receives a DAO, an EntitlementBean, the internal event, and a global and a custom
 * EntitlementModifyParam.
 */
package com.jaldefen.profilemanager.common.ruleengine.action.defaultact.live.internal;

import com.jaldefen.logger.ILogger;
import com.jaldefen.pm.dao.db.DAO;
import com.jaldefen.profilemanager.common.bean.entitlement.EntitlementBean;
import com.jaldefen.profilemanager.common.bean.event.EventInternalBean;
import com.jaldefen.profilemanager.common.ruleengine.action.defaultact.AbstractDefFlow;
import com.jaldefen.ruleengine.common.bean.ruleparam.live.internal.EntitlementModifyParam;

public class ModifyEntitlementlDefFlowNew extends AbstractDefFlow {
    public static final String  COPYRIGHT    = "Licensed Materials - Property of Example Corp\n5725-T18\n(C)Copyright Example Corp. 2014-2016.\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Example Corp.\n\n";
    private EntitlementModifyParam flowParams;

    /**
     * Forwards the logger to AbstractDefFlow; no other state is set at construction.
     */
    public ModifyEntitlementlDefFlowNew(ILogger logger) {
        super(logger);
    }

    /**
     * Nothing happens in this body, so any argument, null included, is accepted, and the call
     * returns without side effects.
     */
    public void execute(DAO sql,EntitlementBean userBean, EventInternalBean event, EntitlementModifyParam globalParams,  EntitlementModifyParam customParams) throws Exception {

    }

}
