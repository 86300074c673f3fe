/*
 * Default flow hook for application modification, built on AbstractDefFlow. Its execute method
 * takes a DAO, an ApplicationBean, the internal event, and a global and a custom
 * ApplicationModifyParam.
 */
package com.jaldefen.profilemanager.common.ruleengine.action.defaultact.live.internal;

import com.jaldefen.logger.ILogger;
import com.jaldefen.pm.dao.db.DAO;
import com.jaldefen.profilemanager.common.bean.ApplicationBean;
import com.jaldefen.profilemanager.common.bean.event.EventInternalBean;
import com.jaldefen.profilemanager.common.ruleengine.action.defaultact.AbstractDefFlow;
import com.jaldefen.ruleengine.common.bean.ruleparam.live.internal.ApplicationModifyParam;

public class ModifyApplDefFlowNew extends AbstractDefFlow {
    public static final String  COPYRIGHT    = "Licensed Materials - Property of Example Corp\n5725-T18\n(C)Copyright Example Corp. 2014-2016.\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Example Corp.\n\n";
    private ApplicationModifyParam flowParams;

    /**
     * Passes the logger to AbstractDefFlow; nothing else is initialized.
     */
    public ModifyApplDefFlowNew(ILogger logger) {
        super(logger);
    }

    /**
     * The body is empty, so a call leaves the bean, the event and the parameters as they were and
     * returns immediately.
     */
    public void execute(DAO sql,ApplicationBean userBean, EventInternalBean event, ApplicationModifyParam globalParams, ApplicationModifyParam customParams) throws Exception {

    }

}
