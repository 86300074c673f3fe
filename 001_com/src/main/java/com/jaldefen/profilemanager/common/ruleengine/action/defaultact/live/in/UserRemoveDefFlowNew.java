package com.jaldefen.profilemanager.common.ruleengine.action.defaultact.live.in;

import com.jaldefen.logger.ILogger;
import com.jaldefen.pm.dao.db.DAO;
import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.profilemanager.common.bean.AccountBean;
import com.jaldefen.profilemanager.common.bean.UserBean;
import com.jaldefen.profilemanager.common.ruleengine.action.UserAction;
import com.jaldefen.profilemanager.common.ruleengine.action.defaultact.AbstractDefFlow;
import com.jaldefen.ruleengine.common.bean.ruleparam.live.in.UserRemoveParam;

/**
 * Default flow for a user remove event: either deletes the user or detaches it from its OU and
 * removes its accounts, as the flow parameters decide.
 */
public class UserRemoveDefFlowNew extends AbstractDefFlow {

	public static final String COPYRIGHT = "Licensed Materials - Property of Example Corp\n5725-T18\n(C)Copyright Example Corp. 2014-2016.\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Example Corp.\n\n";

	private UserRemoveParam flowParams;

	public UserRemoveDefFlowNew(ILogger logger) {
		super(logger);
	}

	public void execute(DAO dao, final UserBean userBean,  final UserRemoveParam gFlowParams, final UserRemoveParam cFlowParams) throws Exception {
		// Set flow params based on priority
		if (cFlowParams != null)
			this.flowParams = cFlowParams;
		else
			this.flowParams = gFlowParams;
		
		
		// This removal runs independently of the physical deletion branch below, so with deletion
		// enabled and physical deletion set, remove is called twice.
		if (!flowParams.getDisableDeletion())
		{
			// delete user
			UserAction.remove(dao, userBean);
		}
		// When physical deletion is off and deletion is not disabled, the user keeps its record but
		// loses its OU and all accounts; this happens even after the removal above.
		if (flowParams.getPhysicalDeletion()) {
			// delete user
			UserAction.remove(dao, userBean);
			logger.debug("user deleted: " + userBean);
		}else if (!flowParams.getDisableDeletion()) {
			// remove user from OU
			UserAction.removeUserFromOU(dao, userBean);
			
			// remove all user accounts
			BeanList<AccountBean> bl = UserAction.findAccount(dao, userBean, null);
			// findAccount is given a null filter here, so every account returned for the user is
			// removed.
			for (AccountBean accountBean : bl) {
				UserAction.removeAccount(dao, accountBean);
			}
		}

	}

}
