/*
 * Default step run before an event is handled. It picks one parameter set, preferring the custom
 * one over the global one, then sets an event state of -1 to 1. The choice is kept in an instance
 * field, so each call replaces the value left by the previous one.
 */
package com.jaldefen.profilemanager.common.ruleengine.action.defaultact.live.internal;

import com.jaldefen.logger.ILogger;
import com.jaldefen.pm.dao.db.DAO;
import com.jaldefen.profilemanager.common.bean.event.EventBean;
import com.jaldefen.profilemanager.common.ruleengine.action.defaultact.AbstractDefFlow;
import com.jaldefen.ruleengine.common.bean.ruleparam.live.internal.BeforeParam;

public class BeforeDefFlowNew extends AbstractDefFlow {
    public static final String  COPYRIGHT    = "Licensed Materials - Property of Example Corp\n5725-T18\n(C)Copyright Example Corp. 2014-2016.\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Example Corp.\n\n";
    /**
     * Replaced by every execute call with the custom parameter set, or the global one when the
     * custom one is null.
     */
    private BeforeParam flowParams;

    public BeforeDefFlowNew(ILogger logger) {
        super(logger);
    }

    public void execute(DAO sql, EventBean event, BeforeParam globalParams, BeforeParam customParams) throws Exception {

        // A non-null custom set wins even if the global set is also present; if both are null,
        // flowParams becomes null and nothing here fails.
        if (customParams != null) {
            flowParams = customParams;
        } else {
            flowParams = globalParams;
        }

        // stato non impostato (-1): lo porto a 1
        if (event.getState().longValue() == -1) {
            event.setState(1L);
        }

    }

}
