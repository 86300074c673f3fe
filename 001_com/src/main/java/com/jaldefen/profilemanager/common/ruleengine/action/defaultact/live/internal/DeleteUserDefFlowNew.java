/*
 * Default flow hook for user deletion on top of AbstractDefFlow. Its execute method is given a
 * DAO, the internal event, and a global and a custom UserDeleteParam, but no user bean.
 */
package com.jaldefen.profilemanager.common.ruleengine.action.defaultact.live.internal;

import com.jaldefen.logger.ILogger;
import com.jaldefen.pm.dao.db.DAO;
import com.jaldefen.profilemanager.common.bean.event.EventInternalBean;
import com.jaldefen.profilemanager.common.ruleengine.action.defaultact.AbstractDefFlow;
import com.jaldefen.ruleengine.common.bean.ruleparam.live.internal.UserDeleteParam;

public class DeleteUserDefFlowNew extends AbstractDefFlow {
    public static final String  COPYRIGHT    = "Licensed Materials - Property of Example Corp\n5725-T18\n(C)Copyright Example Corp. 2014-2016.\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Example Corp.\n\n";
    private UserDeleteParam flowParams;

    /**
     * Just forwards the logger to AbstractDefFlow.
     */
    public DeleteUserDefFlowNew(ILogger logger) {
        super(logger);
    }

    /**
     * No statements run here, so the call returns at once and changes neither the event nor the
     * database through the DAO.
     */
    public void execute(DAO sql,  EventInternalBean event, UserDeleteParam globalParams, UserDeleteParam customParams) throws Exception {

    }

}
