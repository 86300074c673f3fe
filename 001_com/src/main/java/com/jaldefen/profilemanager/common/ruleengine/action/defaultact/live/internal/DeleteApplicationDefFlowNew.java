/*
 * Default flow hook for application deletion on AbstractDefFlow. Unlike the create and modify
 * hooks, execute gets no entity bean, only a DAO, the internal event, and a global and a custom
 * ApplicationDeleteParam.
 */
package com.jaldefen.profilemanager.common.ruleengine.action.defaultact.live.internal;

import com.jaldefen.logger.ILogger;
import com.jaldefen.pm.dao.db.DAO;
import com.jaldefen.profilemanager.common.bean.event.EventInternalBean;
import com.jaldefen.profilemanager.common.ruleengine.action.defaultact.AbstractDefFlow;
import com.jaldefen.ruleengine.common.bean.ruleparam.live.internal.ApplicationDeleteParam;

public class DeleteApplicationDefFlowNew extends AbstractDefFlow {
    public static final String  COPYRIGHT    = "Licensed Materials - Property of Example Corp\n5725-T18\n(C)Copyright Example Corp. 2014-2016.\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Example Corp.\n\n";
    private ApplicationDeleteParam flowParams;

    /**
     * Forwards the logger to AbstractDefFlow and does nothing else.
     */
    public DeleteApplicationDefFlowNew(ILogger logger) {
        super(logger);
    }

    /**
     * Empty body: the call returns at once and leaves the event and parameters as they were.
     */
    public void execute(DAO sql, EventInternalBean event, ApplicationDeleteParam globalParams, ApplicationDeleteParam customParams)
            throws Exception {

    }

}
