/*
 * Default flow hook for org unit deletion, extending AbstractDefFlow. Its execute method receives
 * a DAO, the internal event, and a global and a custom OrgUnitDeleteParam, with no entity bean.
 */
package com.jaldefen.profilemanager.common.ruleengine.action.defaultact.live.internal;

import com.jaldefen.logger.ILogger;
import com.jaldefen.pm.dao.db.DAO;
import com.jaldefen.profilemanager.common.bean.event.EventInternalBean;
import com.jaldefen.profilemanager.common.ruleengine.action.defaultact.AbstractDefFlow;
import com.jaldefen.ruleengine.common.bean.ruleparam.live.internal.OrgUnitDeleteParam;

public class DeleteOrgUnitDefFlowNew extends AbstractDefFlow {
    public static final String  COPYRIGHT    = "Licensed Materials - Property of Example Corp\n5725-T18\n(C)Copyright Example Corp. 2014-2016.\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Example Corp.\n\n";
    private OrgUnitDeleteParam flowParams;

    /**
     * The logger goes to AbstractDefFlow; no other setup happens.
     */
    public DeleteOrgUnitDefFlowNew(ILogger logger) {
        super(logger);
    }

    /**
     * The body is empty, so the event and both parameter sets pass through unchanged and no
     * exception is raised.
     */
    public void execute(DAO sql,  EventInternalBean event, OrgUnitDeleteParam globalParams, OrgUnitDeleteParam customParams) throws Exception {

    }

}
