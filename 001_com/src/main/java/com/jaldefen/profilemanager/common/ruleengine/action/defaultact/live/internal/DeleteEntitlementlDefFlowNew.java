/*
 * Default flow hook for entitlement deletion, based on AbstractDefFlow. Its execute method takes
 * only a DAO, the internal event, and a global and a custom EntitlementDeleteParam, with no entity
 * bean.
 */
package com.jaldefen.profilemanager.common.ruleengine.action.defaultact.live.internal;

import com.jaldefen.logger.ILogger;
import com.jaldefen.pm.dao.db.DAO;
import com.jaldefen.profilemanager.common.bean.event.EventInternalBean;
import com.jaldefen.profilemanager.common.ruleengine.action.defaultact.AbstractDefFlow;
import com.jaldefen.ruleengine.common.bean.ruleparam.live.internal.EntitlementDeleteParam;

public class DeleteEntitlementlDefFlowNew extends AbstractDefFlow {
    public static final String COPYRIGHT = "Licensed Materials - Property of Example Corp\n5725-T18\n(C)Copyright Example Corp. 2014-2016.\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Example Corp.\n\n";
    private EntitlementDeleteParam flowParams;

    /**
     * Only passes the logger up to AbstractDefFlow.
     */
    public DeleteEntitlementlDefFlowNew(ILogger logger) {
        super(logger);
    }

    /**
     * Nothing is done in this body, so the call returns immediately, whatever the arguments, null
     * ones included.
     */
    public void execute(DAO sql, EventInternalBean event, EntitlementDeleteParam globalParams, EntitlementDeleteParam customParams)
            throws Exception {

    }

}
