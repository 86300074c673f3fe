/*
 * Default flow hook for application creation, built on AbstractDefFlow. It is called with a DAO,
 * an ApplicationBean, the internal event, and a global and a custom ApplicationCreateParam.
 */
package com.jaldefen.profilemanager.common.ruleengine.action.defaultact.live.internal;

import com.jaldefen.logger.ILogger;
import com.jaldefen.pm.dao.db.DAO;
import com.jaldefen.profilemanager.common.bean.ApplicationBean;
import com.jaldefen.profilemanager.common.bean.event.EventInternalBean;
import com.jaldefen.profilemanager.common.ruleengine.action.defaultact.AbstractDefFlow;
import com.jaldefen.ruleengine.common.bean.ruleparam.live.internal.ApplicationCreateParam;

public class CreateApplDefFlowNew extends AbstractDefFlow {
    public static final String  COPYRIGHT    = "Licensed Materials - Property of Example Corp\n5725-T18\n(C)Copyright Example Corp. 2014-2016.\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Example Corp.\n\n";
    private ApplicationCreateParam flowParams;

    /**
     * Passes the logger to AbstractDefFlow; nothing else is set up at construction.
     */
    public CreateApplDefFlowNew(ILogger logger) {
        super(logger);
    }

    /**
     * The body is empty, so a call returns at once without reading or changing any argument, null
     * ones included.
     */
    public void execute(DAO sql,ApplicationBean userBean, EventInternalBean event, ApplicationCreateParam globalParams, ApplicationCreateParam customParams) throws Exception {

    }

}
