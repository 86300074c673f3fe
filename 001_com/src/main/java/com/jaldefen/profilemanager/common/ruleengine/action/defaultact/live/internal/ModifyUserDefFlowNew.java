/*
 * Default flow hook for user modification, extending AbstractDefFlow. Like user creation, execute
 * takes a DAO, a UserBean, the internal event and an ExternalInfo, followed by a global and a
 * custom UserModifyParam.
 */
package com.jaldefen.profilemanager.common.ruleengine.action.defaultact.live.internal;

import com.jaldefen.logger.ILogger;
import com.jaldefen.pm.dao.db.DAO;
import com.jaldefen.profilemanager.common.bean.ExternalInfo;
import com.jaldefen.profilemanager.common.bean.UserBean;
import com.jaldefen.profilemanager.common.bean.event.EventInternalBean;
import com.jaldefen.profilemanager.common.ruleengine.action.defaultact.AbstractDefFlow;
import com.jaldefen.ruleengine.common.bean.ruleparam.live.internal.UserModifyParam;

public class ModifyUserDefFlowNew extends AbstractDefFlow {
    public static final String  COPYRIGHT    = "Licensed Materials - Property of Example Corp\n5725-T18\n(C)Copyright Example Corp. 2014-2016.\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Example Corp.\n\n";
    private UserModifyParam flowParams;

    /**
     * Passes the logger up to AbstractDefFlow; no other setup.
     */
    public ModifyUserDefFlowNew(ILogger logger) {
        super(logger);
    }

    /**
     * The body is empty, so the user bean, the external info and both parameter sets stay
     * untouched, and nulls cause no failure.
     */
    public void execute(DAO sql, UserBean userBean, EventInternalBean event, ExternalInfo extInfoBean,  UserModifyParam globalParams, UserModifyParam customParams) throws Exception {

    }

}
